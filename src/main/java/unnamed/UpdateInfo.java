/*
 * What the update check found in version.json: where the update comes from ("play" or "apk"), its
 * URL, and what the download and install verify.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateInfo {
    public final String source;
    public final String url;
    public final long versionCode;
    public final String versionName;
    public final long size;
    public final String sha256;

    /** Reads version.json; a relative url is resolved against the JSON's own URL. */
    public UpdateInfo(JSONObject json, URL jsonUrl) throws JSONException, MalformedURLException {
        source = json.getString("source");
        url = new URL(jsonUrl, json.getString("url")).toString();
        versionCode = json.getLong("versionCode");
        versionName = json.optString("versionName");
        size = json.optLong("size", -1);
        sha256 = json.optString("sha256");
    }
}
