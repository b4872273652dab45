/* The update server's base URL, kept from the last check that named one. */
package unnamed;

public final class UpdateState {
    private UpdateState() {}

    public static volatile String baseUrl;
}
