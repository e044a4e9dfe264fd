/*
 * Parses room-server JSON with AndroidJsonConverter and checks which messages
 * PIiRoomMessage.isValid accepts and which play targets PlayTarget.isValidAfterRefined accepts. It
 * then reads a full change-refresh answer down to its nested signal and stream-event commands. The
 * delays carried in a push URL's query are pulled out by CollectionUtils.extractDelays, which also
 * rewrites that target's URL. Everything runs under Robolectric with a bare Application.
 */
package com.ixnefen.pi_iroom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnefen.pi_iroom.aosp.Pair;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.impl.AndroidJsonConverter;
import com.ixnefen.pi_iroom.utils.CollectionUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// I3: room server answers and peer messages are read as the iRoom core reads them, and checked by its
// validity rules before they are applied.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PeerMessageRulesTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own converter.
     */
    private final AndroidJsonConverter json = new AndroidJsonConverter();

    @Test
    public void joinMessageNeedsAUserAndPlayableTargets() {
        // Type 54 carries a room, a user and push and play targets; the cases below show it is
        // reported when there is no play target or when a play target has no URL, here given as
        // enc_url.
        PIiRoomMessage join = json.parseMessage("{\"type\":54,\"room_id\":3,\"uid\":\"88\",\"push_targets\":[],"
                + "\"play_targets\":[{\"rid\":3,\"from_uid\":\"88\",\"enc_url\":\"rtmp://cdn/live/88\"}]}");
        assertEquals(PIiRoomMessage.MSG_VALID, join.isValid(""));

        PIiRoomMessage noPlay = json.parseMessage("{\"type\":54,\"room_id\":3,\"uid\":\"88\",\"push_targets\":[],\"play_targets\":[]}");
        assertEquals(PIiRoomMessage.MSG_ERR_REPORT, noPlay.isValid(""));

        PIiRoomMessage noUrl = json.parseMessage("{\"type\":54,\"room_id\":3,\"uid\":\"88\",\"push_targets\":[],"
                + "\"play_targets\":[{\"rid\":3,\"from_uid\":\"88\"}]}");
        assertEquals("a target without any URL is reported", PIiRoomMessage.MSG_ERR_REPORT, noUrl.isValid(""));

        // The play target here is acceptable, with a url list, so the report comes from the push
        // target at slot 1, which has no url.
        PIiRoomMessage badPush = json.parseMessage("{\"type\":54,\"room_id\":3,\"uid\":\"88\",\"push_targets\":[{\"slot\":1}],"
                + "\"play_targets\":[{\"rid\":3,\"from_uid\":\"88\",\"url\":[\"rtmp://cdn/a\"]}]}");
        assertEquals("a push target needs its URL", PIiRoomMessage.MSG_ERR_REPORT, badPush.isValid(""));

        // Type 56 needs only a uid; without it the message is reported, and type 99 is reported
        // even with a uid.
        assertEquals(PIiRoomMessage.MSG_VALID, json.parseMessage("{\"type\":56,\"uid\":\"88\"}").isValid(""));
        assertEquals(PIiRoomMessage.MSG_ERR_REPORT, json.parseMessage("{\"type\":56}").isValid(""));
        assertEquals(PIiRoomMessage.MSG_ERR_REPORT, json.parseMessage("{\"type\":99,\"uid\":\"88\"}").isValid(""));
    }

    @Test
    public void playTargetIsPlayableOnlyForAnotherUsersStreamOfItsMode() {
        // isValidAfterRefined takes the target and the local uid; with two URLs, mode 2 passes and
        // mode 3 fails, and with an empty first URL, mode 1 fails.
        PlayTarget t = new PlayTarget();
        t.setFrom_uid("88");
        t.setUrl(Arrays.asList("rtmp://cdn/enc", "rtmp://cdn/link"));
        t.setPlay_stream_mode(2);
        assertTrue(PlayTarget.isValidAfterRefined(t, "7"));
        // The same target checked with a local uid equal to from_uid is the user's own stream and
        // is rejected.
        assertFalse("own stream", PlayTarget.isValidAfterRefined(t, "88"));
        t.setPlay_stream_mode(3);
        assertFalse("no URL for mode 3", PlayTarget.isValidAfterRefined(t, "7"));
        t.setPlay_stream_mode(1);
        t.setUrl(Arrays.asList("", "rtmp://cdn/link"));
        assertFalse("empty URL for its mode", PlayTarget.isValidAfterRefined(t, "7"));
    }

    @Test
    public void changeResultCarriesRoomsTargetsAndSignals() {
        // joined_rooms come back as Long values, hence 3L and 4L below, and the sigcmd msg is
        // parsed into a typed message whose type can be read.
        ChangeRefreshResult r = json.parseChangeRefreshResult("{\"rs_result\":0,\"refresh\":30,\"joined_rooms\":[3,4],"
                + "\"push_targets\":[{\"url\":\"rtmp://up/88?livedelay=800&linkdelay=300&k=v\",\"slot\":2,\"tcs_mode\":6,"
                + "\"push_config\":{\"width\":480,\"height\":360,\"bitrate\":600}}],"
                + "\"sigcmd\":{\"dst\":[{\"rid\":3,\"uc\":[{\"uid\":\"9\",\"msg\":{\"type\":56,\"uid\":\"9\"}}]}]},"
                + "\"stream_event_cmd\":[{\"rid\":3,\"slot\":2,\"events\":[{\"content\":\"{}\"}]}]}");
        assertNotNull(r);
        assertEquals(30, r.getRefresh());
        assertEquals(Arrays.asList(3L, 4L), r.getJoined_rooms());
        PushTarget push = r.getPush_targets().get(0);
        assertEquals(6, push.getTcs_mode());
        assertEquals(360, push.getPush_config().getHeight());
        assertEquals("9", r.getSigcmd().getDst().get(0).getUc().get(0).getUid());
        assertEquals(56, r.getSigcmd().getDst().get(0).getUc().get(0).getMsg().getType());
        assertEquals("{}", r.getStream_event_cmd().get(0).getEvents().get(0).getContent());

        // the delays travel in the push URL and are taken out of it before pushing
        Pair<String, String> delays = CollectionUtils.extractDelays(push);
        assertEquals("300", delays.first);
        assertEquals("800", delays.second);
        assertEquals("rtmp://up/88?k=v", push.getUrl());
    }

    @Test
    public void unreadableAnswerIsNull() {
        // Text that is not JSON gives null rather than an exception.
        assertEquals(null, json.parseChangeRefreshResult("not json"));
    }
}
