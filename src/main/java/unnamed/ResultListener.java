/* Answers a channel call from a scan task: its text on success, an error with the scan code on failure. */
package unnamed;

public final class ResultListener implements SuccessListener, FailureListener {
    private final CallResult result;

    public ResultListener(CallResult result) {
        this.result = result;
    }

    @Override
    public void onSuccess(Object value) {
        result.success(value);
    }

    @Override
    public void onFailure(Exception e) {
        String code = e instanceof ScanException ? String.valueOf(((ScanException) e).code) : "ERROR";
        result.error(code, e.getMessage(), null);
    }
}
