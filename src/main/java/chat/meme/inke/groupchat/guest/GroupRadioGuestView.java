/*
 * Shows one participant of a voice group chat as a tile with a portrait, a talking wave and
 * controls for the owner or the viewer's own tile. bindUser inflates and binds the layout,
 * registers voiceEventListener with the shared Agora voice engine, and fetches the user card
 * asynchronously to load the portrait. Speaker reports reach updateVoiceWave through that
 * listener, which shows the wave animation only while this tile's uid speaks at volume 50 or more.
 * The mute button flips muted and applies it to this device's outgoing audio. Attach and detach
 * pair the voice handler and GroupChatManager registrations, and bindUser must run before either
 * delivers events, because the bound views are null until then.
 */
package chat.meme.inke.groupchat.guest;

import app.log.Logger2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.GroupChatVoiceHandler;
import chat.meme.inke.groupchat.model.ContributorUpdate;
import chat.meme.inke.groupchat.presenter.GroupChatTokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatVoiceListener;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import chat.meme.videosdk.audio.VoicerBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupRadioGuestView extends FrameLayout implements GroupBaseGuestView, GroupChatCallBack {

    /**
     * Participant shown by this tile; it is compared with speaker uids and with the logged-in uid
     * to decide wave updates and who may open the controls.
     */
    long uid;
    /**
     * Set by bindUser; true hides the mute button and keeps uid 0 speaker entries from being
     * claimed by this tile.
     */
    boolean isOwner;
    /**
     * Local mute choice of this device, changed only by the mute button; while true the wave stays
     * hidden whatever the speaker reports say.
     */
    boolean muted = false;

    @BindView(R.id.iv_mute) ImageView iv_mute;
    @BindView(R.id.btn_container) View btn_container;

    @BindView(R.id.portrait_view) MeMeDraweeView portrait_view;
    @BindView(R.id.wave_view) MeMeDraweeView wave_view;

    /**
     * Receives close taps and the quit of this tile's uid; when null, both are dropped.
     */
    private OnGuestListener guestListener;

    public GroupRadioGuestView(@NonNull Context context) {
        super(context);
    }

    public GroupRadioGuestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGuestListener(OnGuestListener listener) {
        this.guestListener = listener;
    }

    /**
     * Redraws the mute icon and the wave from muted, then pushes the same flag to the engine's
     * local audio stream, so the tile and this device's microphone change together.
     */
    void updateMuteState() {
        iv_mute.setImageResource(muted ? R.drawable.radio_btn_mute_close : R.drawable.radio_btn_mute_open);
        wave_view.setVisibility(muted ? View.GONE : View.VISIBLE);
        AgoraVoiceLiveEngine
                .getVoiceLiveEngine(StreamingApplication.getInstance())
                .muteLocalAudioStream(muted);
    }

    /**
     * Walks the speaker list until it finds this tile's uid and stops there; tiles with no entry
     * keep their current wave state. Example: tile uid 42, viewer 42, not owner, report [{uid 0,
     * volume 80}]: the entry becomes 42, matches, and the wave is shown with its animation loaded;
     * at volume 30 it would be hidden again in the same pass.
     */
    public void updateVoiceWave(List<VoicerBean> arrays) {
        // Muted tiles ignore reports entirely and only make sure the wave is hidden.
        if (muted) {
            wave_view.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < arrays.size(); i++) {
            Logger2.d("updateVoiceWebPAnim----" + arrays.get(i).uid + "---" + arrays.get(i).valume);
            VoicerBean bean = arrays.get(i);
            // An entry with uid 0 is taken for this tile when it shows the local user and is not
            // the owner's. The bean is changed in place, so any later reader of the same list sees
            // the new uid.
            if (bean.uid == 0 && !isOwner && uid == LoginSession.getUid()) {
                bean.uid = (int) uid;
            }

            if (uid != bean.uid) {
                continue;
            }
            // The animation is loaded only on the switch from hidden to visible, so repeated loud
            // reports do not reload it each time.
            if (wave_view.getVisibility() != View.VISIBLE) {
                wave_view.setVisibility(View.VISIBLE);
                ImageLoader
                        .with(wave_view)
                        .load(R.drawable.webp_group_chat_voice);
            }
            // Below 50 the entry counts as silent and the wave is hidden; the next loud report
            // then passes the check above and loads the animation again.
            if (bean.valume < 50) {
                wave_view.setVisibility(View.GONE);
            }
            break;  // 自己已更新，无需在遍历下面的人
        }
    }

    /**
     * Each call inflates another copy of the layout into this view, so it should run once. The
     * voice handler added here is removed in onDetachedFromWindow and added again on re-attach.
     */
    public void bindUser(long uid, boolean isOwner) {
        this.isOwner = isOwner;
        this.uid = uid;
        // Inflating with attachToRoot true adds the layout as children of this view, which
        // ButterKnife.bind needs in order to find the ids on the next line.
        LayoutInflater.from(StreamingApplication.getContext()).inflate(R.layout.group_radio_wrapper, this, true);
        ButterKnife.bind(this);

        // Owners get no mute button on their tile.
        if (this.isOwner) {
            iv_mute.setVisibility(View.GONE);
        }

        AgoraVoiceLiveEngine
                .getVoiceLiveEngine(StreamingApplication.getInstance())
                .addEventHandler(voiceEventListener);

        // The card is fetched on the io scheduler and delivered on the main thread; a null card
        // leaves the portrait unset, and a failure goes to SimpleSubscriber's own onError.
        FpnnClient
                .getUserCard(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), uid, new SimpleSubscriber(null) {
                    @Override
                    public void onNext(Object o) {
                        handleUserCard((ObjectReturn) o);
                    }

                    public void handleUserCard(ObjectReturn<UserCard> returns) {
                        UserCard card = returns.getReturnObject(UserCard.class);
                        if (card == null) {
                            return;
                        }
                        loadPortrait(card.getPortraitUrl());
                    }
                });

    }

    /**
     * Skips an empty url, and also skips loading when the tile is not visible at the moment the
     * card arrives; nothing retries it later. It preloads the wave animation, then hides the wave
     * until a speaker report shows it.
     */
    private void loadPortrait(String portrait) {
        if (TextUtils.isEmpty(portrait) || getVisibility() != View.VISIBLE) {
            return;
        }

        ImageLoader
                .with(portrait_view)
                .load(portrait);
        ImageLoader
                .with(wave_view)
                .load(R.drawable.webp_group_chat_voice);
        wave_view.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_close)
    public void onClickClose() {
        if (guestListener != null) {
            guestListener.onClose();
        }
    }

    @OnClick(R.id.root_view)
    public void onClickRoot() {
        // Only the owner, or the viewer on their own tile, can toggle the control bar; taps from
        // anyone else do nothing.
        if (isOwner || uid == LoginSession.getUid()) {
            if (btn_container.getVisibility() == View.VISIBLE) {
                btn_container.setVisibility(View.GONE);
            } else {
                btn_container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The new state is applied locally only; no request is sent to the server.
     */
    @OnClick(R.id.iv_mute) public void onClickMute() {
        muted = !muted;
        updateMuteState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so a detached tile gets neither
        // speaker reports nor manager callbacks.
        AgoraVoiceLiveEngine
                .getVoiceLiveEngine(StreamingApplication.getInstance())
                .addEventHandler(voiceEventListener);
        GroupChatManager.getInstance().addCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AgoraVoiceLiveEngine
                .getVoiceLiveEngine(StreamingApplication.getInstance())
                .removeEventHandler(voiceEventListener);
        GroupChatManager.getInstance().removeCallback(this);
    }

    /**
     * This and the other empty callbacks are not used by the radio tile; only onQuit acts.
     */
    @Override
    public void onMute(long uid, int state) {

    }

    @Override
    public void onTicketUpdate(long uid, long ticket) {

    }

    @Override
    public void onContributorUpdate(ContributorUpdate update) {
        // do nothing
    }

    @Override
    public void onChangeTopic(int topic) {

    }

    @Override
    public void onQuit(long uid) {
        // Quit events for other participants are ignored; only this tile's uid is forwarded to the
        // listener.
        if (uid == this.uid && guestListener != null) {
            guestListener.onQuit();
        }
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


    /**
     * Created as a field initializer, so it exists before bindUser adds it to the engine; it
     * forwards speaker lists to updateVoiceWave and handles token refresh requests.
     */
    private GroupChatVoiceHandler voiceEventListener = new GroupChatVoiceHandler(new OnGroupChatVoiceListener() {

        @Override
        public void onVoiceSpeaker(List<VoicerBean> voicerBeans) {
            updateVoiceWave(voicerBeans);
        }

        // Created on the first token request and reused for later ones.
        private ITokenPresenter tokenPresenter;

        @Override
        public void onRequestToken() {
            if (tokenPresenter == null) {
                tokenPresenter = new GroupChatTokenPresenter();
            }
            // The new token is handed straight to the engine's renewToken when the presenter
            // reports it.
            tokenPresenter.requestNewToken(new ITokenPresenter.OnTokenRefreshListener() {

                @Override
                public void onRefreshAgoraToken(String token) {
                    AgoraVoiceLiveEngine
                            .getVoiceLiveEngine(StreamingApplication.getInstance())
                            .renewToken(token);
                }
            });
        }
    });
}
