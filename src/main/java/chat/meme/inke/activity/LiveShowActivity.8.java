package chat.meme.inke.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.Logger2;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.HotRankInfo;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.gift.TopAreaExhibitionView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.holder.ActPagerHolder;
import chat.meme.inke.manager.ActRtmStatusManager;
import chat.meme.inke.manager.BaseManager;
import chat.meme.inke.manager.GiftBanner;
import chat.meme.inke.manager.LiveRoomWebManager;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.PkManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.UserNumberDisplay;
import chat.meme.inke.manager.WishTaskManager;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.RtmEventMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.FlipAnimationListener;
import chat.meme.inke.view.GradientRampProgressBar;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.RtmStatusView;
import chat.meme.inke.view.WishTaskBottomView;
import com.github.sahasbhop.apngview.ApngDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class LiveShowActivity extends BaseActivity
        implements LiveShowInterface, TranslateURLThread.OnURLTranslatedListener,
        ILiveControlCallback,
        AudienceListCache.AudienceListener, ReactionMessageCache.MessageConsumer, NiceLiveRoomActManager.OnLoadingListener,
        RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener,
        RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener, ShareResultCallback {

    ImageView redEnvelopeIcon;

    /**
     * Static, so it is shared by every instance of this class and its subclasses, not kept per
     * activity.
     */
    public static boolean isForeground;

    public UserNumberDisplay heatScoreManager;

    GradientRampProgressBar progressBar;
    TextView progressText;
    TextView countText;

    RelativeLayout redEnvelopeLayout;
    ImageView envelopeImage;
    View envelopeButton;
    RelativeLayout pkLayout;
    RelativeLayout grabLayout;
    RelativeLayout amountPanel;
    ImageView avatarImage;
    ImageView animImage;
    ImageView envelopeGlowRight;
    ImageView envelopeGrabIcon;
    RelativeLayout bottomContainer;
    FrameLayout rightContainer;
    @Nullable
    @BindView(R.id.wish_task_count_bottom_text)
    TextView wishTaskCountImage;
    @Nullable
    @BindView(R.id.tv_mbean)
    TextView diamondView;
    ViewGroup bubbleContainer;
    TextView countdownText;
    TextView bubbleSubtitleText;
    ValueAnimator countdownAnimator;
    ApngDrawable apngDrawableLeft;
    ApngDrawable apngDrawableBottom;
    protected RedEnvelope2Manager redEnvelope2Manager;
    public GiftPanel giftPanel;
    @Nullable
    @BindView(R.id.bottom_gift_view)
    ViewGroup giftView;
    @Nullable
    @BindView(R.id.paged_view)
    public PagedView pagedView;
    public boolean isFollowed;
    public GiftBanner activityGiftManager;
    /**
     * Volatile because it may be read from threads other than the one that set it.
     */
    protected volatile long userId;
    @BindView(R.id.top_area_exhibition_view)
    TopAreaExhibitionView topAreaExhibitionView;
    public StreamFeed streamFeed;
    protected StreamInfo streamInfo;
    protected long streamId;
    public PkManager pkManager;
    public int currentRoomType;
    protected WishTaskManager wishTaskManager;
    protected boolean isWishTaskActive = false;
    @BindView(R.id.bottom_wish_view)
    ViewStub wishTaskViewStub;
    WishTaskBottomView mWishTaskBottomView;
    @BindView(R.id.pk_layout_stub)
    ViewStub pkViewStub;
    public ArrayList<LiveRoomWebManager> pausableList = new ArrayList<>();
    public ArrayList<ActRtmStatusManager> ceremonyList = new ArrayList<>();
    public Map<GetLiveRoomListEventResponse.RoomActPosition, ActPagerHolder> roomActHolders = new HashMap<>();
    private boolean isPrecautionShown = false;

    public void setRedEnvelopeVisible(boolean visible, int type) {
        if(redEnvelopeLayout != null) {
            if(apngDrawableBottom != null) {
                if (!visible) {
                    apngDrawableBottom.stop();
                }
            }
            // INVISIBLE keeps the layout space. The bottom APNG is stopped only when hiding, and
            // the bubble follows only for type 2.
            redEnvelopeLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (type == 2) {
                bubbleContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void setRedEnvelopeIconVisible(boolean visible) {
        if(redEnvelopeIcon != null) {
            redEnvelopeIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onWishTaskStop(boolean isFinished) {
        // The wish task is removed only when it finished while no live-show activity was in the
        // foreground. A stop that is not finished keeps it.
        if (isFinished && !LiveShowActivity.isForeground) {
            removeWishTask();
        }
    }

    protected void initWishTaskManager() {
        if (wishTaskManager == null) {
            wishTaskManager = new WishTaskManager(this, null);
        }
    }

    protected void removeWishTask() {
        // Posted to the UI thread because it changes views. Any exception is logged and does not
        // propagate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                if(wishTaskManager != null) {
                    wishTaskManager.stopPolling();
                    if(bottomContainer != null) {
                        bottomContainer.removeAllViews();

                        // put a fresh stub back so the slot can be inflated again
                        ActPagerHolder holder = roomActHolders.get(wishTaskManager.getRoomActPosition());
                        if(holder != null) {
                            holder.viewStub = new ViewStub(LiveShowActivity.this);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            holder.viewStub.setLayoutParams(params);

                            holder.viewStub.setInflatedId(holder.inflatedId);
                            bottomContainer.addView(holder.viewStub);
                        }
                    }
                    // Both are cleared, so later wish-task calls see no manager and no container
                    // until they are set again.
                    wishTaskManager = null;
                    bottomContainer = null;
                }
            } catch (Exception e) {
                Logger2.e(e);
            }
            }
        });
    }

    @OnClick({R.id.wish_task_btn_empty, R.id.wish_task_btn_bottom})
    public void showMyWishTask() {
        if (wishTaskManager != null) {
            updateWishTaskBottom(true);

            EventBus.getDefault().post(new Events.PanelOpenedEvent());
        }
    }

    protected void updateWishTaskBottom(boolean needShow) {
        // In landscape a show request is dropped, but a hide request still goes through.
        if(needShow && !isPortrait()) return;
        // The stub is inflated only once. After that rightContainer is non-null, so a second
        // inflate of the removed stub never happens. The manager is wired only if it already
        // exists at this point.
        if (rightContainer == null) {
            rightContainer = (FrameLayout) wishTaskViewStub.inflate();
            mWishTaskBottomView = (WishTaskBottomView) rightContainer.findViewById(R.id.wish_task_bottom_view);
            if (wishTaskManager != null) {
                wishTaskManager.setDataListener(mWishTaskBottomView);
                mWishTaskBottomView.setManager(wishTaskManager);
            }
        }

        if (needShow) {
            showWishTaskBottom();
        } else {
            hideWishTaskBottom(true);
        }
    }

    private void showWishTaskBottom() {
        if (mWishTaskBottomView == null) {
            return;
        }
        // Already visible means nothing is done, so the rank is not hidden again and the state is
        // not queried twice.
        if (mWishTaskBottomView.getVisibility() == View.VISIBLE) {
            return;
        }
        hideRedPacketRank();

        if (wishTaskManager != null) {
            wishTaskManager.queryWishTaskState();
        }
        // Paging stays disabled while the panel is shown. hideWishTaskBottom re-enables it only
        // when isRotation is true.
        if (pagedView != null) {
            pagedView.setEnabled(false);
        }
        mWishTaskBottomView.show(true);
        isFollowed = true;
        isWishTaskActive = true;
    }

    public void hideWishTaskBottom(boolean isRotation) {
        if (pagedView != null) {
            pagedView.setEnabled(isRotation);
        }
        if (mWishTaskBottomView != null) {
            if (mWishTaskBottomView.getVisibility() == View.VISIBLE) {
                mWishTaskBottomView.hide(true);
            }
        }
        setBottomButtonsVisible(isRotation);
        isFollowed = false;
    }

    @Override
    public void onShowWebview(LiveRoomActBean param, WebView webView) {
        LiveRoomWebManager item = (LiveRoomWebManager) findCacheByRoomId(pausableList, param.id);
        // A new manager is added only when none matches this id. A match keeps its state and just
        // takes the new WebView.
        if(item == null) {
            pausableList.add(new LiveRoomWebManager(this, webView, param));
        }
        else {
            item.resetWebView(webView);
        }
    }

    @Override
    public void onRtmStatusview(LiveRoomActBean param, RtmStatusView statusView) {
        ActRtmStatusManager item = (ActRtmStatusManager) findCacheByRoomId(ceremonyList, param.id);
        if(item == null) {
            ceremonyList.add(new ActRtmStatusManager(this, param, statusView));
        }
        else {
            item.bindView(param, statusView);
        }
    }

    public void bindRtmStatusView(LiveRoomActBean param, RtmStatusView statusView) {
        ActRtmStatusManager item;
        // A null param unbinds the view from every ceremony manager. Otherwise only the matching
        // one is unbound.
        if(param == null) {
            if (!CollectionUtils.isCollectionEmpty(ceremonyList)) {
                for (ActRtmStatusManager activity : ceremonyList) {
                    activity.unbindView(statusView);
                }
            }
        }
        else {
            item = (ActRtmStatusManager) findCacheByRoomId(ceremonyList, param.id);
            if(item != null) {
                item.unbindView(statusView);
            }
        }
    }

    /**
     * An empty list or a negative id always yields null. Items are matched by getType() against
     * the id, and the first match wins.
     */
    private BaseManager findCacheByRoomId(ArrayList<? extends BaseManager> pausableList, long id) {
        if(CollectionUtils.isCollectionEmpty(pausableList) || id < 0) {
            return null;
        }

        for(BaseManager item: pausableList) {
            if(item.getType() == id) {
                return item;
            }
        }

        return null;
    }

    @Subscribe
    public void OnWishTaskUpdateEvent(Events.CountEvent countEvent) {
        if (wishTaskCountImage == null) {
            return;
        }
        // Landscape rooms never update this badge.
        if(streamFeed != null && streamFeed.isLandScreenRoom()) {
            return;
        }
        try {
            // Zero hides the badge and a positive count shows it. Negative counts leave the badge
            // unchanged.
            if (countEvent.count == 0) {
                wishTaskCountImage.setVisibility(View.INVISIBLE);
            } else if (countEvent.count > 0) {
                wishTaskCountImage.setText(String.valueOf(countEvent.count));
                wishTaskCountImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            Logger2.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.RtmEvent rtmEvent) {
        if (rtmEvent.message == null) {
            return;
        }
        enqueueMessage(rtmEvent.message);
    }

    public void showHotRankInfo(RtmEventMessage rtmEventData) {
        if (rtmEventData != null && rtmEventData.getHotData() != null) {
            HotRankInfo hotData = rtmEventData.getHotData();
            // Names longer than 8 characters keep 7 and get "...". For example, "abcdefghi" (9)
            // becomes "abcdefg...". The bean is changed in place.
            if (hotData.nickname != null && hotData.nickname.length() > 8) {
                hotData.nickname = hotData.nickname.substring(0, 7).concat("...");
            }
            String rankStr = hotData.convertRankNumToStr(this);
            // Only "up" messages are shown. Other types still have their nickname shortened.
            if ("up".equals(rtmEventData.getType())) {
                String info = String.format(getString(R.string.hot_rank_up), hotData.nickname, rankStr);
                hotData.reactionStr = info;
                hotData.reactionInfo = new HotRankInfo.ReactionInfo(-100, info);
                topAreaExhibitionView.showHotRank(rtmEventData.getHotData());
            }
        }
    }

    private void createRoomActStub(ViewGroup bottomContainer, GetLiveRoomListEventResponse.RoomActPosition position) {
        try {
            bottomContainer.removeAllViews();
            // A position with no holder throws here after the container was already emptied, and
            // the exception is only logged.
            ActPagerHolder holder = roomActHolders.get(position);
            holder.viewStub = new ViewStub(LiveShowActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            holder.viewStub.setLayoutParams(params);

            holder.viewStub.setInflatedId(holder.inflatedId);
            bottomContainer.addView(holder.viewStub);
        } catch (Exception ex) {
            Logger2.e(ex);
        }
    }

    @Override
    public void onRedEnvelopeV2Available(LiveRoomActBean param) {
        if (param != null) {
            // Each call replaces any earlier manager. streamInfo and the personal user info must
            // be non-null here.
            redEnvelope2Manager = new RedEnvelope2Manager(this, streamId, streamInfo.getUid(),
                    PersonalInfoHandler.getUserInfo().getUid(), param.roomActPostion());
            showRedEnvelopeIfAvailable(param);
            redEnvelope2Manager.checkRedEnvelope();
        }
    }

    @Override
    public void onRedEnvelope2Open(RedEventData info) {
        Logger2.e("onRedEnvelope2Open");
        if (redEnvelope2Manager != null) {
            // The count is shown only in the foreground, but the progress and glow are updated
            // either way. info must be non-null.
            if (LiveShowActivity.isForeground) {
                redEnvelope2Manager.showAvailableCount(info, countText);
            }
        } else {
            showNiceLiveRoom();
        }
        updateRedEnvelopeProgress(progressBar, progressText, info.getMaxPoint(), info.getCurrentPoints());
        playUpdateAnim(envelopeGlowRight);
    }

    @Override
    public void onRedEnvelopeCountChange(long count) {
        runOnUiThread(() -> {
                if (countText != null && LiveShowActivity.isForeground) {
                    countText.setText(CommonUtils.formatBadgeCount(count));
                    countText.setVisibility(View.VISIBLE);
                }
            });
    }

    @Override
    public void onRedEnvelopeCountDown(long secs) {
        Logger2.d(" onRedEnvelopeCountDown" + secs);
        if (secs > 0) {
            countdownText.setText(String.valueOf(secs));
        } else {
            setRedEnvelopeVisible(false, 2);
        }
    }

    protected void updateRedEnvelopeProgress(GradientRampProgressBar progress,
                                             TextView progressText, float maxCount, float currentCount) {
        // Posted to the UI thread, so it may be called from any thread.
        runOnUiThread(() -> {
                if (progress != null) {
                    progress.setMaxCount(maxCount);
                    // The current value is capped at the maximum, and the text drops fractions.
                    // For example, max 100 and current 130.6 give "100/ 100", and current 99.7
                    // gives "99/ 100".
                    progress.setCurrentCount(Math.min(currentCount, maxCount));
                    if (progress.getVisibility() != View.VISIBLE) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    if (progressText != null) {
                        progressText.setText(String.valueOf((long) Math.min(currentCount, maxCount)) + "/ " + String.valueOf((long) maxCount));
                        if (progressText.getVisibility() != View.VISIBLE) {
                            progressText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
    }

    protected void showRedEnvelopeIfAvailable(LiveRoomActBean param) {
        if(getRedEnvelopeNativeView(0, 2) == null) {
            return;
        }

        setRedEnvelopeViewVisible(true);
        playCoinAnim(avatarImage);
    }

    protected void showRedEnvelopeReady(String redEnvelopeId, long timeLeftMills, int roomType) {
        runOnUiThread(() -> {
                try {
                    checkRedEnvelopeOpenLayout(2, redEnvelopeId);
                    currentRoomType = roomType;
                    if (timeLeftMills > 0) {
                        countdownText.setVisibility(View.VISIBLE);
                        onRedEnvelopeCountDown(timeLeftMills);
                        if(redEnvelope2Manager != null) {
                            redEnvelope2Manager.startCountDown(timeLeftMills);
                        }
                    } else {
                        // no remaining time given: fall back to a default countdown
                        countdownText.setVisibility(View.VISIBLE);
                        onRedEnvelopeCountDown(20L);
                        if(redEnvelope2Manager != null) {
                            redEnvelope2Manager.startCountDown(20L);
                        }
                    }

                    // Only room types 0 and 1 change the image. Any other type keeps whatever
                    // image was set before.
                    if (currentRoomType == 0) {
                        envelopeImage.setImageResource(R.drawable.image_grabbing_red_envelope);
                        bubbleSubtitleText.setVisibility(View.GONE);
                    } else if (currentRoomType == 1) {
                        envelopeImage.setImageResource(R.drawable.pk_red_open);
                        bubbleSubtitleText.setVisibility(View.VISIBLE);
                    }
                    envelopeButton.setClickable(true);

                    envelopeImage.setVisibility(View.VISIBLE);
                    if (grabLayout != null)  grabLayout.setVisibility(View.INVISIBLE);
                    if (amountPanel != null)  amountPanel.setVisibility(View.INVISIBLE);
                    if (pkLayout != null) pkLayout.setVisibility(View.INVISIBLE);
                    playScaleInAnimation(redEnvelopeLayout);
                    setRedEnvelopeVisible(true, 2);
                } catch (Exception ex) {
                    Logger2.e(ex);
                }
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.IntEvent intEvent) {
        // Value 0 sends and 1 loads the rank. Any other value is ignored.
        switch (intEvent.value) {
            case 0:
                redEnvelope2Manager.sendRedEnvelope2();
                break;
            case 1:
                redEnvelope2Manager.loadRedEnvelopeRank();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.TextEvent envelopeEvent) {
        Logger2.e(" ReadyToGrabRedEnvelope" );
        if (redEnvelope2Manager != null) {
            GrabRedEnvelopeInfo redEnvelopeInfo = redEnvelope2Manager.getGrabResultById(envelopeEvent.text);

            // With no cached result for this id, the ready state is shown as room type 0. A cached
            // result is shown at once instead.
            if(redEnvelopeInfo == null) {
                showRedEnvelopeReady(envelopeEvent.text, -1L, 0);
            }
            else {
                onNativeGrabedRedEnvelope(redEnvelopeInfo, 2);

                playScaleInAnimation(redEnvelopeLayout);
                setRedEnvelopeVisible(true, 2);
            }
        } else {
            showNiceLiveRoom();
        }
    }

    private void startRedEnvelopeAnimation(View flipView) {
        bubbleContainer.setVisibility(View.INVISIBLE);

        // The animator and its listeners are built once and reused. Later calls only reset the
        // values to 0 to 180 and restart, so the repeat count is fixed on the first call.
        if (countdownAnimator == null) {
            countdownAnimator = new ObjectAnimator();
            // Repeat count is the remaining time times 1000 divided by the 600 ms cycle, plus four
            // spare cycles, or 35 when there is no data. For example, a remaining time of 3 gives
            // 3000 / 600 = 5, plus 4, so 9 repeats (ten 600 ms cycles).
            countdownAnimator.setRepeatCount(redEnvelope2Manager.getData() !=null && redEnvelope2Manager.getData().getRemainingTime() > 0L ?
                    (int) (redEnvelope2Manager.getData().getRemainingTime() * 1000L / 600L + 4L) : 35);
            countdownAnimator.setTarget(flipView);
            countdownAnimator.setDuration(600L);
            FlipAnimationListener animListener = new FlipAnimationListener(flipView);
            countdownAnimator.addUpdateListener(animListener);
            countdownAnimator.addListener(new Animator.AnimatorListener() {
                // Shared by all four callbacks. It is true once the result flip has begun or the
                // animation was cancelled. It is reset in onAnimationEnd, so the animator can be
                // reused.
                boolean isFlipping = false;
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Reaching the end without a flip means every repeat passed with no grab
                    // result, so the no-win state is shown. A cancel sets isFlipping first, so a
                    // cancelled run never shows it.
                    if (!isFlipping && redEnvelope2Manager != null) {
                        showRedEnvelopeNoWin();
                    }
                    isFlipping = false;
                    if (bubbleContainer != null) {
                        bubbleContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isFlipping = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // At the first repeat where a grab result exists, the next cycle turns the
                    // view from 180 to 360 degrees and shows the result. The repeat after that, or
                    // any repeat once the manager is gone, ends the animator.
                    if (!isFlipping && redEnvelope2Manager != null) {
                        if (redEnvelope2Manager.getGrabResult() != null) {
                            isFlipping = true;
                            countdownAnimator.setFloatValues(180f, 360f);
                            animListener.setFlipping(true);
                            onNativeGrabedRedEnvelope(redEnvelope2Manager.getGrabResult(), 2);
                        }
                    } else {
                        animator.end();
                    }
                }
            });
        }

        if (countdownText != null) countdownText.setVisibility(View.GONE);
        if (animImage != null) animImage.setVisibility(View.INVISIBLE);

        // This must come after the lazy setup. A previous run may have left the values at 180 to
        // 360 from the result flip.
        countdownAnimator.setFloatValues(0f, 180f);
        countdownAnimator.start();
    }

    public void hideRedEnvelope() {
        if (apngDrawableLeft != null)  apngDrawableLeft.stop();
        avatarImage.setVisibility(View.INVISIBLE);
        envelopeGlowRight.setVisibility(View.INVISIBLE);
        envelopeGrabIcon.setVisibility(View.INVISIBLE);
        redEnvelopeIcon.setImageResource(R.drawable.ic_red_n);
        redEnvelopeIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        countText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPKAvailable(LiveRoomActBean param, ViewGroup bottomContainer) {
        pkManager = new PkManager(this, streamInfo.getUid(), streamId, bottomContainer, pkViewStub.inflate(), param);
    }

    void updatePkInfo(RtmEventMessage rtmEventData) {
        // The update is dropped unless the message carries PK data for the live id of the current
        // PK manager.
        if (rtmEventData == null || pkManager == null ||
            rtmEventData.getActivityId() != pkManager.getLiveId() || rtmEventData.getPkData() == null) {
            Logger2.e("showPkInfoChanged null");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pkManager.setPkLayout(rtmEventData.getPkData());
            }
        });
    }

    @Override
    public void onCeremony(LiveRoomActBean param, boolean isAnim) {
        Logger2.e("CeremonyManager onCeremony : %b", isAnim);
    }

    @Override
    public void onChristmas(LiveRoomActBean param, boolean isAnim) {
        Logger2.e("onChristmas : %b", isAnim);
    }

    protected void handleHeatScoreMessage(String event, JSONObject json) throws Exception {
        if ("update_heat_score".equals(event)) {
            // Parsed on the calling thread. A missing "data" or "score" throws to the caller. The
            // UI update is skipped once the activity is finishing.
            JSONObject data = json.getJSONObject("data");
            long heatScore = data.getLong("score");
            runOnUiThread(()-> {
                if (isFinishing()) {
                    return;
                }
                heatScoreManager.setNumber(heatScore);
            });
        }
    }

    @Override
    public void finish() {
        // The PK singleton is detached after finishing, so it keeps no reference to this activity.
        super.finish();
        NewPKManager.getInstance().attachActivity(null);
        NewPKManager.getInstance().onDetach();
    }

    @Override
    public void onGiftCom(LiveRoomActBean param, ViewGroup bottomContainer) {
        // Only one banner exists per activity. A banner without a root view is hidden and dropped,
        // so a later call can try again.
        if(activityGiftManager == null) {
            activityGiftManager = new GiftBanner(this, param, userId, bottomContainer);
            if(activityGiftManager.rootView == null) {
                activityGiftManager.hide();
                activityGiftManager = null;
            }
        }
    }

    @Subscribe
    public void onNetworkConnected(Events.ConnectedEvent event) {
        // Runs only when the event reports a connection. Pending beauty resources are fetched even
        // without a banner.
        if (event == null || !event.connected) return;
        if (activityGiftManager != null) {
            activityGiftManager.start();
        }
        BeautyController.getInstance().downloadPendingResources();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(Events.StreamActionEvent event) {
        // Only events whose code equals this instance's hashCode are handled, so results meant for
        // another activity are ignored. Cast failures are logged.
        if (isFinishing() || event == null || event.payload == null || event.code != hashCode()) {
            return;
        }
        try {
            switch (event.action) {
                case ACTION_START:
                    StartCastResponse startCastResponse = (StartCastResponse) event.payload;
                    showPrecaution(startCastResponse.bulletin);
                    break;
                case ACTION_WATCH:
                    ViewLiveReponse viewLiveReponse = (ViewLiveReponse) ((ObjectReturn) event.payload).getReturnObject(ViewLiveReponse.class);
                    showPrecaution(viewLiveReponse.bulletin);
                    break;
                default:
                    break;
            }
        } catch (Throwable tr) {
            Logger2.log(tr, TAG);
        }
    }

    private void showPrecaution(String content) {
        Logger2.d("PRECAUTION: " + content);
        // The bulletin is shown at most once per activity. An empty bulletin does not use up that
        // one chance.
        if (isPrecautionShown || TextUtils.isEmpty(content))
            return;
        isPrecautionShown = true;

        ChatMessage2 message = new ChatMessage2(content);
        message.setType(0);
        enqueueMessage(message);
    }

    public void openGiftPanel() {
        if(giftView != null && giftPanel.isPanelOpen()) {
            giftPanel.toggleGiftPanel(true);
            refreshBalanceView();
            setBottomButtonsVisible(false);
        }
    }

    @OnClick({2131298409, 2131297408})
    public void showMyAccountBalance() {
        openMCoinPage();
        logEvent("finance_deposit_show", "", "", 0L, "live_room");
        EventBus.getDefault().post(new Events.PanelOpenedEvent());
    }

    public void refreshBalanceView() {
        UserInfo userInfo =  PersonalInfoHandler.getUserInfo();
        // With no user info, none of the balance views are touched.
        if (userInfo == null) return;
        if (diamondView != null) {
            diamondView.setText(String.valueOf(userInfo.getBalance()));
        }
        if (giftPanel != null && giftPanel.tv_vcurrency != null) {
            String vcurrency = String.valueOf(userInfo.vDiamonds);
            giftPanel.tv_vcurrency.setText(vcurrency);
        }
        if (giftPanel != null && giftPanel.fastGiftButton != null) {
            giftPanel.fastGiftButton.refreshBalanceView();
        }
    }

    public void closeGiftPanel(){
        giftPanel.toggleGiftPanel(false);
        setBottomButtonsVisible(true);
    }
}
