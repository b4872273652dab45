/*
 * Work posted to the UI thread for the activity. Mode 1 follows the readiness call and reports the
 * activity fully drawn when ready is true; mode 0 is the back key.
 */
package unnamed;

import com.shashati.shashati.MainActivity;

public final class ActivityRunnable implements Runnable {
    private final MainActivity activity;
    private final int mode;

    public ActivityRunnable(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            activity.onBackPressed();
        } else if (activity.ready) {
            activity.reportFullyDrawn();
        }
    }
}
