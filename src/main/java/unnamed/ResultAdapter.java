/* Answers a channel call with null. */
package unnamed;

public final class ResultAdapter implements Runnable {
    private final CallResult result;

    public ResultAdapter(int mode, CallResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        result.success(null);
    }
}
