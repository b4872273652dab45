/*
 * Runs an inner step and reports the outcome to the handler. A failure is wrapped, passed to
 * ErrorPipeline.safely, then rethrown. On success, the handler gets a context-bound target and a
 * null error.
 */
package unnamed

import kotlin.coroutines.coroutineContext

class RetryingExecutor(
    val inner: ExecutionStep,
    val handler: ErrorHandler,
) : Executable {
    override suspend fun execute(target: ExecutionTarget) {
        try {
            inner.execute(target)
        } catch (failure: Throwable) {
            ErrorPipeline.safely(
                WrappedError(failure),
                handler,
                failure,
            )

            // Rethrowing surfaces the original failure to the caller and skips the success
            // handling below.
            throw failure
        }

        // Completion without an error: the handler runs against a target bound to the current context
        val bound = ContextBoundTarget(target, coroutineContext)

        try {
            handler.handle(bound, null)
        } finally {
            // Closing in finally releases the bound target even when the handler throws.
            bound.close()
        }
    }
}
