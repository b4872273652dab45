/* A module feature: the intent action of the activity that provides it. */
package unnamed;

public final class FeatureSpec {
    public final String action;

    public FeatureSpec(String action) {
        this.action = action;
    }
}
