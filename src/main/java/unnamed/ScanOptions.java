/* Options of the module client. */
package unnamed;

public final class ScanOptions {
    public static final ScanOptions DEFAULT = new ScanOptions();
}
