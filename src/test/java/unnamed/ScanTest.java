/*
 * Tests scanQr on the device channel and the task objects behind it. The scan tests install the
 * package named by ClientKey.key, sometimes with an activity that resolves the scan action. They
 * then answer the activity the call started and check that exactly one reply arrives.
 */
package unnamed;

import static com.shashati.shashati.MainActivity.DEVICE_CHANNEL;
import static dart.DartSide.await;
import static dart.DartSide.call;
import static dart.DartSide.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.shashati.shashati.MainActivity;

import dart.DartSide.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Installs Play services at a version new enough for the scanner, with or without the scanner itself. */
    private void playServices(boolean scanner) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = ClientKey.key;
        gms.setLongVersionCode(221500000);
        shadowOf(activity.getPackageManager()).installPackage(gms);
        if (scanner) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = ClientKey.key;
            resolve.activityInfo.name = "Scanner";
            // Registering a match for the ScanFeature action, limited to that package, is what the
            // scanner case adds over the bare package.
            shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(ScanFeature.feature.action).setPackage(ClientKey.key), resolve);
        }
    }

    /** Starts a scan and answers the scanner's activity with resultCode and data. */
    private Reply scan(int resultCode, Intent data) throws Exception {
        Reply reply = call(activity, DEVICE_CHANNEL, "scanQr", null);
        // call does not wait for the reply, so pending main-thread work is run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A missing formats extra reads as 0 and fails here, so the started intent must carry 256.
        assertEquals(256, started.intent.getIntExtra("formats", 0));
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return await(reply);
    }

    @Test
    public void scanQrFailsWithoutPlayServicesOrScanner() throws Exception {
        // Without the package the reply is error 207; with the package but no scanner it is 200,
        // and there is still a single reply.
        assertEquals("207", send(activity, DEVICE_CHANNEL, "scanQr", null).code);
        playServices(false);
        Reply reply = send(activity, DEVICE_CHANNEL, "scanQr", null);
        assertEquals("200", reply.code);
        assertEquals(1, reply.replies);
    }

    @Test
    public void scanQrAnswersTheTextOrNullWhenCancelled() throws Exception {
        playServices(true);
        Reply scanned = scan(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, "hello"));
        assertEquals("hello", scanned.value);
        assertEquals(1, scanned.replies);
        // A cancelled result with no data gives a success reply of null, not an error.
        Reply cancelled = scan(Activity.RESULT_CANCELED, null);
        assertNull(cancelled.value);
        assertEquals(1, cancelled.replies);
    }

    @Test
    public void tasksRunListenersOnceAndForwardEveryOutcome() {
        // Runs each listener on the calling thread, so every outcome is visible as soon as the
        // call returns.
        Executor direct = Runnable::run;
        TaskSource done = new TaskSource();
        done.setResult("v");
        List<Object> seen = new ArrayList<>();
        done.listeners.addListener(new TaskListenerWrapper(direct, (SuccessListener) seen::add));
        // The listener was added after completion, so it runs on the first flush; the second flush
        // finds it already run, and "v" is seen only once.
        done.flush();
        done.flush();
        assertEquals(List.of("v"), seen);

        TaskSource failed = new TaskSource();
        TaskSource failedForward = new TaskSource();
        failed.listeners.addListener(new TaskListenerWrapper(direct, new ScanCompleteListener(10, null), failedForward));
        Exception failure = new Exception();
        failed.setException(failure);
        // The wrapper forwards the source's failure, as the same exception object, to the task it
        // was given.
        assertSame(failure, failedForward.getException());

        TaskSource cancelled = new TaskSource();
        TaskSource cancelledForward = new TaskSource();
        cancelled.listeners.addListener(new TaskListenerWrapper(direct, new ScanCompleteListener(10, null), cancelledForward));
        cancelled.cancel();
        // A cancel of the source is forwarded as a cancel of the second task.
        assertTrue(cancelledForward.isCancelled());
    }
}
