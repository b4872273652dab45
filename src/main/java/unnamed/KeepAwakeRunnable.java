/* Sets or clears FLAG_KEEP_SCREEN_ON on the activity's window. */
package unnamed;

import android.view.WindowManager;

import com.shashati.shashati.MainActivity;

public final class KeepAwakeRunnable implements Runnable {
    private final boolean on;
    private final MainActivity activity;

    public KeepAwakeRunnable(boolean on, MainActivity activity) {
        this.on = on;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Adds or clears the flag on the activity's current window; the screen stays on only while
        // that window is visible, and adding it twice leaves it set.
        if (on) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
