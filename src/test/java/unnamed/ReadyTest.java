/*
 * Checks the ready channel. Only a true argument marks the activity ready and reports it fully
 * drawn, and any other method gets a not-implemented reply.
 */
package unnamed;

import static com.shashati.shashati.MainActivity.READY_CHANNEL;
import static dart.DartSide.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.shashati.shashati.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadyTest {
    @Test
    public void onlyReadyTrueReportsFullyDrawn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-boolean argument still gets exactly one reply, but it does not count as ready.
        assertEquals(1, send(activity, READY_CHANNEL, "ready", "x").replies);
        assertFalse(shadowOf(activity).getReportFullyDrawn());
        send(activity, READY_CHANNEL, "ready", true);
        assertTrue(activity.ready);
        assertTrue(shadowOf(activity).getReportFullyDrawn());
        // A null argument clears the ready flag that true set.
        send(activity, READY_CHANNEL, "ready", null);
        assertFalse(activity.ready);
        assertTrue(send(activity, READY_CHANNEL, "hardware", null).notImplemented);
    }
}
