/* A scan that failed, with the scanner's status code. */
package unnamed;

public final class ScanException extends Exception {
    public final int code;

    public ScanException(String message, int code) {
        super(message);
        this.code = code;
    }
}
