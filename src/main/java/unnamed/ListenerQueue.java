/* The listeners waiting on a task; each leaves the queue as it runs, so it runs once. */
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ListenerQueue {
    private final Queue<TaskListenerWrapper> queue = new ConcurrentLinkedQueue<>();

    public void addListener(TaskListenerWrapper listener) {
        queue.add(listener);
    }

    void flush(TaskSource task) {
        TaskListenerWrapper listener;
        while ((listener = queue.poll()) != null) listener.onComplete(task);
    }
}
