package chat.meme.inke.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import chat.meme.china.R;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftDescription;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftSendChoiceGroupView;
import chat.meme.inke.gift.GiftSenderInfo;
import chat.meme.inke.gift.GiftAnimController;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.gift.view.GiftSendLeftView;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.ui.GroupChatView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.im.live.LiveRoomIMActivity;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.live_room.enter.NobilityEnterView;
import chat.meme.inke.operate_activity.redpackege.dialog.GrabRedPackageDialog;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.rtm.PromotionInfo2;
import chat.meme.inke.rtm.RoomStatsMessage;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.BitmapUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.PagedView;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public abstract class LiveShowActivity extends BaseActivity
        implements
        LiveShowInterface,
        TranslateURLThread.OnURLTranslatedListener,
        ILiveControlCallback, AudienceListCache.AudienceListener,
        ReactionMessageCache.MessageConsumer,
        NiceLiveRoomActManager.OnLoadingListener,
        RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener, RedEnvelopeManager.OnRedEnvelopeStatusChangeListener,
        TextRTMManager.KickoutListener, ShareResultCallback {

    /**
     * Volatile so that a write from one thread is seen by reads on another without locking.
     */
    protected volatile long userId;


    @Nullable
    @BindView(R.id.paged_view)
    public PagedView pagedView;

    @Nullable
    @BindView(R.id.performer_status)
    ViewGroup performerStatus;
    @Nullable
    @BindView(R.id.performer_end)
    TextView performerLiveEnd;
    @Nullable
    @BindView(R.id.performer_back)
    TextView performerBack;
    @Nullable
    @BindView(R.id.total_audience)
    TextView performerAudience;
    @Nullable
    @BindView(R.id.performer_view)
    ImageView performerView;

    @BindView(R.id.group_chat_view)
    public GroupChatView groupChatView;

    @Nullable
    @BindView(R.id.nobility_container)
    NobilityEnterView nobilityContainer;

    @BindView(R.id.choice_group_gift_view)
    GiftSendChoiceGroupView choiceGroupView;
    @BindView(R.id.send_left_btn)
    GiftSendLeftView sendLeftView;

    protected long streamId;

    public BarrageManager chatManager;

    protected AgentLiveControlManager agentManager;

    protected FlexibleTimer liveTimer;
    protected RoomStatsMessage messageSession;

    public GiftAnimController broadcastStatus;
    public boolean isAudioMuted;
    public StreamFeed streamFeed;

    public NiceLiveRoomActManager niceLiveRoomManager;
    protected StreamInfo streamInfo;

    protected boolean isLiveStarted;

    GrabRedPackageDialog grabRedPackageDialog;

    private ShareBottomViewManager.ShareDestination shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
    public String language;//must be initialized before sending gift
    /**
     * Static, so one value is shared by every instance of every subclass. The code treats true as
     * the streamer side, as isRtmTargetMatch shows.
     */
    public static boolean extraViewEnabled;
    public GiftPanel giftPanel;
    /**
     * Must stay non-null, because onRtmLiveEnd calls equals on it directly.
     */
    protected String exitSource = "";
    protected boolean hasSentGift = false;


    /**
     * An empty image URL gives a failure toast and no share. shareDestination becomes Twitter only
     * when ShareUtil reports success. On the image path that happens later, in the observer. The
     * share view is hidden right away in every case.
     */
    public void shareToTwitter(String imageUrl) {
        if (streamInfo == null) return;
        String tweetStr = getResources().getString(R.string.twitter_live_share,
                PersonalInfoHandler.getUserInfo().getNickName(),
                streamInfo.getTitle(),
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())));
        if (!TextUtils.isEmpty(imageUrl)) {
            // This branch turns the image into a Uri on a background path and tweets it. The else
            // branch passes the URL as text.
            if (com.facebook.common.util.UriUtil.isNetworkUri(com.facebook.common.util.UriUtil.parseUriOrNull(imageUrl))) {
                BitmapUtils.shareImage(imageUrl, new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleUri((Uri) obj);
                    }

                    public void handleUri(Uri uri) {
                        boolean shared = ShareUtil.shareToTwitterImage(LiveShowActivity.this, tweetStr, "", uri);
                        if (shared) {
                            shareDestination = ShareBottomViewManager.ShareDestination.Twitter;
                        }
                    }
                });
            } else {
                boolean shared = ShareUtil.shareToTwitterText(this, tweetStr, "", imageUrl);
                if (shared) {
                    shareDestination = ShareBottomViewManager.ShareDestination.Twitter;
                }
            }
        } else {
            new MemeToast(this, getString(R.string.share_failure)).show();
        }
        hideShareView(true);
    }


    /**
     * The streamer side shares its own cover directly. A viewer fetches the streamer's user info
     * first and shares that cover when it arrives. hideShareView runs before the fetch returns.
     */
    public void shareCover() {
        if (streamInfo == null)
            return;
        if (extraViewEnabled) {
            ShareUtil.shareImageUriToInstagram(this, PersonalInfoHandler.getUserInfo().getCoverUrl());
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
            UserInfoParams para = new UserInfoParams(streamInfo.getUid());

            FpnnClient.getUserInfo(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), para, new SimpleSubscriber(this) {
                @Override
                public void onNext(Object t) {
                    handleUserInfo((ObjectReturn<UserInfo>) t);
                }

                public void handleUserInfo(ObjectReturn<UserInfo> info) {
                    super.onNext(info);
                    UserInfo userinfo = info.getReturnObject(UserInfo.class);
                    if (userinfo == null) {
                        return;
                    }
                    progressDialog.cancel();
                    ShareUtil.shareImageUriToInstagram(LiveShowActivity.this, userinfo.getCoverUrl());
                    Timber.e(" userinfo = %s", userinfo.toString());

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    progressDialog.cancel();
                }
            });
        }
        hideShareView(true);
    }


    public void copyLink() {
        if (streamInfo == null)
            return;
        // Copying needs no confirmation from another app, so success is reported and logged
        // straight away. shareDestination is left unchanged.
        ShareUtil.copyToClipboard(getApplicationContext(),
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())));
        new MemeToast(this, getString(R.string.copy_link_success)).show();
        hideShareView(true);
        ShareUtil.reportShareSuccess(0, "CopyLink");

        logShareSuccess("link");
    }

    public void shareToWechat(ShareUtil.WechatScene timeline) {
        if (streamInfo == null) {
            Timber.d("curStreamInfo is null");
            return;
        }
        Timber.d("curStreamInfo=%s", streamInfo.toString());
        // The stream title is used when non-empty, otherwise the share_text line. A viewer's line
        // names the streamer from streamFeed, empty if it is null. The cast side names itself.
        String sourceShareTitle = streamInfo.getTitle();
        String temp = "";
        if (!isCast()) {
            temp = getResources().getString(R.string.share_text, (streamFeed == null ? "" : streamFeed.getNickname()));
        } else {
            temp = getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
        }
        String shareTitle = StringUtils2.isEmpty(sourceShareTitle) ? temp : sourceShareTitle;

        // Without a stream feed the user's own cover is used as the share image.
        String remoteUrl = "";
        if (streamFeed == null) {
            remoteUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
        } else {
            remoteUrl = ImageLoader.resolveUrl(streamFeed.getCoverUrl());
        }
        // The WeChat-specific share URL is preferred and the general share URL is the fallback.
        ShareUtil.shareToWechatWithImageUrl(shareTitle, temp,
                appendLiveRoomType(UrlParamAppender.appendChannel(TextUtils.isEmpty(streamInfo.getShareUrlWechat()) ? streamInfo.getShareUrl() : streamInfo.getShareUrlWechat())),
                remoteUrl,
                timeline
        );
        // Set without checking whether the share went through, unlike the Twitter path.
        shareDestination = timeline == ShareUtil.WechatScene.SESSION ? ShareBottomViewManager.ShareDestination.WeChatSession : ShareBottomViewManager.ShareDestination.WeChatTimeline;
        hideShareView(true);
    }


    private void shareToQq() {
        if (streamInfo == null) {
            Timber.d("curStreamInfo is null");
            return;
        }
        String remoteUrl = "";
        if (streamFeed == null) {
            remoteUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
        } else {
            remoteUrl = ImageLoader.resolveUrl(streamFeed.getCoverUrl());
        }
        String sourceShareTitle = streamInfo.getTitle();

        // Uses the same URL preference and title fallback as shareToWechat.
        String shareUrl = TextUtils.isEmpty(streamInfo.getShareUrlWechat()) ? streamInfo.getShareUrl() : streamInfo.getShareUrlWechat();
        String temp = "";
        if (!isCast()) {
            temp = getResources().getString(R.string.share_text, (streamFeed == null ? "" : streamFeed.getNickname()));
        } else {
            temp = getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
        }

        String shareTitle = StringUtils2.isEmpty(sourceShareTitle) ? temp : sourceShareTitle;

        shareDestination = ShareBottomViewManager.ShareDestination.QQ;
        ShareUtil.shareViaPlatform(LiveShowActivity.this,

                appendLiveRoomType(UrlParamAppender.appendChannel(shareUrl)),
                shareTitle,
                remoteUrl,
                temp
        );
        hideShareView(true);
    }

    private void shareToWeibo() {
        if (streamInfo == null) {
            Timber.d("curStreamInfo is null");
            return;
        }
        String remoteUrl = "";
        if (streamFeed == null) {
            remoteUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
        } else {
            remoteUrl = ImageLoader.resolveUrl(streamFeed.getCoverUrl());
        }

        // Reuses the Twitter share text as the Weibo body.
        String tweetStr = getResources().getString(R.string.twitter_live_share,
                PersonalInfoHandler.getUserInfo().getNickName(),
                streamInfo.getTitle(),
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())));

        shareDestination = ShareBottomViewManager.ShareDestination.WeiBo;
        ShareUtil.shareToSocialPlatform(LiveShowActivity.this, streamInfo.getTitle(), tweetStr, "", remoteUrl);
        hideShareView(true);
    }

    @NonNull
    @OnClick({R.id.btn_share, R.id.btn_chat})
    public void clickShare(View view) {
        // Both buttons share one handler. Any id other than btn_share opens the in-room IM screen.
        if (view.getId() == R.id.btn_share) {
            showShareView(true, "fixed");
            TraceUtils.traceCustomEvent("live_room_click", userId, streamId, "share", "", 0L, "");

        } else {
            Intent intent = new Intent(LiveShowActivity.this, LiveRoomIMActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only these two event types open the share view. event.text takes the place of the "fixed"
     * argument that the share button passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.StringTypeEvent event) {
        if (event.type == 100001 || event.type == 100006) {
            showShareView(true, event.text);
        }
    }


    /**
     * Puts the room back after typing: bottom buttons return, paging is re-enabled if the layout
     * has a pager, immersive mode is restored, and the rank and reaction panels close.
     */
    protected void onKeyboardHidden() {
        Timber.d("键盘隐藏");
        isAudioMuted = false;
        setBottomButtonsVisible(true);
        if (pagedView != null) {
            pagedView.setEnabled(true);
        }
        ScreenUtils.setImmersiveMode(this);
        onHoursRankToggle(false);
        updateReactionPanel(false);
    }

    /**
     * Gives an empty string until stream info has loaded.
     */
    public String getCountry() {
        return streamInfo == null ? "" : streamInfo.country;
    }

    /**
     * The response replaces streamInfo, so the field may become null here. If the stream is no
     * longer alive, the cast side opens the finish screen and a viewer exits the room.
     */
    protected void loadStreamInfo(long sid) {
        FpnnClient.getStreamInfo(LiveShowActivity.this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), sid,
                new SimpleSubscriber(this) {

                    @Override
                    public void onNext(Object t) {
                        handleStreamInfo((ObjectReturn<StreamInfo>) t);
                    }

                    public void handleStreamInfo(ObjectReturn<StreamInfo> ret) {
                        super.onNext(ret);
                        streamInfo = ret.getReturnObject(StreamInfo.class);
                        if (streamInfo != null && !streamInfo.isAlive()) {
                            if (isCast()) {
                                Intent finish = new Intent(LiveShowActivity.this, LiveFinishActivity.class);
                                finish.putExtra("live_finish_mode", 3);
                                if (streamFeed != null) {
                                    finish.putExtra("portrait_url", streamFeed.getCoverUrl());
                                    finish.putExtra("anchor_uid", streamFeed.getUid());
                                }
                                finish.putExtra("stream_id", sid);
                                startActivity(finish);
                            } else {
                                exitLiveRoom();
                            }
                        } else {
                            // Landscape rooms hide the nice-live-room banner, group chat rooms
                            // leave it alone, and every other room shows it. Only a viewer reacts
                            // to playback, and gifts are reloaded for this user and room type.
                            if (streamInfo.isLandScreenRoom()) {
                                if (niceLiveRoomManager != null) {
                                    niceLiveRoomManager.setVisibility(View.GONE);
                                }
                            } else if (!streamInfo.isGroupChat()) {
                                showNiceLiveRoom();
                            }

                            if (!isCast())
                                onPlaybackChanged();
                            loadPrivMsgControl();
                            GiftHandler.getInstance().loadGifts(userId, getRoomType());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e(e);
                    }
                });

    }


    private void showStreamBadNetworkToast() {
        showToast(getString(R.string.stream_bad_network));
    }

    public void exitLiveRoom() {
        resetRoomViews();
    }

    /**
     * Closes the dialogs the room may have open. The optional ones are checked for null first.
     */
    protected void resetRoomViews() {
        cancelHoursRankDialog();
        if (grabRedPackageDialog != null) {
            grabRedPackageDialog.hideDialog();
        }
        if (nobilityContainer != null) {
            nobilityContainer.dismissDialog();
        }
    }

    protected void showMyBadNetworkToast() {
        showToast(getString(R.string.my_bad_network));
    }

    protected void showToast(String text) {
        MemeToast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Safe to call more than once. broadcastStatus and chatManager are nulled after clearing, so a
     * second call skips them. The timer is cancelled by name each time.
     */
    protected void releaseResources() {
        if (broadcastStatus != null) {
            broadcastStatus.clearAll();
            broadcastStatus = null;
        }
        ShareUtil.clearShared();
        SDKToolkit.releaseHandle();
        if (liveTimer != null) {
            TimerManager.getInstance().cancelTimer(liveTimer.getName());
        }
        if (agentManager != null) {
            agentManager.clearAll();
        }
        if (chatManager != null) {
            chatManager.hideAll();
            chatManager = null;
        }

    }

    /**
     * Runs on the UI thread and does nothing once the activity is finishing. "streamPause" is a
     * pause and every other reason is an end. The streamer side ignores pauses. So does any pause
     * that canShowActivity accepts for this pauseVersion, and then the status overlay stays
     * hidden.
     */
    protected void handleStreamStatus(String reason, final long pauseVersion) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            boolean isPause = "streamPause".equals(reason);
            if (isPause && extraViewEnabled) {
                Timber.d("主播忽略掉Pause");
                return;
            }
            if (isPause && canShowActivity(true, pauseVersion)) {
                Timber.d("Pk时忽略掉，显示小窗口");
                return;
            } else {
                if (performerStatus != null) {
                    Timber.d("显示performerStatus");
                    performerStatus.setVisibility(View.VISIBLE);
                    updateFollowButton();
                }
                if (performerView != null && isPause)
                    performerView.setImageResource(R.drawable.image_empty_livestop);
                if (performerLiveEnd != null) {
                    performerLiveEnd.setText(isPause ? R.string.live_pause : R.string.live_end);
                }

                if (performerAudience != null) {
                    if (isPause) {
                        performerAudience.setText(R.string.performer_pause);
                    } else {
                        // Each end reason records its own exit source: "ban" gives "action-ban",
                        // "cdn_error" gives "break" and any other reason gives "action-none".
                        if ("ban".equals(reason)) {
                            performerAudience.setText(R.string.performer_ban);
                            setExitSource("action-ban");
                        } else if ("cdn_error".equals(reason)) {
                            performerAudience.setText(R.string.connection_fail);
                            setExitSource("break");
                        } else {
                            setExitSource("action-none");
                            performerAudience.setVisibility(View.GONE);
                        }
                    }
                }
                if (performerBack != null) {
                    performerBack.setVisibility(View.VISIBLE);
                }
                // Only an end, ban or error releases resources and hides the bottom buttons. A
                // pause keeps them, so hidePerformerStatus can later take the overlay away.
                if (!isPause) {
                    setBottomButtonsVisible(false);
                    releaseResources();
                }
            }
            // Reached only when the overlay was shown, because both ignored-pause branches return
            // early.
            if (!extraViewEnabled) {
                updateFollowButton();
            } else {
                setBottomButtonsVisible(false);
            }
        });
    }

    /**
     * The same version check as handleStreamStatus, with false for hiding. While canShowActivity
     * accepts the version, the overlay is left as it is.
     */
    protected void hidePerformerStatus(final long version) {
        runOnUiThread(() -> {
            if (canShowActivity(false, version)) {
                Timber.d("Pk时忽略掉，隐藏小窗口");
            } else {
                if (performerStatus != null) {
                    Timber.d("隐藏performerStatus");
                    performerStatus.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Guests leave the manager untouched, and for logged-in users it is released.
     */
    protected void showNiceLiveRoomIfGuestOff() {
        if (LoginSession.isGuest()) return;

        if (niceLiveRoomManager == null) {
            return;
        }
        niceLiveRoomManager.release();
    }

    /**
     * Does nothing while the group chat view is visible, and landscape rooms only hide the
     * manager. The manager is created lazily once streamInfo is known. Later calls release it and
     * load it again.
     */
    protected void showNiceLiveRoom() {

        if (groupChatView.getVisibility() == View.VISIBLE) return;
        if (streamFeed != null && streamFeed.isLandScreenRoom()) {
            if (niceLiveRoomManager != null) {
                niceLiveRoomManager.setVisibility(View.GONE);
            }
            return;
        }
        if (niceLiveRoomManager == null) {
            if (streamInfo == null) {
                return;
            }
            niceLiveRoomManager = new NiceLiveRoomActManager(this, this, streamInfo.getStreamId(), streamInfo.getUid());
            onLoadingManager(niceLiveRoomManager);
        } else {
            niceLiveRoomManager.release();
            niceLiveRoomManager.loadIfReady();
        }
    }

    /**
     * Returns false when there is no gift panel. Otherwise it sends with a quantity of 1.
     */
    public boolean trySendGift(boolean sendColumn, GiftItem3 giftItem, long duration,
                               String btnTitle, boolean needScroll) {

        if (giftPanel != null) {
            return giftPanel.sendGiftInternal(sendColumn, giftItem, duration,
                    btnTitle, needScroll, 1);
        }

        return false;
    }

    @OnClick({R.id.btn_gift})
    @Optional
    public void sendGift() {
        // Set before sending, so it is true even if the send does nothing.
        hasSentGift = true;
        // When the left send view is visible, its group number is the quantity and the group
        // choice list is closed first. Otherwise exactly one is sent.
        if (sendLeftView != null && sendLeftView.getVisibility() == View.VISIBLE) {
            if (choiceGroupView != null && choiceGroupView.getVisibility() == View.VISIBLE)
                choiceGroupView.setVisibility(View.GONE);
            giftPanel.sendFromButton(sendLeftView.getGroupGiftNumber());
        } else {
            giftPanel.sendFromButton(1);
        }
    }


    /**
     * Both views report to the same listener.
     */
    public void bindGiftListeners() {
        sendLeftView.setListener(choiceGroupGiftListener);
        choiceGroupView.setChoiceGroupGiftListener(choiceGroupGiftListener);
    }

    public void sendGiftItem(GiftItem3 item, long giftCount) {
        sendGiftAndNotify(item, giftCount, true);
    }

    /**
     * Shows the local sender's own gift at once: a gift record, the animation and chat lines.
     * Nothing happens when the item, the user or broadcastStatus is null. Because
     * releaseResources() nulls broadcastStatus, no gift is shown after the room has ended.
     */
    public void sendGiftAndNotify(GiftItem3 item, long giftCount, boolean shouldSendChat) {
        if (item == null || broadcastStatus == null) return;
        UserInfo user = PersonalInfoHandler.getUserInfo();
        if (user == null) return;
        // receiverNick stays empty unless the gift panel has a group chat user selected.
        ChatRoomResp.ChatUser groupChatUser = giftPanel == null ? null : giftPanel.getGroupChatUser();
        String groupChatUserNick = groupChatUser == null ? "" : groupChatUser.nick;

        GiftMessage giftMsg = new GiftMessage(getStreamFeedId(), item.id, user.getUid(), user.getNickName(),
                user.getPortraitUrl(), item.values, giftCount, user.getLevel());
        giftMsg.setGiftItem(item);
        giftMsg.giftBroadCastUrl = user.giftBroadCastUrl;
        giftMsg.giftIconUrl = user.giftIconUrl;
        giftMsg.customId = user.getCustomId();
        giftMsg.receiverNick = groupChatUserNick;
        giftMsg.roomType = getRoomType();
        giftMsg.noble = user.getNoble();
        giftMsg.invisible = user.getInvisible();

        // For a batch gift the batch size replaces giftCount. With batchNumber 10 the message
        // carries count 10 and giftCount is ignored.
        if (item.batch && item.batchNumber > 1)
            giftMsg.count = item.batchNumber;
        giftMsg.setComboId(item.comboId);
        giftMsg.userRole = user.getUserRole();

        broadcastStatus.showGiftRecord(giftMsg);

        GiftDescription description = item.getDescription(language);
        item.giftSenderInfo = new GiftSenderInfo(user.getUid(), user.getInvisible(), groupChatUserNick,
                user.getNickName(), user.getPortraitUrl(), giftMsg.getFansBorder());
        item.giftSenderInfo.giftTitle = description == null ? "" : description.getTitle();

        if (!item.isFaceGift) {
            // One broadcastGift call per batch unit, so batchNumber 10 queues ten animations. Face
            // gifts get no animation but still get a record and chat lines.
            if (item.batch && item.batchNumber > 1) {
                for (int i = 0; i < item.batchNumber; i++) {
                    broadcastStatus.broadcastGift(item, giftMsg.isNoAnim);
                }
            } else {
                broadcastStatus.broadcastGift(item, giftMsg.isNoAnim);
            }
        }

        if (shouldSendChat) {
            String action = description == null ? null : description.getAction();
            // Falls back to the generic send-gift text when there is no description or its action
            // is empty.
            if (TextUtils.isEmpty(action)) {
                action = getString(R.string.send_gift);
            }
            giftMsg.receiverNick = groupChatUserNick;
            ChatMessage2 chatMessage = new ChatMessage2(user.getUid(), user.getNickName(),
                    user.getLevel(), action, giftMsg);
            chatMessage.noble = giftMsg.noble;
            chatMessage.invisible = giftMsg.invisible;
            chatMessage.isFirst = giftMsg.isFirst();
            enqueueMessage(chatMessage);
            // A batch gift adds a second, pending chat line after the action line, but only when
            // getSendBatchMessage returns non-empty text for the language.
            if (item.batch && item.batchNumber > 1) {
                String batchText = item.getSendBatchMessage(item.batchNumber, language);
                if (!TextUtils.isEmpty(batchText)) {
                    ChatMessage2 batchMessage = new ChatMessage2(user.getUid(), user.getNickName(),
                            user.getLevel(), batchText, giftMsg);
                    batchMessage.pending = true;
                    enqueueMessage(batchMessage);
                }
            }
        }
    }


    /**
     * 是否是群聊房
     */
    public boolean isGroupChatRoom() {
        return 4 == getRoomType() || 8 == getRoomType();
    }

    public boolean isGroupVideoRoom() {
        return 32 == getRoomType();
    }

    public boolean isRadioRoom() {
        return 128 == getRoomType();
    }

    /**
     * An exit source of "normal" is kept. Any other becomes "action-" plus the reason code, so
     * code 3 gives "action-3". If the live show has not started yet, the session is stored in
     * messageSession instead of opening the finish screen.
     */
    protected void onRtmLiveEnd(RoomStatsMessage session) {
        runOnUiThread(() -> {
            if (!exitSource.equals("normal")) {
                setExitSource("action-" + session.getReasonCode());
            }
            releaseResources();
            Timber.d("rtmLiveEnd : %s", session.toString());
            if (isLiveStarted) {
                startLiveFinish();
            } else {
                messageSession = session;
            }
        });
    }


    /**
     * Empty text or JSON that fails to parse is dropped. Only popup and browser promotions are
     * acted on.
     */
    private void handleRtmMessage(String broadcastMessage) {
        if (TextUtils.isEmpty(broadcastMessage))
            return;

        PromotionInfo2 info = JsonUtils.fromJson(broadcastMessage, PromotionInfo2.class);
        if (info == null) return;
        switch (info.getPromotionType()) {
            case TYPE_POPUP:
                showPromotion(info);
                break;
            case TYPE_BROWSER:
                showBanner(info);
                break;
            default:
                if (TextUtils.isEmpty(info.action)) return;
        }
    }

    /**
     * Returns false for any applicable value it does not list. Audience-only promotions match when
     * extraViewEnabled is false, and streamer-only ones match when it is true.
     */
    private boolean isRtmTargetMatch(PromotionInfo2 info) {
        boolean match = false;
        switch (info.getApplicable()) {
            case TYPE_EVERYONE:
                match = true;
                break;
            case TYPE_AUDIENCE:
                if (!extraViewEnabled)
                    match = true;
                break;
            case TYPE_STREAMER:
                if (extraViewEnabled)
                    match = true;
                break;
        }
        return match;
    }

}
