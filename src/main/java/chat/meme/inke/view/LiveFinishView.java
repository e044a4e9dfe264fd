/*
 * Shows the end-of-broadcast screen: a blurred background and a portrait, the broadcast's
 * statistics, a follow toggle for the streamer, a contact-support entry for banned broadcasts and
 * a button back to the main screen. bindData stores the stream id, user id, status and optional
 * summary, picks the visible section, and then either renders the summary or fetches one through
 * ConfigClient. While attached, the view listens on EventBus, so a LiveFinishEvent triggers a new
 * fetch and a UserResultEvent for the shown user refreshes the follow button.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.GiveStarDialog;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.HelpshiftLanguageCallable;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;

import com.helpshift.support.Support;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveFinishView extends FrameLayout {

    /**
     * Tag used with Logger2 when the summary fetch fails.
     */
    public final static String MYTAG = "LiveFinishView";

    @BindView(R.id.live_finish_cover_placeholder)
    MeMeDraweeView backgroundView;

    @BindView(R.id.portrait)
    MeMeDraweeView portrait;

    @BindView(R.id.live_finish_normal)
    ViewGroup liveFinishNormalVG;

    @BindView(R.id.live_finish_ban)
    ViewGroup liveFinishBanVG;

    @BindView(R.id.live_finsh_ban_contact_service)
    View contactServiceView;

    @BindView(R.id.btn_follow)
    TextView btnFollow;

    @BindView(R.id.vg_follow)
    ViewGroup vgFollow;

    @BindView(R.id.live_finish_online_time)
    TextView onLineTimeView;

    @BindView(R.id.live_finish_viewers)
    TextView viewerNumView;

    @BindView(R.id.live_finish_likes)
    TextView likesView;

    @BindView(R.id.live_finish_gain_beans)
    TextView mBeansView;

    @BindView(R.id.tv_back_home)
    TextView tv_back_home;


    /**
     * Result code from bindData. 2 shows the ban section with the support link, 3 and 4 show the
     * stats with the follow section, and 1 shows the stats alone; only status 1 can open the
     * GiveStarDialog.
     */
    private int liveStatus;
    private long targetUid;
    private long streamId;
    private LiveStreamSummary summary;

    public LiveFinishView(@NonNull Context context) {
        super(context);
        init();
    }

    public LiveFinishView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveFinishView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        // Inside AudienceActivity the layout follows its orientation; any other host gets the
        // portrait layout.
        if (context instanceof AudienceActivity) {
            AudienceActivity activity = (AudienceActivity) context;
            boolean isPortrait = activity.isPortrait();
            if (isPortrait) {
                LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish, this, true);
            } else {
                LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish_land, this, true);
            }
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_live_finish, this, true);
        }
        // Must run after inflation, because the generated binder looks up required ids among this
        // view's children and throws if one is absent.
        ButterKnife.bind(this);
    }

    /**
     * The fields are stored before initView and the network load, both of which read them. A null
     * summary starts a fetch; a non-null one is stored and rendered here.
     */
    public void bindData(long streamId, long uid, String background, int result, LiveStreamSummary summary) {
        // These fields must be set first, because initView and getLiveDataFromNetwork read them.
        this.streamId = streamId;
        this.summary = summary;
        this.targetUid = uid;
        this.liveStatus = result;

        // Background and section visibility are set before the summary branch, so they appear even
        // while a fetch is pending or when no fetch runs.
        setBG(background);
        initView();
        if (LocaleUtils.isEnglish()) {
            btnFollow.setTypeface(Typeface.DEFAULT_BOLD);
            tv_back_home.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (summary == null) {
            getLiveDataFromNetwork();
        } else {
            updateSummaryViews();
        }
    }

    private void initView() {
        switch (liveStatus) {
            case 2:
                liveFinishBanVG.setVisibility(VISIBLE);
                contactServiceView.setVisibility(VISIBLE);
                break;
            case 3:
            case 4:
                liveFinishNormalVG.setVisibility(VISIBLE);
                showFollowSection();
                break;
            case 1:
                liveFinishNormalVG.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    private void getLiveDataFromNetwork() {
        // A stream id of zero or less skips the fetch, leaving the statistics as laid out.
        if (streamId <= 0) {
            return;
        }

        // When offline, only a toast is shown and no retry is scheduled; a later LiveFinishEvent
        // is the next chance to fetch.
        if (!NetworkUtils.isNetworkConnected()) {
            new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
        } else {
            SimpleSubscriber<LiveStreamSummary2> simpleSubscriber = new SimpleSubscriber<LiveStreamSummary2>(getContext()) {
                @Override
                public void onNext(LiveStreamSummary2 result) {
                    onSummaryLoaded(result);
                }

                public void onSummaryLoaded(LiveStreamSummary2 liveStreamSummary2) {
                    super.onNext(liveStreamSummary2);
                    // A null response or missing data sets summary to null, and updateSummaryViews
                    // then returns without touching the views.
                    LiveStreamSummary liveStreamSummary = liveStreamSummary2 != null ? liveStreamSummary2.data : null;
                    LiveFinishView.this.summary = liveStreamSummary;
                    updateSummaryViews();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger2.error(e, MYTAG);
                }
            };

            // The request runs on the io scheduler and results arrive on the main thread, which is
            // required because the callback writes to views.
            ConfigClient.getInstance().getSummary2(streamId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(simpleSubscriber);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveFinishEventResult(Events.LiveFinishEvent liveFinishEvent) {
        // The stream id from the event replaces the stored one; the old summary is replaced only
        // when the new fetch delivers.
        this.streamId = liveFinishEvent.liveId;
        getLiveDataFromNetwork();
    }

    private void updateSummaryViews() {
        if (summary == null) {
            return;
        }

        // getDuration feeds DateUtils.formatElapsedTime, which reads the value as seconds, so 3725
        // becomes 1:02:05.
        long timeOfDuration = summary.getDuration();
        long viewCount = summary.heat;
        long numOfNewFans = summary.getNewFans();
        long numOfIncomeBeans = summary.getIncomeBeans();

        // Nothing is written unless the duration is positive. Inside that, each counter is written
        // only when it is above zero, so a zero count keeps the layout's default text.
        if (timeOfDuration > 0) {
            onLineTimeView.setText("  " + DateUtils.formatElapsedTime(timeOfDuration));

            if (viewCount > 0) {
                viewerNumView.setText(String.valueOf(viewCount));
            }

            if (numOfNewFans > 0) {
                likesView.setText(String.valueOf(numOfNewFans));
            }

            if (numOfIncomeBeans > 0) {
                mBeansView.setText(String.valueOf(numOfIncomeBeans));
                // For status 1 with beans earned, the rating dialog opens when SettingsHandler's
                // count is below 10 and not -100, and the count is reset afterwards. The host
                // context is cast to Activity, so the view must sit in an Activity.
                if (liveStatus == 1) {
                    int fansCount = SettingsHandler.getFansCount();
                    if (fansCount != -100 && fansCount < 10) {
                        GiveStarDialog dialog = new GiveStarDialog((Activity) getContext());
                        dialog.show();
                        SettingsHandler.resetFansCount();
                    }

                }
            }
        }
    }

    private void setBG(String background) {
        // A null or empty URL leaves both images unchanged; otherwise the same URL loads blurred
        // into the background and unblurred into the portrait.
        if (!TextUtils.isEmpty(background)) {
            ImageLoader.with(backgroundView).blur(10).load(background);
            ImageLoader.with(portrait).load(background);
        }
    }

    private void showFollowSection() {
        // Sets the button's label and background before the section is shown.
        updateFollowButton();
        vgFollow.setVisibility(VISIBLE);
    }

    @OnClick(R.id.btn_back_homepage)
    public void backHomepage() {
        // Starts MainActivity and then finishes the host context, which must be an Activity for
        // the cast to succeed.
        getContext().startActivity(new Intent(getContext(), MainActivity.class));
        ((Activity) getContext()).finish();
    }

    @OnClick(R.id.live_finsh_ban_contact_service)
    public void clickContactServiceView() {
        // Helpshift setup and the conversation launch share one try block, and any exception is
        // only printed, so a failed launch leaves the screen as it was.
        try {
            Support.setUserIdentifier(FlavorConfig.getUserIdentifier());
            Support.setMetadataCallback(new HelpshiftLanguageCallable(getContext()));
            Support.showConversation((Activity) getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.vg_follow)
    public void switchFollowState() {
        // The follow state is read from PersonalInfoHandler at tap time, and both callbacks
        // refresh the button only on success.
        if (PersonalInfoHandler.isFollowed(targetUid)) {
            PersonalInfoHandler.unfollow(targetUid, (view, success) -> {
                if (success) {
                    updateFollowButton();
                }

            }, null);
        } else {
            // The current host and stream are captured before switching, so the follow callback
            // can switch back to them whether or not the follow succeeded.
            final long myUserId = RtmHandler.getHostId();
            final long myStreamId = RtmHandler.getCurrentStreamId();
            // The streamer's stream is made current for the duration of the follow request, and
            // the callback below switches back.
            RtmHandler.switchStream(targetUid, this.streamId, RtmHandler.getStreamFlag());
            PersonalInfoHandler.follow(targetUid, (view, success) -> {
                if (success) {
                    updateFollowButton();
                    Logger2.d("DataTracker Follow Follow FollowAtLivestreamEnd ");
                }
                Logger2.d("restore uid: %d, sid: %d", myUserId, myStreamId);
                RtmHandler.switchStream(myUserId, myStreamId, RtmHandler.getStreamFlag());
            }, "live_end", null);
        }
    }


    private void updateFollowButton() {
        // The button is hidden for an unset uid (zero or less) and for the logged-in user's own
        // uid.
        if (targetUid <= 0 || targetUid == LoginSession.getUid()) {
            vgFollow.setVisibility(View.GONE);
            return;
        }

        boolean isFollowed;
        // Guests always see the unfollowed state, whatever PersonalInfoHandler holds.
        if (LoginSession.isGuest()) {
            isFollowed = false;
        } else {
            isFollowed = PersonalInfoHandler.isFollowed(targetUid);
        }
        if (isFollowed) {
            btnFollow.setText(R.string.followed);
            vgFollow.setBackgroundResource(R.drawable.bg_common_round_50_gray);
            btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_icon_followed, 0, 0, 0);
        } else {
            btnFollow.setText(R.string.follow);
            vgFollow.setBackgroundResource(R.drawable.bg_common_round_50);
            btnFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_icon_attention, 0, 0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(Events.UserResultEvent result) {
        if (result == null) {
            return;
        }

        // Only events whose uid matches the displayed streamer refresh the button.
        boolean isSuccess = result != null && result.uid == targetUid;

        if (isSuccess) {
            updateFollowButton();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is guarded because a view can be attached more than once. The matching
        // unregister on detach stops the bus from delivering to the view after it leaves the
        // window.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
