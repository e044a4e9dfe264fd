/*
 * Shows one participant of a video group chat as a tile whose portrait and wave overlays cover the
 * video while that participant is muted or has the camera off. bindUser inflates the layout, finds
 * the views, installs click handlers that depend on whether the tile is the owner's or the
 * viewer's own, and fetches the user card for name and portrait. The owner mutes a guest through
 * the server, and muted flips on success; a non-owner on their own tile toggles the local camera
 * and reports it to the server. onMute sets muted from a server state for this tile's uid, and
 * every path ends in updateMuteState, which redraws the tile.
 */
package chat.meme.inke.groupchat.guest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.model.ContributorUpdate;
import chat.meme.inke.groupchat.protocol.GuestMuteParams;
import chat.meme.inke.groupchat.protocol.MuteParams;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupVideoGuestView extends FrameLayout implements GroupBaseGuestView, GroupChatCallBack {

    /**
     * Whether the tile's participant is treated as owner; it selects which mute path the button
     * takes and hides the camera and mute buttons when the bar opens.
     */
    public boolean isOwner;

    public long uid;
    /**
     * Portrait url from the user card, null until the card arrives; kept so updateMuteState can
     * load it whenever the overlays are shown.
     */
    public String portrait;
    /**
     * Server-side mute state of this participant, set by onMute or by a successful owner mute
     * request.
     */
    public boolean muted = false;

    public FrameLayout videoRootView;
    public MeMeDraweeView portrait_view;
    public MeMeDraweeView secondPortraitView;
    public MeMeDraweeView wave_view;
    public TextView nameView;

    public ImageView iv_mute;
    public ImageView closeView;
    public View btn_container;
    public ImageView cameraSwitchView;

    private OnGuestListener guestListener;

    public GroupVideoGuestView(@NonNull Context context) {
        super(context);
    }

    public GroupVideoGuestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGuestListener(OnGuestListener listener) {
        this.guestListener = listener;
    }

    /**
     * On the owner's tile, or when muted, the overlays follow muted. For an unmuted non-owner they
     * show only on the viewer's own tile with the local camera off. Example: not owner, muted
     * false, own tile, camera off gives the open icon and the portrait shown.
     */
    public void updateMuteState() {
        // the portrait replaces the video while the guest is muted
        boolean showPortrait;
        if (isOwner) {
            iv_mute.setImageResource(muted
                    ? R.drawable.mg_live_ic_voice_open
                    : R.drawable.mg_live_ic_voice_close);
            showPortrait = muted;
        } else {
            if (muted) {
                iv_mute.setImageResource(R.drawable.mg_live_ic_voice_open);
                showPortrait = true;
            } else {
                // isLocalVideoMuted reports this device's camera, so it is consulted only for the
                // viewer's own tile.
                boolean videoMute = uid == LoginSession.getUid()
                        && AgoraVideoLiveEngine.getVideoLiveEngine(iv_mute.getContext())
                        .isLocalVideoMuted();
                iv_mute.setImageResource(videoMute
                        ? R.drawable.mg_live_ic_voice_open
                        : R.drawable.mg_live_ic_voice_close);
                showPortrait = videoMute;
            }
        }

        // Before the card arrives portrait is empty, so only visibility changes here;
        // handleUserCard loads the image later, because portrait_view is visible by then.
        if (showPortrait) {
            portrait_view.setVisibility(View.VISIBLE);
            secondPortraitView.setVisibility(View.VISIBLE);
            wave_view.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(portrait)) {
                ImageLoader.with(portrait_view).mode(1).load(portrait);
                ImageLoader.with(secondPortraitView).load(portrait);
            }
            ImageLoader.with(wave_view).load(R.drawable.webp_group_chat_voice);
        } else {
            portrait_view.setVisibility(View.GONE);
            secondPortraitView.setVisibility(View.GONE);
            wave_view.setVisibility(View.GONE);
        }
    }

    /**
     * Must run once before any other method, since the views stay null until it has found them; a
     * second call inflates the layout again.
     */
    public void bindUser(long uid, boolean isOwner) {
        this.isOwner = isOwner;
        this.uid = uid;
        LayoutInflater.from(StreamingApplication.getContext())
                .inflate(R.layout.group_video_wrapper, this, true);

        videoRootView = findViewById(R.id.video_root_view);
        nameView = findViewById(R.id.tv_name);
        iv_mute = findViewById(R.id.iv_mute);
        closeView = findViewById(R.id.iv_close);
        wave_view = findViewById(R.id.wave_view);
        cameraSwitchView = findViewById(R.id.iv_camera);
        portrait_view = findViewById(R.id.portrait_view);
        btn_container = findViewById(R.id.btn_container);
        secondPortraitView = findViewById(R.id.portrait_view2);

        // Tags these views with this tile, so getTag() on any of them returns it.
        portrait_view.setTag(this);
        secondPortraitView.setTag(this);
        btn_container.setTag(this);

        // The control bar starts hidden; hosts open it by tapping the tile.
        btn_container.setVisibility(GONE);

        // Runs after uid, isOwner and the views are set, because it reads all three.
        setupClickListeners();

        FpnnClient.getUserCard(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), uid, new SimpleSubscriber(null) {
            @Override
            public void onNext(Object o) {
                handleUserCard((ObjectReturn) o);
            }

            public void handleUserCard(ObjectReturn<UserCard> returns) {
                UserCard card = returns.getReturnObject(UserCard.class);
                if (card == null) {
                    return;
                }
                nameView.setText(card.getNickName());
                // Stored even when the image is not loaded now, so a later updateMuteState that
                // shows the overlays can load it.
                portrait = card.getPortraitUrl();
                if (!TextUtils.isEmpty(portrait) && portrait_view.getVisibility() == View.VISIBLE) {
                    ImageLoader.with(portrait_view).mode(1).load(portrait);
                    ImageLoader.with(secondPortraitView).load(portrait);
                }
            }
        });
    }

    /**
     * isHost is true for the owner's tile and for the viewer's own tile; every other tile has its
     * listeners removed, so its buttons and the tile itself get no click callbacks.
     */
    private void setupClickListeners() {
        boolean isHost = isOwner || uid == LoginSession.getUid();
        if (!isHost) {
            closeView.setOnClickListener(null);
            cameraSwitchView.setOnClickListener(null);
            iv_mute.setOnClickListener(null);
            setOnClickListener(null);
        } else {
            iv_mute.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOwner) {
                        // Requests the opposite of the current state: muted false sends 1, muted
                        // true sends 0. muted flips only on success; on error the unchanged state
                        // is redrawn.
                        GuestMuteParams params = new GuestMuteParams(uid, muted ? 0L : 1L);
                        FpnnClient
                                .muteGroupChat(null, Schedulers.io(), AndroidSchedulers.mainThread(),
                                        params, new SimpleSubscriber(null) {
                                    @Override
                                    public void onNext(Object o) {
                                        handleMuteResult((ObjectReturn) o);
                                    }

                                    public void handleMuteResult(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                                        super.onNext(codeFpnnResponseObjectReturn);
                                        muted = !muted;
                                        updateMuteState();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        updateMuteState();
                                    }
                                });
                    } else {
                        AgoraVideoLiveEngine videoLiveEngine = AgoraVideoLiveEngine
                                .getVideoLiveEngine(null);
                        // This local shadows the field and holds the camera state before the
                        // toggle below.
                        final boolean muted = videoLiveEngine.isLocalVideoMuted();
                        // The camera is switched before the server request, and both result
                        // handlers only redraw from the engine's state, which already reflects the
                        // switch.
                        videoLiveEngine.muteLocalVideoStream(!muted);

                        // If the camera was on (muted false), this sends 1; if it was off, it
                        // sends 0.
                        MuteParams params = new MuteParams(!muted ? 1L : 0L);
                        FpnnClient.getInstance()
                                .muteChat(new FpnnSecureRequest<>(params))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SimpleSubscriber(null) {
                                    @Override
                                    public void onNext(Object o) {
                                        handleMuteResult((ObjectReturn) o);
                                    }

                                    public void handleMuteResult(
                                            ObjectReturn<CodeFpnnResponse> objectReturn) {
                                        super.onNext(objectReturn);
                                        updateMuteState();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        updateMuteState();
                                    }
                                });
                    }
                }
            });
            cameraSwitchView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgoraVideoLiveEngine.getVideoLiveEngine(getContext()).switchCamera();
                }
            });
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guestListener != null) {
                        guestListener.onClose();
                    }
                }
            });
            // Each time the bar opens, the camera switch and mute buttons are shown only for
            // non-owners.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn_container.getVisibility() == View.VISIBLE) {
                        btn_container.setVisibility(View.GONE);
                    } else {
                        btn_container.setVisibility(View.VISIBLE);
                        cameraSwitchView.setVisibility(isOwner ? GONE : VISIBLE);
                        iv_mute.setVisibility(isOwner ? GONE : VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onMute(long uid, int state) {
        // Only events for this tile's uid apply; state 1 means muted and any other value unmuted,
        // so 0 sets muted false.
        if (this.uid == uid) {
            muted = state == 1;
            updateMuteState();
        }
    }

    /**
     * The remaining callbacks are not used by the video tile.
     */
    @Override
    public void onTicketUpdate(long uid, long ticket) {

    }

    @Override
    public void onContributorUpdate(ContributorUpdate update) {

    }

    @Override
    public void onChangeTopic(int topic) {

    }

    @Override
    public void onQuit(long uid) {

    }

    @Override
    public void onBlock(long block) {

    }

    @Override
    public void onRefuse(long refuse) {

    }

    @Override
    public void onApply(int asAdmin) {

    }

    @Override
    public void onAccept(long guestUid, int asAdmin, String extra, String streamUrl) {

    }
}
