/* The cancel listener of a task: runs its adapter when the task is cancelled. */
package unnamed;

public final class ErrorAdapter {
    private final ResultAdapter adapter;

    public ErrorAdapter(int mode, ResultAdapter adapter) {
        this.adapter = adapter;
    }

    public void onCanceled() {
        adapter.run();
    }
}
