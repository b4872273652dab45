/* The code scanner API. */
package unnamed;

public final class ScanApi {
    private ScanApi() {}

    public static final ModuleApi api = new ModuleApi(ScanFeature.feature);
}
