/* A target bound to the coroutine context it completed in, until it is closed. */
package unnamed

import java.io.Closeable
import kotlin.coroutines.CoroutineContext

class ContextBoundTarget(val target: ExecutionTarget, context: CoroutineContext) : ExecutionTarget, Closeable {
    /** The bound context; null once closed. */
    var context: CoroutineContext? = context
        private set

    override fun close() {
        context = null
    }
}
