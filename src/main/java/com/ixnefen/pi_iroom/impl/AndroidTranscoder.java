/*
 * Wraps one Transcoder instance behind the Pusher interface. initTranscoder must run first: it
 * builds the transcoder from the PushConfig factories and the current config, tags its view
 * container with the UserWindow, and positions it. Before that, and after destroy sets the field
 * back to null, most calls do nothing or return false, null or -1. Every method that touches the
 * transcoder is synchronized on this object, so the field is read and cleared under one lock.
 * reconfigure merges a PushTarget into the current config and uses the last known stream URL to
 * decide whether a rebuild is needed.
 */
package com.ixnefen.pi_iroom.impl;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Pusher;
import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;
import com.ixnefen.pi_iroom.api.StreamStats;
import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.data.PushTargetConfig;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.window.TranscoderView;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.functions.Action0;

import java.util.Collections;
import java.util.List;

public class AndroidTranscoder implements Pusher {
    private static final String TAG = "AndroidTranscoder";


    private final UiTaskRunner dispatcher;
    private final PushConfig configProvider;
    private final Logger2 logger;


    /**
     * Null before initTranscoder and after destroy; each use checks it first.
     */
    private Transcoder transcoder;
    /**
     * Starts as the PushConfig's config. reconfigure replaces it even without a transcoder, so a
     * later initTranscoder builds with the updated values.
     */
    private TranscoderConfigV2 transcoderConfig;
    /**
     * Last URL given to startStreaming or taken from a rebuilding reconfigure; buildConfig
     * compares new targets against it.
     */
    private String streamUrl;
    private TranscoderView transcoderView;

    public AndroidTranscoder(UiTaskRunner dispatcher, PushConfig configProvider, Logger2 logger) {
        this.dispatcher = dispatcher;
        this.configProvider = configProvider;
        this.logger = logger;
        transcoderConfig = this.configProvider.getTranscoderConfig();
    }

    public synchronized void initTranscoder(TranscoderView transcoderView, UserWindow window) {
        this.transcoderView = transcoderView;
        transcoder = Transcoder.getTranscoder(
                configProvider.getActivityRotation(),
                this.transcoderView,
                transcoderConfig,
                configProvider.getFrameProducerFactory(),
                configProvider.getPrimaryConsumerFactory(),
                configProvider.getSecondaryConsumerFactory()
        );
        // The tag carries the UserWindow that applyWindowLayout reads for position and size;
        // without it the layout step is skipped.
        transcoder.getViewContainer().setTag(window);
        transcoder.addPreviewCallback(configProvider.getPreviewCallback());

        // On API 19 and below the layout is applied after a delay
        int delay = 0;
        // KitKat (API 19) waits 50 ms, older versions 200 ms, and newer versions lay out at once.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            delay = 50;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            delay = 200;
        }

