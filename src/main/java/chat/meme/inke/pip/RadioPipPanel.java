/*
 * Shows a radio stream as a small overlay. getView inflates a card that cannot be moved, holding
 * the cover image and an animation; the close button destroys the panel and a tap on the body asks
 * to expand. Attaching the view to a window marks it shown and registers a voice event handler on
 * the shared AgoraVoiceLiveEngine, and detaching the view unregisters it. hidePanel only removes
 * the overlay. destroyPanel also reports leaving the stream to the server and tears down the RTM,
 * stream dispatcher, text message and voice channel state.
 */
package chat.meme.inke.pip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.groupchat.GroupChatVoiceHandler;
import chat.meme.inke.groupchat.presenter.GroupChatTokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatVoiceListener;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.StreamActionDispatcher;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import chat.meme.videosdk.audio.VoicerBean;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 电台直播间画中画面板
 */
public class RadioPipPanel implements PipPanel {
    private final Context mContext;
    private final long streamId;
    private final String picUrl;

    private GroupChatVoiceHandler voiceListener;

    private PipContainer container;

    private boolean shown;

    private OnViewportListener viewportListener;
    private OnPipLifeCycleListener lifeCycleListener;

    public RadioPipPanel(Context ctx, long streamId, String picUrl) {
        this.mContext = ctx;
        this.streamId = streamId;
        this.picUrl = picUrl;
    }

    @Override
    public PipContainer getView(LayoutInflater inflater) {
        // The view is inflated with no parent, so it is attached only when the manager adds it as
        // a window. The field keeps it for removeOverlayView.
        container = (PipContainer) inflater.inflate(R.layout.pip_radio_layout, null);
        container.setMovable(false);
        container.findViewById(R.id.pip_radio_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel tears itself down first and then tells the lifecycle listener, which
                // in PipManager clears the manager's own references.
                destroyPanel();
                if (lifeCycleListener != null) {
                    lifeCycleListener.onPipDestroy();
                }
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewportListener != null) {
                    viewportListener.onExpand();
                }
            }
        });

        container.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                // shown turns true only on attach, so isShown stays false between getView and the
                // moment the window manager adds the view.
                shown = true;
                registerVoiceHandler();
            }

            @Override
            public void onWindowDetached() {
                unregisterVoiceHandler();
            }
        });

        ImageLoader.with((MeMeDraweeView) container.findViewById(R.id.pip_radio_animation))
                .load(R.drawable.radio_home_pop);

        ImageLoader.with((MeMeDraweeView) container.findViewById(R.id.pip_radio_iv))
                .load(picUrl);

        return container;
    }

    @Override
    public void hidePanel() {
        shown = false;
        // Removing the view also triggers onWindowDetached, which unregisters again with the same
        // handler.
        unregisterVoiceHandler();
        removeOverlayView();
    }

    @Override
    public void destroyPanel() {
        shown = false;
        // The leave notice goes out before local teardown and is sent asynchronously on the io
        // scheduler.
        notifyWatchLeave();
        removeOverlayView();
        // An exception stops the remaining teardown steps but is only printed, so failures here do
        // not reach the caller.
        try {
            RtmHandler.switchStream(0, 0, false);
            StreamActionDispatcher.quit();
            TextRTMManager.getInstance().clearMessages();
            unregisterVoiceHandler();

            // The channel is named by the stream id as a decimal string; for example, 12345
            // becomes "12345". After leaving, the engine's handlers are cleared and the engine is
            // released.
            AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).leaveChannel(String.valueOf(streamId));
            AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).clearEventHandler();
            AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).clearVoiceLiveEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyWatchLeave() {
        WatchParams params = new WatchParams();
        params.setAction(WatchStreamAction.ACTION_LEAVE);
        params.setStreamId(streamId);
        FpnnClient.watchStream(null, null, Schedulers.io(), null, params, new SimpleSubscriber<>(null));
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void setOnViewportListener(OnViewportListener listener) {
        this.viewportListener = listener;
    }

    @Override
    public void setOnPipLifeCycleListener(OnPipLifeCycleListener listener) {
        this.lifeCycleListener = listener;
    }

    private void removeOverlayView() {
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null && container != null) {
                wm.removeView(container);
                // Setting the field to null makes later calls do nothing, so hidePanel followed by
                // destroyPanel removes the view only once.
                container = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerVoiceHandler() {
        // A new handler is built on each window attach and stored in the field that
        // unregisterVoiceHandler uses.
        voiceListener = new GroupChatVoiceHandler(new OnGroupChatVoiceListener() {
            private ITokenPresenter tokenPresenter;

            @Override
            public void onRequestToken() {
                // The token presenter is created on the first token request and reused for later
                // requests from this handler.
                if (tokenPresenter == null) {
                    tokenPresenter = new GroupChatTokenPresenter();
                }
                tokenPresenter.requestNewToken(new ITokenPresenter.OnTokenRefreshListener() {
                    @Override
                    public void onRefreshAgoraToken(final String token) {
                        // The refreshed token goes straight to the shared engine through
                        // renewToken.
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).renewToken(token);
                    }
                });
            }

            @Override
            public void onVoiceSpeaker(List<VoicerBean> voicers) {
            }
        });

        AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).addEventHandler(voiceListener);
    }

    private void unregisterVoiceHandler() {
        // Does nothing before the first attach. The field is never cleared, so repeated calls pass
        // the same handler.
        if (voiceListener != null)
            AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).removeEventHandler(voiceListener);
    }
}
