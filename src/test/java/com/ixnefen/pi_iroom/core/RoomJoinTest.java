/*
 * Drives one room join through RoomPeer, wiring each dependency as either a real Android
 * implementation under Robolectric or a small anonymous stub. The LiveBaseApi stub records each
 * posted body and answers that room 3 is joined, and the UiTaskRunner runs work inline. The
 * callback counts down a latch when room 3 is announced. After joiniRoom the test waits on the
 * latch, then reads the one posted body with fastjson to check the user, the device and the single
 * join command for room 3. forceShutdown stops the core at the end.
 */
package com.ixnefen.pi_iroom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnefen.pi_iroom.NoopPeerFactory;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.PeerCallbackAdapter;
import com.ixnefen.pi_iroom.RoomPeer;
import com.ixnefen.pi_iroom.api.LiveBaseApi;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.impl.AndroidAudioDeviceManager;
import com.ixnefen.pi_iroom.impl.AndroidJsonConverter;
import com.ixnefen.pi_iroom.impl.AndroidReachability;
import com.ixnefen.pi_iroom.impl.AndroidTranscoder;
import com.ixnefen.pi_iroom.impl.CapabilityChecker;
import com.ixnefen.pi_iroom.impl.PushConfig;
import com.ixnefen.pi_iroom.impl.TranscoderAecSwitch;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.consumer.MediaCodecConsumerFactory;
import com.ixnefen.transcoder.consumer.PreviewConsumerFactory;
import com.ixnefen.transcoder.producer.CameraProducerFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// I3: a co-streaming peer joins a room: the join command goes to the room server in the change
// request, and the room the server reports as joined is announced to the app.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomJoinTest {

    @Test
    public void joinPostsTheJoinCommandAndAnnouncesTheJoinedRoom() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // A thread-safe list, since the latch wait below allows the post to happen on another
        // thread than the test's.
        final List<String> posted = new CopyOnWriteArrayList<String>();
        // the room server, behind the native base library the peer posts through
        LiveBaseApi roomServer = new LiveBaseApi() {
            @Override
            public String postRoomServer(int id, String url, String header, String body, int timeoutMs) {
                posted.add(body);
                return "{\"rs_result\":0,\"refresh\":0,\"joined_rooms\":[3]}";
            }

            @Override
            public void setForegroundStatus(int state) {
            }

            @Override
            public void togglePzvtFrequency(int mode) {
            }
        };
        // Runs posted UI work at once on the caller's thread; delayed work is dropped, so nothing
        // scheduled with a delay runs in this test.
        UiTaskRunner inline = new UiTaskRunner() {
            @Override
            public void runOnUiThread(Runnable action) {
                action.run();
            }

            @Override
            public void runOnUiThreadSync(Runnable action) {
                action.run();
            }

            @Override
            public void runOnUiThreadDelayed(Runnable action, long delayMs) {
            }
        };
        Logger2 logger = new Logger2() {
            @Override
            public void severe(String tag, String content) {
            }

            @Override
            public void error(String tag, String content) {
            }
        };
        // Released only by an announcement for room 3; any other room id leaves it waiting until
        // the 5 second timeout below.
        final CountDownLatch joined = new CountDownLatch(1);
        PeerCallbackAdapter callback = new PeerCallbackAdapter() {
            @Override
            public void onJoinediRoom(long roomId) {
                if (roomId == 3) {
                    joined.countDown();
                }
            }

            @Override
            public void onLeftAlliRoom() {
            }

            @Override
            public void onMessageOutput(long roomId, String fromUid, String message) {
            }

            @Override
            public void onError(int code, String message) {
            }
        };

        // The trailing arguments give version 1.8, device id "device", uid 88 and role 2, which
        // the posted request is checked against below; cleanUp is overridden to do nothing.
        RoomPeer peer = new RoomPeer(new CapabilityChecker(context, logger), new AndroidReachability(context, logger), roomServer,
                new AndroidJsonConverter(), inline, new AndroidAudioDeviceManager(context, inline), logger, "1.8", "device", "88", 2,
                false, callback) {
            @Override
            protected void cleanUp() {
            }
        };
        // A camera-to-preview and MediaCodec pusher at 480x360, 20 fps and bitrate 600; it is only
        // handed to configure, and the test checks nothing on it.
        TranscoderConfigV2 transcoderConfig = TranscoderConfigV2.builder().mode(6)
                .sourceFormat(TranscoderConfigV2.SourceFormat.builder().orientation(1).defaultCamera(0).previewWidth(480)
                        .previewHeight(360).fps(20).fpsMinPercent(10).iFrameInterval(2).audioSampleRate(48000)
                        .audioChannelNum(1).audioElementSize(2).build())
                .sinkFormats(Collections.singletonList(TranscoderConfigV2.SinkFormat.builder().outputWidth(480)
                        .outputHeight(360).bitRate(600).build()))
                .build();
        AndroidTranscoder pusher = new AndroidTranscoder(inline, PushConfig.builder().setActivityRotation(0)
                .setPreviewCallback(new TranscoderCallbacks.PreviewCallback() {
                    @Override
                    public void onPreviewSizeChanged(int width, int height) {
                    }
                })
                .setTranscoderConfig(transcoderConfig).setFrameProducerFactory(new CameraProducerFactory())
                .setPrimaryConsumerFactory(new PreviewConsumerFactory(context))
                .setSecondaryConsumerFactory(new MediaCodecConsumerFactory(context)).build(), logger);
        peer.peerCore.configure(PIiRoomShared.Config.builder().aecMode(1).build(), pusher, new NoopPeerFactory(),
                new TranscoderAecSwitch(logger, pusher));

        // Asks to join room 3; this should post exactly one change request, whose answer leads to
        // onJoinediRoom(3).
        peer.joiniRoom(0L, false, 3L);

        // Waits up to 5 seconds; a false result means room 3 was never announced.
        assertTrue("the joined room is announced", joined.await(5, TimeUnit.SECONDS));
        assertNotNull(callback);
        assertEquals(1, posted.size());
        // The posted body is JSON with uid, device_id and a cmds array; each cmd holds a rid and
        // its command as a nested JSON string, hence the second parse.
        JSONObject request = JSON.parseObject(posted.get(0));
        assertEquals("88", request.getString("uid"));
        assertEquals("device", request.getString("device_id"));
        JSONArray cmds = request.getJSONArray("cmds");
        assertEquals(1, cmds.size());
        assertEquals(3L, cmds.getJSONObject(0).getLongValue("rid"));
        JSONObject join = JSON.parseObject(cmds.getJSONObject(0).getString("cmd"));
        assertEquals("join", join.getString("action"));
        assertEquals(2, join.getIntValue("role"));
        // first_join is 1 because this is the peer's first join.
        assertEquals("the first join", 1, join.getIntValue("first_join"));
        // Shuts the core down so none of its work outlives the test.
        peer.peerCore.forceShutdown();
    }
}
