/*
 * Drives the device channel through DartSide.send, as the Dart side would, and checks each reply
 * against Robolectric's shadowed system services. Each test changes one shadow, such as build
 * fields, screen qualifiers, UI mode, network transports, settings, audio or window flags, and
 * then reads back the reply or the activity's state.
 */
package unnamed;

import static com.shashati.shashati.MainActivity.DEVICE_CHANNEL;
import static dart.DartSide.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.shashati.shashati.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Returns only the success value; an error or notImplemented reply leaves value unset, so the
     * helper returns null for it.
     */
    private Object call(String method, Object arguments) throws Exception {
        return send(activity, DEVICE_CHANNEL, method, arguments).value;
    }

    private Object deviceType() throws Exception {
        return ((Map<?, ?>) call("hardware", null)).get("device_type");
    }

    @Test
    public void hardwareDescribesTheDeviceInOrder() throws Exception {
        // A model of 100 characters is expected back cut to its first 80.
        ShadowBuild.setModel("m".repeat(100));
        Map<?, ?> hardware = (Map<?, ?>) call("hardware", null);
        // Copying the keys into a list makes the check order-sensitive, so the reply map must
        // iterate in exactly this order.
        assertEquals(List.of("manufacturer", "model", "device_type", "os_version", "sdk"), new ArrayList<>(hardware.keySet()));
        assertEquals("m".repeat(80), hardware.get("model"));
        // The literal 35 is boxed to an Integer for the Object overload of assertEquals, so the
        // entry must be an Integer and not a Long.
        assertEquals(35, hardware.get("sdk"));
        assertEquals("Android Phone", hardware.get("device_type"));
    }

    @Test
    public void deviceTypeFollowsMakerThenTvThenSize() throws Exception {
        // sw600dp, a smallest width of 600dp, is expected to count as a tablet.
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals("Android Tablet", deviceType());
        shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE))
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals("Android TV", deviceType());
        // A manufacturer match outranks the generic labels: with TV mode still on, the reply is
        // that maker's TV label, and once TV mode is off it is the maker's tablet label, because
        // sw600dp still holds.
        ShadowBuild.setManufacturer("amazon");
        assertEquals("Fire TV", deviceType());
        shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE))
            .setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL);
        assertEquals("Fire Tablet", deviceType());
        ShadowBuild.setManufacturer("Other");
        // For any other maker in normal UI mode, the leanback feature alone makes the device a TV,
        // even on a tablet-sized screen.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertEquals("Android TV", deviceType());
    }

    @Test
    public void netTypePrefersEthernetThenWifiThenMobile() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Later transports are added to this same capabilities object, so each call sees every
        // transport added so far, and the highest-ranked one is expected to win.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        assertEquals("other", call("netType", null));
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals("mobile", call("netType", null));
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals("wifi", call("netType", null));
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        assertEquals("ethernet", call("netType", null));
        // With no capabilities for the active network, the reply is null rather than "other".
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        assertNull(call("netType", null));
    }

    @Test
    public void openExternalStartsTheVideoOrAnswersFalse() throws Exception {
        Map<String, Object> args = Map.of("package", "org.player", "url", "https://h/v.mp4", "title", "Clip");
        // By default Robolectric records started intents without resolving them, so this call
        // succeeds even though no player is installed.
        assertEquals(true, call("openExternal", args));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.player", started.getPackage());
        assertEquals("video/*", started.getType());
        assertEquals("Clip", started.getStringExtra("title"));
        // From here on, startActivity throws when nothing resolves the intent, and the call is
        // expected to answer false as a success, not as an error.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, call("openExternal", args));
    }

    @Test
    public void androidIdIsTheSystems() throws Exception {
        // The id is written after setup, so the call must read it at call time.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", call("androidId", null));
    }

    @Test
    public void remoteKeyPressesKeysAndAdjustsVolume() throws Exception {
        List<String> keys = new ArrayList<>();
        View view = new View(activity);
        view.setFocusableInTouchMode(true);
        // Logs the action and key code of each event, so that down and up events can be told
        // apart.
        view.setOnKeyListener((v, code, event) -> keys.add(event.getAction() + ":" + code));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.requestFocus();
        call("remoteKey", "up");
        // An unknown key name dispatches nothing, so only the down and up pair from "up" is
        // logged.
        call("remoteKey", "nonsense");
        assertEquals(List.of(KeyEvent.ACTION_DOWN + ":" + KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP + ":" + KeyEvent.KEYCODE_DPAD_UP), keys);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        call("remoteKey", "volup");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        call("remoteKey", "back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepAwakeSetsAndClearsTheWindowFlag() throws Exception {
        // The string "yes" turns the flag on, so a Boolean true isn't required.
        call("keepAwake", "yes");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("keepAwake", false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
