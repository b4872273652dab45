/*
 * Continues the scanner module check: with the module available it starts the scanner for a result
 * and returns the task that MainActivity's onActivityResult completes; without it, a task failed
 * with code 200.
 */
package unnamed;

import android.content.Intent;
import android.os.SystemClock;

public final class ScanCompleteListener {
    public static final int REQUEST_CODE = 27302;
    private final ScanSession session;

    public ScanCompleteListener(int mode, ScanSession session) {
        this.session = session;
    }

    public TaskSource then(TaskSource moduleCheck) {
        TaskSource scan = new TaskSource();
        if (!((ApiResult) moduleCheck.getResult()).available) {
            session.fail(200, SystemClock.elapsedRealtime(), System.currentTimeMillis());
            scan.setException(new ScanException("Code scanner module is not available.", 200));
            return scan;
        }
        session.activity.scanTask = scan;
        session.activity.startActivityForResult(
            new Intent(ScanFeature.feature.action).setPackage(ClientKey.key).putExtra("formats", session.options.formats),
            REQUEST_CODE);
        return scan;
    }
}
