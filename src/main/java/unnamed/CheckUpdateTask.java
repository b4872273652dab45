/*
 * Reads <baseUrl>/version.json on the activity's executor and answers whether a newer version than
 * the installed one is offered. It also opens every update connection: https only, except plain
 * http to TestConfig.testHttpHost.
 */
package unnamed;

import android.content.Context;

import com.shashati.shashati.MainActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public final class CheckUpdateTask implements Runnable {
    private final Context context;
    private final MainActivity activity;
    private final CallResult result;

    public CheckUpdateTask(Context context, MainActivity activity, CallResult result, int mode) {
        this.context = context;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        Object reply;
        try {
            // Trailing slashes are stripped before the path is added, so a baseUrl ending in "/"
            // or "//" still yields exactly one slash before version.json.
            URL url = new URL(UpdateState.baseUrl.replaceAll("/+$", "") + "/version.json");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = open(url).getInputStream()) {
                in.transferTo(body);
            }
            UpdateInfo info = new UpdateInfo(new JSONObject(body.toString(StandardCharsets.UTF_8.name())), url);
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            // The offered version code must be strictly greater than the installed one, so an
            // equal code counts as no update.
            if (info.versionCode > installed) {
                // Shared through the activity; the other branch resets it to null so an earlier
                // offer does not linger after a check that finds none.
                activity.updateInfo = info;
                reply = MapBuilder.build(new KeyValue[]{
                    new KeyValue("available", true),
                    new KeyValue("versionName", info.versionName),
                    new KeyValue("source", info.source)
                });
            } else {
                activity.updateInfo = null;
                reply = Collections.singletonMap("available", false);
            }
        } catch (Exception e) {
            // Every Exception, from building the URL, connecting, parsing the JSON or looking up
            // the package, becomes this one error map. result.success still runs, so the call is
            // answered.
            reply = Collections.singletonMap("error", "NETWORK_OR_STORAGE");
        }
        result.success(reply);
    }

    /** Connects to an allowed update URL and fails unless the server answers 200. */
    static HttpURLConnection open(URL url) throws IOException {
        // Only https is accepted, or plain http whose host equals TestConfig.testHttpHost. Any
        // other scheme or host throws before a connection is opened.
        boolean allowed = url.getProtocol().equals("https")
            || (url.getProtocol().equals("http") && url.getHost().equals(TestConfig.testHttpHost));
        if (!allowed) throw new IOException("Update URL not allowed: " + url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Waits up to 15 s to connect and up to 30 s for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // getResponseCode sends the request, and any status other than 200 throws, so callers read
        // only successful bodies.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection;
    }
}
