/*
 * Builds GrabRedPackageDialog from a Gson-parsed config whose prize map holds only prize id 7,
 * shows it, and moves the main looper's clock to watch its countdown. The label starts at 15s,
 * changes but stays open at 10 s, and the dialog is closed by 16 s. Grab outcomes arrive through
 * updateGrapResult with a parsed CereGrapResp: a pid found in the config shows its count and
 * restarts the countdown, while pid 0 with count 0 closes the envelope at once.
 */
package chat.meme.inke.operate_activity.redpackege.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.operate_activity.cere2018_2.CereConfigResp;
import chat.meme.inke.operate_activity.cere2018_2.CereGrapResp;

import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Grabbing an in-room red envelope (GrabRedPackageDialog): the envelope waits 15 seconds
 * for a tap and then closes; a grab that wins shows the prize and its count with a fresh 15
 * seconds, and a grab that wins nothing closes the envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabRedPackageDialogTest {

    /**
     * The map is keyed by the prize id as a string; the winning test's pid 7 must match this entry
     * for its prize to be found.
     */
    private static final String CONFIG = "{\"prizeInfoList\":{\"7\":{\"id\":7,\"image\":\"\"}}}";

    private GrabRedPackageDialog openEnvelope(Activity activity) {
        CereConfigResp.Data config = new Gson().fromJson(CONFIG, CereConfigResp.Data.class);
        GrabRedPackageDialog envelope = new GrabRedPackageDialog(activity, config, "pkg-1", "tw");
        envelope.show();
        // Runs whatever show posted to the main looper, so the countdown label holds its first
        // value before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return envelope;
    }

    @Test
    public void untouchedEnvelopeClosesAfterFifteenSeconds() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GrabRedPackageDialog envelope = openEnvelope(activity);
        TextView time = envelope.findViewById(R.id.tv_time);
        assertEquals("15s", time.getText().toString());

        // Advances the looper clock by 10 s, running every tick due in that span; 10 is under 15,
        // so the dialog is still up with a lower count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(envelope.isShowing());
        assertNotEquals("15s", time.getText().toString());

        // 10 + 6 = 16 s, past the 15 s limit, so the timeout has fired and closed the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(envelope.isShowing());
    }

    @Test
    public void winningGrabShowsThePrizeAndAFreshCountdown() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GrabRedPackageDialog envelope = openEnvelope(activity);
        // Five seconds are spent first, so the label would read about 10s; seeing 15s after the
        // win proves the countdown restarted rather than carried on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        envelope.updateGrapResult(new Gson().fromJson("{\"data\":{\"grabCode\":0,\"pid\":7,\"count\":3}}", CereGrapResp.class));

        assertTrue(envelope.isShowing());
        // The count 3 from the response is shown as "x 3" in the content label.
        assertEquals("x 3", ((TextView) envelope.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(activity.getString(R.string.sd2_red_envelope_ok),
                ((TextView) envelope.findViewById(R.id.btn_ok)).getText().toString());
        assertEquals("15s", ((TextView) envelope.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void grabThatWinsNothingClosesTheEnvelope() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GrabRedPackageDialog envelope = openEnvelope(activity);

        // No looper time passes before the check, so the close is caused directly by the empty
        // result (pid 0, count 0), not by the timeout.
        envelope.updateGrapResult(new Gson().fromJson("{\"data\":{\"grabCode\":0,\"pid\":0,\"count\":0}}", CereGrapResp.class));

        assertFalse(envelope.isShowing());
    }
}
