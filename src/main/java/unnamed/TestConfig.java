/* The one host that update URLs may reach over plain http (a test server); null allows none. */
package unnamed;

public final class TestConfig {
    private TestConfig() {}

    public static volatile String testHttpHost;
}
