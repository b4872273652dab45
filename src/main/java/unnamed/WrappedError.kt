/* The target that a failure is reported against. */
package unnamed

class WrappedError(val failure: Throwable) : ExecutionTarget
