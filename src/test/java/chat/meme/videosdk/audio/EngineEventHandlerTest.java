/*
 * Registers a listener on EngineEventHandler and fires the Agora engine's speaker-volume callback
 * through its mRtcEventHandler. The listener must receive exactly one type-8 extra callback whose
 * data is an array of VoicerBean built from the volume infos in order. After the listener is
 * removed, the same callback must no longer reach it.
 */
package chat.meme.videosdk.audio;

import static org.junit.Assert.assertEquals;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// I5: the Agora engine's speaker volumes reach every registered handler as VoicerBeans (event 8).
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EngineEventHandlerTest {

    @Test
    public void speakerVolumesAreHandedOnAsVoicerBeans() {
        EngineEventHandler events = new EngineEventHandler();
        final List<Object[]> got = new ArrayList<Object[]>();
        // Only onExtraCallback matters here; the other callbacks are left empty, and only type 8
        // is recorded.
        AGEventHandler handler = new AGEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
            }

            @Override
            public void onUserOffline(int uid, int reason) {
            }

            @Override
            public void onExtraCallback(int type, Object... data) {
                if (type == 8) {
                    // The varargs data is stored as the array itself, which is why it can be cast
                    // to VoicerBean[] below.
                    got.add(data);
                }
            }
        };
        events.addEventHandler(handler);
        IRtcEngineEventHandler.AudioVolumeInfo a = new IRtcEngineEventHandler.AudioVolumeInfo();
        a.uid = 0;
        a.volume = 120;
        IRtcEngineEventHandler.AudioVolumeInfo b = new IRtcEngineEventHandler.AudioVolumeInfo();
        b.uid = 77;
        b.volume = 30;
        // Two speakers, uid 0 at volume 120 and uid 77 at 30; the total-volume argument 150 is not
        // asserted.
        events.mRtcEventHandler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{a, b}, 150);

        assertEquals(1, got.size());
        VoicerBean[] beans = (VoicerBean[]) got.get(0);
        assertEquals(2, beans.length);
        assertEquals(0, beans[0].uid);
        assertEquals(120, beans[0].valume);
        assertEquals(77, beans[1].uid);
        assertEquals(30, beans[1].valume);

        events.removeEventHandler(handler);
        events.mRtcEventHandler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{a}, 120);
        // Still one entry: the single-speaker callback after removal added nothing.
        assertEquals("a removed handler hears nothing", 1, got.size());
    }
}
