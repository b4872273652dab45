/* The client and the requirements a module request is made for. */
package unnamed;

public final class ApiCallHolder {
    public final ModuleClient client;
    public final ApiRequirements requirements;

    public ApiCallHolder(ModuleClient client, ApiRequirements requirements) {
        this.client = client;
        this.requirements = requirements;
    }
}
