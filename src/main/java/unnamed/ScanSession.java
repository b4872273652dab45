/* The scanner client of one scanQr call: the activity it scans for and its options. */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.shashati.shashati.MainActivity;

public final class ScanSession {
    public final MainActivity activity;
    public final ScanBuffer options;
    public final Context context;

    public ScanSession(MainActivity activity, ScanBuffer options) {
        this.activity = activity;
        this.options = options;
        this.context = activity;
    }

    /** Records a failed scan attempt. */
    public void fail(int code, long elapsedMs, long wallMs) {
        Log.w("ScanSession", "scan failed with code " + code + " at " + elapsedMs + " ms uptime, " + wallMs + " ms wall time");
    }
}
