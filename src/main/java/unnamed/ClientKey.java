/* The package that serves the module APIs. */
package unnamed;

public final class ClientKey {
    private ClientKey() {}

    public static final String key = "com.google.android.gms";
}
