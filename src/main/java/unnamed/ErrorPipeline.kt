/* Reports a failure to a handler without letting the handler's own throw replace the failure. */
package unnamed

object ErrorPipeline {
    fun safely(target: ExecutionTarget, handler: ErrorHandler, failure: Throwable) {
        try {
            handler.handle(target, failure)
        } catch (thrown: Throwable) {
            if (thrown !== failure) failure.addSuppressed(thrown)
        }
    }
}
