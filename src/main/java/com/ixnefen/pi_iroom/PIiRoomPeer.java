/*
 * Android-side room peer that wires platform implementations into the inherited peer core: native
 * bridge, JSON converter, main-thread dispatcher, logger, capability and reachability checks, and
 * audio device manager. It then exposes capture, recording and screenshot operations. configure
 * builds the push pipeline and transcoder wrapper and hands them to peerCore, together with a view
 * manager and an echo-cancellation switch. The transcoder-based methods read the transcoderManager
 * that configure creates, so configure has to run first. Most public operations return early when
 * checkNotRunning reports true, yielding null, false or -1 where they return a value.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.view.View;

import com.ixnefen.pi_iroom.core.PeerPlayer;
import com.ixnefen.pi_iroom.impl.AndroidJsonConverter;
import com.ixnefen.pi_iroom.impl.PushConfig;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.consumer.MediaCodecConsumerFactory;
import com.ixnefen.transcoder.consumer.PreviewConsumerFactory;
import com.ixnefen.transcoder.consumer.PrimaryConsumerFactory;
import com.ixnefen.transcoder.producer.CameraProducerFactory;
import com.ixnefen.transcoder.utils.DeviceUtil;

import com.ixnefen.pi_iroom.impl.AndroidAudioDeviceManager;
import com.ixnefen.pi_iroom.impl.AndroidReachability;
import com.ixnefen.pi_iroom.impl.AndroidTranscoder;
import com.ixnefen.pi_iroom.impl.CapabilityChecker;
import com.ixnefen.pi_iroom.impl.MainThreadDispatcher;
import com.ixnefen.pi_iroom.impl.NativeBaseBridge;
import com.ixnefen.pi_iroom.impl.PSLogger;
import com.ixnefen.pi_iroom.impl.PeerViewManager;
import com.ixnefen.pi_iroom.impl.TranscoderAecSwitch;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.LiveBaseApi;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.UiTaskRunner;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class PIiRoomPeer extends RoomPeer {

    /**
     * Compared with a requested stream id in screenshot to choose the local transcoder frame over
     * a remote player.
     */
    private final String localStreamId;

    private final Activity activity;

    private final UiTaskRunner signalingApi;

    private final Logger2 logger2;

    /**
     * Null until configure runs; methods that dereference it rely on configure having been called.
     */
    private AndroidTranscoder transcoderManager;
    private PIiRoomShared.PeerCallback peerCallback;


    /**
     * Fixes the role at 4 while letting the caller choose whether configure also starts the core.
     */
    public PIiRoomPeer(Activity activity, String localStreamId, boolean previewAtStart, PIiRoomShared.PeerCallback peerCallback) {
        this(activity, localStreamId, 4, previewAtStart, peerCallback);
    }

    /**
     * Preview starts at configure only for role 2; for every other role configure does not start
     * the core.
     */
    public PIiRoomPeer(Activity activity, String localStreamId, int role, PIiRoomShared.PeerCallback peerCallback) {
        this(activity, localStreamId, role, role == 2, peerCallback);
    }

    /**
     * Supplies the production collaborators used by the injection constructor below.
     */
    private PIiRoomPeer(Activity activity, String localStreamId, int role, boolean previewAtStart, PIiRoomShared.PeerCallback peerCallback) {
        this(new NativeBaseBridge(),
                new AndroidJsonConverter(),
                new MainThreadDispatcher(),
                new PSLogger(),
                activity, localStreamId, role, previewAtStart, peerCallback);
    }

    private PIiRoomPeer(LiveBaseApi liveBaseApi,
                        JsonConverter jsonConverter,
                        UiTaskRunner signalingApi,
                        Logger2 logger2,
                        Activity activity,
                        String localStreamId,
                        int role,
                        boolean previewAtStart,
                        PIiRoomShared.PeerCallback peerCallback) {
        // The superclass receives the fixed SDK version string and this device's id alongside the
        // collaborators; the same signalingApi instance also backs the audio device manager.
        super(new CapabilityChecker(activity, logger2),
                new AndroidReachability(activity, logger2),
                liveBaseApi,
                jsonConverter,
                signalingApi,
                new AndroidAudioDeviceManager(activity, signalingApi),
                logger2,
                "1.8.0.1-20180402-1200R",
                DeviceUtil.getDeviceId(),
                localStreamId,
                role,
                previewAtStart,
                peerCallback);
        this.activity = activity;
        this.signalingApi = signalingApi;
        this.logger2 = logger2;
        this.peerCallback = peerCallback;
        this.localStreamId = localStreamId;
    }

    @Override
    protected void cleanUp() {
    }

    /**
     * Uses a PreviewConsumerFactory on this activity as the primary consumer.
     */
    public void configure(PIiRoomShared.Config config,
                          PIiRoom.LayoutConfig layoutConfig,
                          TranscoderConfigV2 transcoderConfig,
                          TranscoderCallbacks.PreviewCallback previewCallback) {
        configure(config, layoutConfig, transcoderConfig, previewCallback, new PreviewConsumerFactory(activity));
    }

    public void configure(PIiRoomShared.Config config,
                          PIiRoom.LayoutConfig layoutConfig,
                          TranscoderConfigV2 transcoderConfig,
                          TranscoderCallbacks.PreviewCallback previewCallback,
                          PrimaryConsumerFactory primaryConsumerFactory) {

        // Configuration is skipped entirely while checkNotRunning reports true.
        if (checkNotRunning("configure")) {
            return;
        }
        logger2.severe("PIiRoomPeer", "configure:\n" + config + "\n" + transcoderConfig + "\n" + layoutConfig);

        // Rotation is read once here and fixed into the push config; this method does not re-read
        // it if the display later rotates.
        int activityRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // The producer factory is CameraProducerFactory, the primary consumer is the supplied
        // factory and the secondary consumer is a MediaCodec factory on this activity.
        PushConfig pushConfig = PushConfig.builder()
                .setActivityRotation(activityRotation)
                .setPreviewCallback(previewCallback)
                .setTranscoderConfig(transcoderConfig)
                .setFrameProducerFactory(new CameraProducerFactory())
                .setPrimaryConsumerFactory(primaryConsumerFactory)
                .setSecondaryConsumerFactory(new MediaCodecConsumerFactory(activity))
                .build();

        // Each configure call replaces the transcoder wrapper, view manager and echo switch with
        // new instances bound to the new push config.
        transcoderManager = new AndroidTranscoder(signalingApi, pushConfig, logger2);
        PeerViewManager peerViewManager = new PeerViewManager(logger2, layoutConfig, transcoderManager, peerCallback);
        aecController = new TranscoderAecSwitch(logger2, transcoderManager);
        // peerCore receives the transcoder wrapper both directly and through the view manager and
        // echo switch, so all three act on the same instance.
        peerCore.configure(config,
                transcoderManager,
                peerViewManager,
                aecController);

        // Only when preview was requested at construction does configure also start the core.
        if (previewAtStart) {
            peerCore.start();
        }
    }

    /**
     * Returns null when not running, when the local transcoder is absent, when no player matches
     * tag and streamId, or when that player has no video view.
     */
    public Bitmap screenshot(long tag, String streamId) {
        if (checkNotRunning("screenshot")) {
            return null;
        }

        logger2.severe("PIiRoomPeer", "screenshot " + tag + " " + streamId);
        // The local stream is read from the transcoder's saved frame, not from a player.
        if (TextUtils.equals(streamId, localStreamId)) {
            Transcoder transcoder = transcoderManager.getTranscoder();
            return transcoder != null ? transcoder.saveFrame() : null;
        }

        PeerPlayer peerPlayer = peerController.getPeerPlayer(tag, streamId);
        if (null == peerPlayer) {
            return null;
        }

        // The player object is cast to the impl PeerPlayer to reach its IjkVideoView; any other
        // player implementation would throw ClassCastException here.
        IjkVideoView player = ((com.ixnefen.pi_iroom.impl.PeerPlayer) peerPlayer.getPlayer()).getPlayer();
        return player != null ? player.getScreenShot() : null;
    }


    /**
     * Starts transcoder streaming to record locally; without a transcoder it only logs an error.
     */
    public void recordLocally() {
        if (checkNotRunning("recordLocally")) {
            return;
        }

        logger2.severe("PIiRoomPeer", "recordLocally");
        Transcoder transcoder = transcoderManager.getTranscoder();
        if (transcoder != null) {
            transcoder.startStreaming("");
        } else {
            logger2.error("PIiRoomPeer", "recordLocally transcoder null");
        }
    }

    public void stopRecordingLocally() {
        if (checkNotRunning("stopRecordingLocally")) {
            return;
        }
        logger2.severe("PIiRoomPeer", "stopRecordingLocally");
        Transcoder transcoder = transcoderManager.getTranscoder();
        if (transcoder != null) {
            transcoder.stopStreamingSync(1);
        } else {
            logger2.error("PIiRoomPeer", "stopRecordingLocally transcoder null");
        }
    }


    /**
     * Unlike the push-side methods, this does not check whether the peer is running; false means
     * no player matched or the player's startRecord returned false.
     */
    public boolean startRecordPlay(long tag, String streamId, String filePath) {
        logger2.severe("PIiRoomPeer", "startRecordPlay " + tag + " " + streamId + " " + filePath);
        PeerPlayer peerPlayer = peerController.getPeerPlayer(tag, streamId);

        return null != peerPlayer && peerPlayer.startRecord(filePath);
    }

    /**
     * Returns true whenever a player matched, whether or not recording was active.
     */
    public boolean stopRecordPlay(long tag, String streamId) {
        logger2.severe("PIiRoomPeer", "stopRecordPlay " + tag + " " + streamId);
        PeerPlayer peerPlayer = peerController.getPeerPlayer(tag, streamId);
        if (null == peerPlayer) {
            return false;
        }
        peerPlayer.stopRecord();
        return true;
    }


    /**
     * The returned sink id is what stopRecordPush later takes; -1 covers not running, no
     * transcoder and any sink type other than 2.
     */
    public int startRecordPush(TranscoderConfigV2.SinkFormat sinkFormat) {

        if (checkNotRunning("startRecordPush")) {
            return -1;
        }
        logger2.severe("PIiRoomPeer", "startRecordPush " + sinkFormat);
        Transcoder transcoder = transcoderManager.getTranscoder();

        // Only recording sinks (type 2) are accepted here
        if (transcoder == null
                || sinkFormat.type() != 2) {
            return -1;
        }

        return transcoder.addSink(sinkFormat);
    }

    /**
     * true only says a transcoder existed; the id is passed to removeSink as given.
     */
    public boolean stopRecordPush(int id) {
        if (checkNotRunning("stopRecordPush")) {
            return false;
        }
        logger2.severe("PIiRoomPeer", "stopRecordPush " + id);
        Transcoder transcoder = transcoderManager.getTranscoder();
        if (transcoder != null) {
            transcoder.removeSink(id);
            return true;
        }
        return false;
    }

    /**
     * Same lookup and cast as screenshot, without the running check.
     */
    public IjkVideoView getPlayer(long tag, String streamId) {
        PeerPlayer peerPlayer = peerController.getPeerPlayer(tag, streamId);

        return peerPlayer == null ? null : ((com.ixnefen.pi_iroom.impl.PeerPlayer) peerPlayer.getPlayer()).getPlayer();
    }

    /**
     * Ignored when no transcoder exists yet.
     */
    public void onAudioCaptureStarted(AudioRecord audioRecord) {
        if (checkNotRunning("onAudioCaptureStarted")) {
            return;
        }

        Transcoder transcoder = transcoderManager.getTranscoder();

        if (transcoder != null) {
            transcoder.onAudioCaptureStarted(audioRecord);
        }
    }

    /**
     * Forwards size bytes of data with a nanosecond timestamp; dropped when no transcoder exists.
     */
    public void encodeAudioData(byte[] data, int size, long timestampInNanos) {
        if (checkNotRunning("encodeAudioData")) {
            return;
        }

        Transcoder transcoder = transcoderManager.getTranscoder();
        if (transcoder != null) {
            transcoder.encodeAudioFrame(data, size, timestampInNanos);
        }
    }

    /**
     * No running check; throws NullPointerException if configure has not yet created
     * transcoderManager.
     */
    public Transcoder getTranscoder() {
        return transcoderManager.getTranscoder();
    }

    public void setExternalPreview(View previewView) {
        if (checkNotRunning("setExternalPreview")) {
            return;
        }
        logger2.severe("PIiRoomPeer", "setExternalPreview " + previewView);
        // A null view is ignored, leaving any external preview already set in place.
        if (null != previewView) {
            transcoderManager.setExternalPreview(previewView);
        }
    }
}
