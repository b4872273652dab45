/* The code scanner feature of the Play services module. */
package unnamed;

public final class ScanFeature {
    private ScanFeature() {}

    public static final FeatureSpec feature = new FeatureSpec("com.google.android.gms.SCAN_CODE");
}
