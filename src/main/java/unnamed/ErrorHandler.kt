/* Told how a step ended: the target and the error, or null on success. */
package unnamed

fun interface ErrorHandler {
    fun handle(target: ExecutionTarget, error: Throwable?)
}
