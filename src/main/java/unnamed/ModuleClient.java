/*
 * The client of the Play services modules: it checks whether the device offers a module's features,
 * that is whether an activity for each feature's action resolves in the ClientKey package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class ModuleClient {
    /** The client's connection callbacks; this client keeps no connection, so it has none to report. */
    public static final Object callbacks = new Object();
    private final Context context;
    private final String key;

    public ModuleClient(Context context, Object callbacks, String key, ScanOptions options) {
        this.context = context;
        this.key = key;
    }

    /** A task completed with an ApiResult: available when every requested feature resolves. */
    public TaskSource enqueue(int method, RequestBuilder request) {
        boolean available = true;
        for (FeatureSpec feature : request.features) {
            Intent intent = new Intent(feature.action).setPackage(key);
            available &= context.getPackageManager().resolveActivity(intent, 0) != null;
        }
        TaskSource task = new TaskSource();
        task.setResult(new ApiResult(0, available));
        return task;
    }
}