        if (delay == 0) {
            applyWindowLayout();
        } else {
            // The delayed run takes this object's lock in applyWindowLayout, which rechecks the
            // transcoder, so a destroy in between just skips the layout.
            dispatcher.runOnUiThreadDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            applyWindowLayout();
                        }
                    },
                    delay);
        }
    }

    @Override
    public synchronized void resume() {
        if (transcoder != null) {
            transcoder.start();
        }
    }

    @Override
    public synchronized void startStreaming(String url) {
        this.streamUrl = url;
        if (transcoder != null) {
            transcoder.startStreaming(url);
        }
    }

    @Override
    public synchronized void stopStreaming(int delay) {
        if (transcoder != null) {
            transcoder.stopStreaming(delay);
        }
    }

    @Override
    public synchronized void stopWithBackground(int unused, int transitionMs) {
        if (transcoder != null) {
            transcoder.stop(unused, transitionMs);
        }
    }

    @Override
    public synchronized void destroy(final Action action) {
        // The caller's action runs when the transcoder invokes its completion callback. The field
        // is cleared as soon as destroy returns, so later calls see no transcoder. With no
        // transcoder, the action runs at once, so the caller is called back in both cases.
        if (transcoder != null) {
            transcoder.destroy(
                    new Action0() {
                        @Override
                        public void call() {
                            action.call();
                        }
                    });
            transcoder = null;
        } else {
            action.call();
        }
    }

    @Override
    public synchronized void setTargetDelay(int caching) {
        if (transcoder != null) {
            transcoder.setTargetDelay(caching);
        }
    }

    @Override
    public synchronized void toggleTorch(boolean isOn) {
        if (transcoder != null) {
            transcoder.toggleTorch(isOn);
        }
    }

    @Override
    public synchronized void switchCamera(int facingMode) {
        if (transcoder != null) {
            transcoder.switchCamera(facingMode);
        }
    }

    @Override
    public synchronized void toggleMute(boolean isOn) {
        if (transcoder != null) {
            transcoder.toggleMute(isOn);
        }
    }

    @Override
    public synchronized boolean isStreaming() {
        return transcoder != null && transcoder.streaming();
    }

    @Override
    public synchronized boolean isPaused() {
        // Returns true whenever a transcoder exists, whether or not it is streaming.
        return transcoder != null;
    }

    @Override
    public synchronized StreamStats getStats() {
        // Null means either no transcoder or no status available yet.
        if (transcoder == null) {
            return null;
        }
        Transcoder.Status status = transcoder.getStatus();
        if (status == null) {
            return null;
        }
        // Copies the status fields into a StreamStats in the order the constructor takes them:
        // data bitrate, network bitrate, delay, push status, measured frame rate and expected
        // bitrate.
        return new StreamStats(status.dataBr, status.netBr, status.delayMs, status.pushStatus, status.measuredFrameRate, status.expectBr);
    }

    @Override
    public void addPzbcInfo(String key, String value) {
        // Goes straight to the native library, so it works without a transcoder and takes no lock.
        PSJNILib.PZBCAddInfo(key, value);
    }

    @Override
    public synchronized int scheduleScreenshot(
            long delayMs, String targetDir, ScheduledScreenshotCallback callback) {
        if (transcoder == null) {
            // -1 tells the caller that nothing was scheduled, so there is no id to cancel.
            return -1;
        }
        return transcoder.scheduleScreenshot(
                delayMs,
                targetDir,
                new TranscoderCallbacks.ScheduledScreenshotCallback() {
                    @Override
                    public void onSuccess(int id, String target) {
                        callback.onSuccess(id, target);
                    }

                    @Override
                    public void onCancel(int id) {
                        callback.onCancel(id);
                    }

                    // The Throwable is dropped; the API callback receives only the id.
                    @Override
                    public void onFail(int id, Throwable error) {
                        callback.onFail(id);
                    }
                });
    }

    @Override
    public synchronized void cancelScheduledScreenshot(int id) {
        if (transcoder != null) {
            transcoder.cancelScheduledScreenshot(id);
        }
    }

    @Override
    public synchronized void reconfigure(PushTarget target) {
        // The merge runs even without a transcoder, so the stored config is up to date for
        // initTranscoder.
        transcoderConfig = buildConfig(target, transcoderConfig);
        if (transcoder != null) {
            transcoder.reconfigure(transcoderConfig);
        }
    }

    @Override
    public synchronized boolean isDestroyed() {
        // PeerCore reads this as "the push is running": addPush starts a push only while it is false.
        if (transcoder != null)
            return transcoder.streaming();
        else
            return false;
    }

    @Override
    public synchronized void sendStreamEvent(long barrierTs, int position, List<ChangeRefreshResult.StreamEventCmd.Event> list) {
        if (transcoder != null) {
            // Events are posted one by one in list order, with 0 for the other two arguments.
            for (ChangeRefreshResult.StreamEventCmd.Event event : list) {
                logger.severe(TAG, "postIAEvent " + event.getContent());
                transcoder.postIAEvent(0, event.getContent(), 0);
            }
        }
        else {
            // Without a transcoder, the events are logged as an error and dropped, not queued.
            logger.error(TAG, "sendStreamEvent but transcoder is null");
        }
    }

    @Override
    public synchronized void setTranscodeMode(int mode) {
        if (transcoder != null) {
            transcoder.setTranscodeMode(mode);
        }
    }

    @Override
    public synchronized void setPushEnabled(boolean enable) {
        if (transcoder != null) {
            transcoder.setPushEnabled(enable);
        }
    }

    @Override
    public synchronized boolean isPushing() {
        return transcoder != null && transcoder.isPushing();
    }

    public synchronized Transcoder getTranscoder() {
        return transcoder;
    }

    private TranscoderConfigV2 buildConfig(PushTarget target, TranscoderConfigV2 originalConfig) {
        // Rebuilds when the target carries its own push_config, or when a URL is already recorded
        // and the target's URL differs. Example: streamUrl "a" and a target with URL "b" and no
        // config gives a rebuild with a fresh PushTargetConfig. If streamUrl is empty and the
        // target has no config, the original config comes back unchanged and streamUrl is not
        // updated.
        if (target.getPush_config() != null || (!TextUtils.isEmpty(streamUrl) && !TextUtils.equals(streamUrl, target.getUrl()))) {
            // Recording the new URL means a later reconfigure with the same URL and no config
            // returns the config unchanged.
            streamUrl = target.getUrl();

            PushTargetConfig currentConfig = null;
            if (target.getPush_config() != null) {
                currentConfig = target.getPush_config();
            } else {
                currentConfig = new PushTargetConfig();
            }
            TranscoderConfigV2.SourceFormat originalSourceFormat = originalConfig.sourceFormat();
            // Only the first sink format is read, and the rebuilt config holds a single sink, so
            // any further sinks in the original are not carried over.
            TranscoderConfigV2.SinkFormat originalSinkFormat = originalConfig.sinkFormats().get(0);
            // Seeding the builders from the original formats keeps every field not overridden
            // below.
            TranscoderConfigV2.SourceFormat.Builder sourceBuilder = TranscoderConfigV2.SourceFormat.builder(originalSourceFormat)
                    .previewWidth(valueOrDefault(currentConfig.getPreview_width(), originalSourceFormat.previewWidth()))
                    .previewHeight(valueOrDefault(currentConfig.getPreview_height(), originalSourceFormat.previewHeight()))
                    .fps(valueOrDefault(currentConfig.getFps(), originalSourceFormat.fps()))
                    .fpsMinPercent(valueOrDefault(currentConfig.getMin_fps(), originalSourceFormat.fpsMinPercent()));
            TranscoderConfigV2.SinkFormat.Builder sinkBuilder = TranscoderConfigV2.SinkFormat.builder(originalSinkFormat)
                    .outputWidth(valueOrDefault(currentConfig.getWidth(), originalSinkFormat.outputWidth()))
                    .outputHeight(valueOrDefault(currentConfig.getHeight(), originalSinkFormat.outputHeight()))
                    .bitRate(valueOrDefault(currentConfig.getBitrate(), originalSinkFormat.bitRate()))
                    .bitRateMinPercent(valueOrDefault(currentConfig.getMin_br(), originalSinkFormat.bitRateMinPercent()))
                    .bitRateMaxPercent(valueOrDefault(currentConfig.getMax_br(), originalSinkFormat.bitRateMaxPercent()))
                    .pushUrl(target.getUrl());

            // The mode also falls back to the original when the target's value is 0.
            return TranscoderConfigV2.builder()
                    .mode(valueOrDefault(currentConfig.getTcs_mode(), originalConfig.mode()))
                    .sourceFormat(sourceBuilder.build())
                    .sinkFormats(Collections.singletonList(sinkBuilder.build()))
                    .build();
        } else {
            return originalConfig;
        }
    }


    public synchronized void setExternalPreview(View view) {
        if (transcoder != null) {
            transcoder.setExternalPreview(view);
            // The layout is re-applied after the preview view changes.
            applyWindowLayout();
        }
    }

    private synchronized void applyWindowLayout() {
        // A tag that is not a UserWindow, including a missing tag, also skips the layout.
        if (this.transcoder == null
                || this.transcoder.getViewContainer() == null
                || (!(this.transcoder.getViewContainer().getTag() instanceof UserWindow)))
            return;

        UserWindow layout = (UserWindow) transcoder.getViewContainer().getTag();
        // The container's params must be FrameLayout.LayoutParams; any other type makes this cast
        // throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transcoder.getViewContainer().getLayoutParams();
        // setMarginStart exists from API 17; older versions set leftMargin directly.
        if (Build.VERSION.SDK_INT >= 17) {
            params.setMarginStart(layout.getLeft());
        } else {
            params.leftMargin = layout.getLeft();
        }
        params.topMargin = layout.getTop();
        params.width = layout.getWidth();
        params.height = layout.getHeight();
        // Setting the params again is what makes the container pick up the changed margins and
        // size.
        transcoder.getViewContainer().setLayoutParams(params);
    }

    /**
     * 0 means "not set". Example: fps 0 with an original of 30 gives 30, while fps 25 gives 25.
     * Negative values pass through.
     */
    private int valueOrDefault(int value, int defaultValue) {
        return value == 0 ? defaultValue : value;
    }


}
