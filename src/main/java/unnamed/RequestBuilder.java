/* A module availability request: the features to check, its request code and its holder. */
package unnamed;

public final class RequestBuilder {
    public FeatureSpec[] features;
    public int requestCode;
    public boolean autoResolve;
    public ApiCallHolder holder;

    /** The finished request; it must name its features and holder. */
    public RequestBuilder build() {
        Checks.checkNotNull(features, "Features must not be null.");
        Checks.checkNotNull(holder, "Holder must not be null.");
        return this;
    }
}
