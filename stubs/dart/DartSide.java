/*
 * Stand-in for the Flutter engine and the Dart side, which can't be had here. Run under Robolectric,
 * it starts MainActivity, reads a calls file (one call a line: channel, method, JSON arguments),
 * sends each call through MainActivity's channel map, waits for its reply and prints it.
 * Start: mvn -q test -Dtest=DartSide -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=stubs/calls.txt
 */
package dart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.shashati.shashati.MainActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.CallResult;
import unnamed.ChannelCall;

@RunWith(RobolectricTestRunner.class)
public class DartSide {
    /** The replies to one call; a call should get exactly one. */
    public static final class Reply implements CallResult {
        public volatile int replies;
        public volatile Object value;
        public volatile String code;
        public volatile String message;
        public volatile boolean notImplemented;

        @Override public void success(Object result) { value = result; replies++; }

        @Override public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            replies++;
        }

        @Override public void notImplemented() { notImplemented = true; replies++; }

        @Override public String toString() {
            return notImplemented ? "not implemented"
                : code != null ? "error " + code + ": " + message : String.valueOf(JSONObject.wrap(value));
        }
    }

    /** Sends a call through the activity's channel without waiting for its reply. */
    public static Reply call(MainActivity activity, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        activity.channels.get(channel).onMethodCall(new ChannelCall(method, arguments), reply);
        return reply;
    }

    /** Runs the main looper until the call has its reply (30 s at most). */
    public static Reply await(Reply reply) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; reply.replies == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    public static Reply send(MainActivity activity, String channel, String method, Object arguments)
            throws InterruptedException {
        return await(call(activity, channel, method, arguments));
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] part = line.trim().split("\\s+", 3);
            Object arguments = part.length < 3 ? null : toJava(new JSONTokener(part[2]).nextValue());
            System.out.println(line.trim() + "\n  -> " + send(activity, part[0], part[1], arguments));
        }
        System.out.println("reported fully drawn: " + shadowOf(activity).getReportFullyDrawn());
    }

    private static Object toJava(Object json) throws Exception {
        if (json == JSONObject.NULL) return null;
        if (!(json instanceof JSONObject)) return json;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJava(((JSONObject) json).get(key)));
        }
        return map;
    }
}
