/*
 * Builds a PeerViewManager over a Robolectric activity's root FrameLayout. It then uses the
 * manager's WindowHost to hand out windows for two uids, swap which one is fullscreen and release
 * one. Creating the manager adds one container view to the root, and dispose removes it again. The
 * listener only records the uids of added windows, and the transcoder, built with a null task
 * runner, is only passed in.
 */
package com.ixnefen.pi_iroom.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PeerCallbackAdapter;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;
import com.ixnefen.pi_iroom.window.WindowHost;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.consumer.MediaCodecConsumerFactory;
import com.ixnefen.transcoder.consumer.PreviewConsumerFactory;
import com.ixnefen.transcoder.producer.CameraProducerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// I3: the peers' videos get windows of the default layout (one fullscreen, small ones beside it), the
// app hears about them, and a stream can be moved into the fullscreen window.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PeerWindowLayoutTest {

    @Test
    public void windowsAreHandedOutAndSwappedIntoFullscreen() {
        // setup() takes the activity through its start-up lifecycle so that views can be attached
        // to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Uids of added windows, in the order onWindowAdded reports them.
        final List<String> added = new ArrayList<String>();
        UserWindowUpdateListener listener = new UserWindowUpdateListener() {
            @Override
            public void onWindowAdded(UserWindow window) {
                added.add(window.getUid());
            }

            @Override
            public void onWindowRemoved(UserWindow window) {
            }

            @Override
            public void onWindowClick(View v, String uid) {
            }

            @Override
            public void onWindowLongPress(View v, String uid) {
            }

            @Override
            public void onWindowMoved(UserWindow currentWindow, UserWindow lastWindow) {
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
        PIiRoom.LayoutConfig layout = PIiRoom.LayoutConfig.builder().activity(activity).rootLayout(root)
                .userWindowUpdateListener(listener).build();
        TranscoderConfigV2 config = TranscoderConfigV2.builder().mode(6)
                .sourceFormat(TranscoderConfigV2.SourceFormat.builder().orientation(1).defaultCamera(0).previewWidth(480)
                        .previewHeight(360).fps(20).fpsMinPercent(10).iFrameInterval(2).audioSampleRate(48000)
                        .audioChannelNum(1).audioElementSize(2).build())
                .sinkFormats(Collections.singletonList(TranscoderConfigV2.SinkFormat.builder().outputWidth(480)
                        .outputHeight(360).bitRate(600).build()))
                .build();
        AndroidTranscoder pusher = new AndroidTranscoder(null, PushConfig.builder().setActivityRotation(0)
                .setPreviewCallback(new TranscoderCallbacks.PreviewCallback() {
                    @Override
                    public void onPreviewSizeChanged(int width, int height) {
                    }
                })
                .setTranscoderConfig(config).setFrameProducerFactory(new CameraProducerFactory())
                .setPrimaryConsumerFactory(new PreviewConsumerFactory(activity))
                .setSecondaryConsumerFactory(new MediaCodecConsumerFactory(activity)).build(), logger);
        PeerViewManager views = new PeerViewManager(logger, layout, pusher, new PeerCallbackAdapter() {
            @Override
            public void onLeftAlliRoom() {
            }

            @Override
            public void onMessageOutput(long roomId, String fromUid, String message) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // The manager adds its single container to the root as soon as it is built.
        assertEquals("the window container goes behind the room's views", 1, root.getChildCount());

        WindowHost windows = views.getWindowState();
        // Each uid goes through allocWindow and then attachWindow; after both pairs the listener
        // has heard of two windows.
        UserWindow self = windows.allocWindow("88", false);
        windows.attachWindow(self);
        UserWindow peer = windows.allocWindow("99", false);
        windows.attachWindow(peer);
        assertEquals(2, added.size());
        // The first attached window, 88, takes fullscreen and the next one goes small, and
        // defaultFullscreenUid reports 88.
        assertTrue("the first window fills the screen", windows.isFullscreen("88"));
        assertFalse(windows.isFullscreen("99"));
        assertEquals("88", windows.defaultFullscreenUid());

        // Swaps 99 into fullscreen and 88 out of it.
        views.toggleFullscreen(windows, "88", "99");
        assertTrue(windows.isFullscreen("99"));
        assertFalse(windows.isFullscreen("88"));

        // detachWindow returns the window taken off screen and releaseWindow frees it; afterwards
        // findWindow no longer knows uid 99.
        windows.releaseWindow(windows.detachWindow("99"));
        assertNull(windows.findWindow("99"));
        // dispose takes the container back out, leaving the root with no children.
        views.dispose();
        assertEquals(0, root.getChildCount());
    }
}
