/* A step that runs against a target; ExecutionStep is the same type under the name its callers use. */
package unnamed

interface Executable {
    suspend fun execute(target: ExecutionTarget)
}

typealias ExecutionStep = Executable
