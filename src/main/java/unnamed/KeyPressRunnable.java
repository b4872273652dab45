/* Dispatches one key press, down then up, of a key code to the activity. */
package unnamed;

import android.view.KeyEvent;

import com.shashati.shashati.MainActivity;

public final class KeyPressRunnable implements Runnable {
    private final MainActivity activity;
    private final int code;

    public KeyPressRunnable(MainActivity activity, int mode, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
