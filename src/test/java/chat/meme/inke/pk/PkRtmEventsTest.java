/*
 * Sends PK events to the NewPKManager singleton as RTM payloads and reads what its callback
 * receives. setUp attaches a new activity and registers the callback; tearDown detaches it and
 * clears the activity, because the singleton outlives each test. Every event is followed by an
 * idle of the main looper before the assertions run.
 */
package chat.meme.inke.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkMatchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A PK with another host, as the RTM gateway tells the room of it.
@RunWith(RobolectricTestRunner.class)
public class PkRtmEventsTest {

    private Activity activity;
    /**
     * A process-wide singleton, so any state one test leaves would reach the next; tearDown exists
     * to clear it.
     */
    private final NewPKManager manager = NewPKManager.getInstance();
    private PKMatchedModel matched;
    private PkMatchInfo result;
    // held here: NewPKManager keeps its listeners weakly
    private final NewPKManager.PKCallback callback = new NewPKManager.PKCallbackAdapter() {
        @Override
        public void onPKMatched(PKMatchedModel model) {
            matched = model;
        }

        @Override
        public void onPkResult(PkMatchInfo info) {
            result = info;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.attachActivity(activity);
        manager.addCallback(callback);
        // Drains whatever attaching posted to the main looper before the first event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        manager.onDetach();
        manager.attachActivity(null);
    }

    @Test
    public void matchThenResultReachTheRoomWithTheWinner() throws Exception {
        manager.onRtmEvent("pkMatched", "{\"liveid\":501,\"pkId\":9,\"uid\":11,\"oppUid\":22,\"oppStreamId\":502,"
                + "\"nick\":\"me\",\"oppNick\":\"rival\",\"oppPortrait\":\"http://127.0.0.1/r.png\",\"endTime\":1000,"
                + "\"contestEndTime\":900,\"exitPKTimes\":1,\"contestBeginTime\":600,\"restart\":0}");
        // Drains the main looper so the callback has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("the room hears of the match", matched);
        // The model carries the event's values under other names: pkId holds liveid 501, score
        // holds oppUid 22, startTime holds oppStreamId 502, and leftAvatar holds oppNick.
        assertEquals(501, matched.pkId);
        assertEquals("the opponent", 22, matched.score);
        assertEquals("the opponent's stream", 502, matched.startTime);
        assertEquals("rival", matched.leftAvatar);
        assertEquals(NewPKManager.STATUS_MATCHED, manager.getStatus());

        manager.onRtmEvent("pkResult", "{\"liveid\":501,\"equal\":0,\"winUid\":22,\"loseUid\":11,\"winScore\":300,"
                + "\"loseScore\":120,\"winNick\":\"rival\",\"loseNick\":\"me\",\"endTime\":1200}");
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("the room hears of the result", result);
        // The result is laid out winner first: left takes winUid 22 and winScore 300, and right
        // takes the loser 11 and 120.
        assertEquals("the winner", 22, result.leftUid);
        assertEquals("the loser", 11, result.rightUid);
        assertEquals("the winner's score", 300, result.leftScore);
        assertEquals(120, result.rightScore);
        assertEquals(NewPKManager.STATUS_RESULT, manager.getStatus());
        // getPkResult still holds the result after the callback has fired, for readers that come
        // later.
        assertEquals("the exit dialog reads the same result", 22, manager.getPkResult().leftUid);
    }

    @Test
    public void aResultWithoutAMatchIsDropped() throws Exception {
        // No pkMatched came first, so the manager is in STATUS_NONE when this result arrives.
        manager.onRtmEvent("pkResult", "{\"liveid\":501,\"equal\":1,\"winUid\":22,\"loseUid\":11,\"winScore\":5,"
                + "\"loseScore\":5,\"winNick\":\"a\",\"loseNick\":\"b\",\"endTime\":1200}");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(result);
        assertNull(manager.getPkResult());
        // The status stays NONE, and no result is stored or reported.
        assertEquals(NewPKManager.STATUS_NONE, manager.getStatus());
    }
}
