/* What a step runs against, and what an ErrorHandler is told about. */
package unnamed

interface ExecutionTarget
