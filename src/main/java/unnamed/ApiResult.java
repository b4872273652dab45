/* The outcome of a module check: its status and whether the module is available. */
package unnamed;

public final class ApiResult {
    public final int status;
    public final boolean available;

    public ApiResult(int status, boolean available) {
        this.status = status;
        this.available = available;
    }
}
