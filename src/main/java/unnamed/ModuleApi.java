/* A module API and the features it needs. */
package unnamed;

public final class ModuleApi {
    public final FeatureSpec[] features;

    public ModuleApi(FeatureSpec... features) {
        this.features = features;
    }
}
