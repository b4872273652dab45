/* The scanner's options: the barcode formats to look for (256 is QR). */
package unnamed;

public final class ScanBuffer {
    public final int formats;

    public ScanBuffer(int formats) {
        this.formats = formats;
    }
}
