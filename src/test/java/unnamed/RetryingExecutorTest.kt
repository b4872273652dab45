/*
 * Tests what RetryingExecutor passes to its ErrorHandler. A step that succeeds gives a
 * ContextBoundTarget around the caller's target and a null error. A failing step gives a
 * WrappedError together with the failure, and the failure is then rethrown with the handler's own
 * throw suppressed.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class) // Kotlin's addSuppressed reads android.os.Build, which needs Android
class RetryingExecutorTest {
    private val target = object : ExecutionTarget {}

    /**
     * A one-step Executable that succeeds when given null and otherwise throws the given failure.
     */
    private fun step(failure: Throwable?) = object : Executable {
        override suspend fun execute(target: ExecutionTarget) {
            if (failure != null) throw failure
        }
    }

    @Test
    fun successGivesTheHandlerABoundTargetThatIsClosedAfterwards() {
        var bound: ContextBoundTarget? = null
        val handler = ErrorHandler { t, error ->
            assertNull(error)
            bound = t as ContextBoundTarget
            throw IllegalStateException("handler")
        }
        assertThrows(IllegalStateException::class.java) { runBlocking { RetryingExecutor(step(null), handler).execute(target) } }
        assertSame(target, bound!!.target)
        // The handler threw, yet the bound target's context is null once execute exits, so the
        // binding is released on that path too.
        assertNull(bound!!.context)
    }

    @Test
    fun failureIsReportedWrappedAndRethrownWithTheHandlersThrowSuppressed() {
        val failure = RuntimeException("step")
        val handlerThrow = IllegalStateException("handler")
        var reported: Pair<ExecutionTarget, Throwable?>? = null
        val handler = ErrorHandler { t, error ->
            reported = t to error
            throw handlerThrow
        }
        val thrown = assertThrows(RuntimeException::class.java) { runBlocking { RetryingExecutor(step(failure), handler).execute(target) } }
        assertSame(failure, thrown)
        assertSame(failure, (reported!!.first as WrappedError).failure)
        assertSame(failure, reported!!.second)
        // The handler's throw does not replace the step's failure; it is only attached to it as a
        // suppressed exception.
        assertEquals(listOf(handlerThrow), thrown.suppressed.toList())
    }
}
