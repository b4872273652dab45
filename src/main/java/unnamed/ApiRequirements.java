/* The features that a set of module APIs needs. */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Comment on ApiRequirements.create below rather than here.
 */
public final class ApiRequirements {
    public final List<FeatureSpec> features;
    public final boolean urgent;

    private ApiRequirements(List<FeatureSpec> features, boolean urgent) {
        this.features = features;
        this.urgent = urgent;
    }

    /**
     * Copies the features of every API into one new list, in the order of apis and of each
     * features array. A feature named by two APIs appears twice, and an empty apis list gives an
     * empty list.
     */
    public static ApiRequirements create(List<ModuleApi> apis, boolean urgent) {
        List<FeatureSpec> features = new ArrayList<>();
        for (ModuleApi api : apis) features.addAll(Arrays.asList(api.features));
        return new ApiRequirements(features, urgent);
    }
}
