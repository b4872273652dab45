/*
 * A task and its completion: it ends once, with a result, a failure or a cancel. Listeners wait in
 * its queue and run, each once, when flush() finds the task complete; completing it flushes too.
 */
package unnamed;

public final class TaskSource {
    public final ListenerQueue listeners = new ListenerQueue();
    private boolean complete;
    private boolean cancelled;
    private Object result;
    private Exception exception;

    public void setResult(Object result) {
        synchronized (this) {
            this.result = result;
            complete = true;
        }
        flush();
    }

    public void setException(Exception exception) {
        synchronized (this) {
            this.exception = exception;
            complete = true;
        }
        flush();
    }

    public void cancel() {
        synchronized (this) {
            cancelled = true;
            complete = true;
        }
        flush();
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized boolean isSuccessful() {
        return complete && !cancelled && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Runs the queued listeners if the task is complete. */
    public void flush() {
        if (isComplete()) listeners.flush(this);
    }
}
