/*
 * One listener queued on a task, run on its executor once the task completes. A continuation
 * continues a successful task and forwards the outcome (success, failure or cancel) into another
 * task; the other kinds are the cancel, success and failure listeners.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskListenerWrapper {
    private final Executor executor;
    private final ScanCompleteListener continuation;
    private final TaskSource forwardTo;
    private final ErrorAdapter onCancel;
    private final SuccessListener onSuccess;
    private final FailureListener onFailure;

    private TaskListenerWrapper(Executor executor, ScanCompleteListener continuation, TaskSource forwardTo,
                                ErrorAdapter onCancel, SuccessListener onSuccess, FailureListener onFailure) {
        this.executor = executor;
        this.continuation = continuation;
        this.forwardTo = forwardTo;
        this.onCancel = onCancel;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    /** Continues a successful task with continuation (none: passes it on) and forwards into forwardTo. */
    public TaskListenerWrapper(Executor executor, ScanCompleteListener continuation, TaskSource forwardTo) {
        this(executor, continuation, forwardTo, null, null, null);
    }

    public TaskListenerWrapper(Executor executor, ErrorAdapter onCancel) {
        this(executor, null, null, onCancel, null, null);
    }

    public TaskListenerWrapper(Executor executor, SuccessListener onSuccess) {
        this(executor, null, null, null, onSuccess, null);
    }

    public TaskListenerWrapper(Executor executor, FailureListener onFailure) {
        this(executor, null, null, null, null, onFailure);
    }

    void onComplete(TaskSource task) {
        executor.execute(() -> run(task));
    }

    private void run(TaskSource task) {
        if (forwardTo != null) {
            if (continuation != null && task.isSuccessful()) {
                TaskSource next;
                try {
                    next = continuation.then(task);
                } catch (Exception e) {
                    forwardTo.setException(e);
                    return;
                }
                next.listeners.addListener(new TaskListenerWrapper(executor, null, forwardTo));
                next.flush();
            } else if (task.isCancelled()) {
                forwardTo.cancel();
            } else if (task.isSuccessful()) {
                forwardTo.setResult(task.getResult());
            } else {
                forwardTo.setException(task.getException());
            }
        } else if (task.isCancelled()) {
            if (onCancel != null) onCancel.onCanceled();
        } else if (task.isSuccessful()) {
            if (onSuccess != null) onSuccess.onSuccess(task.getResult());
        } else if (onFailure != null) {
            onFailure.onFailure(task.getException());
        }
    }
}
