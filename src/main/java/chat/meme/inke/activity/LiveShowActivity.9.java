package chat.meme.inke.activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatEntranceListener;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.GroupChatJoinView;
import chat.meme.inke.groupchat.ui.GroupChatTopView;
import chat.meme.inke.groupchat.ui.GroupChatView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.hours_rank.HoursRankFragment;
import chat.meme.inke.hours_rank.HoursRankConfig;
import chat.meme.inke.hours_rank.HourRankItem;
import chat.meme.inke.livehouse.LiveHouseLayoutHelper;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.monster.PinkBoxController;
import chat.meme.inke.monster.MonsterView;
import chat.meme.inke.operate_activity.cere2018_2.CereConfigResp;
import chat.meme.inke.operate_activity.redpackege.dialog.GrabRedPackageDialog;
import chat.meme.inke.operate_activity.redpackege.b.RedPackageManager;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.DynamicAnimUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.PagedView;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import com.google.gson.internal.LinkedTreeMap;
import com.fenvonor.meme.common.util.ClickUtil;
import org.json.JSONObject;

public abstract class LiveShowActivity extends BaseActivity
        implements LiveShowInterface, TranslateURLThread.OnURLTranslatedListener, ILiveControlCallback, AudienceListCache.AudienceListener, ReactionMessageCache.MessageConsumer,
        NiceLiveRoomActManager.OnLoadingListener, RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener, RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener,
        ShareResultCallback {
    @Nullable
    @BindView(R.id.paged_view)
    public PagedView pagedView;
    /**
     * Static, so the value is shared by every LiveShowActivity instance.
     */
    public static boolean extraViewEnabled;
    public StreamFeed streamFeed;
    protected volatile long userId;
    protected long streamId;
    public UserInfo userInfo;
    protected boolean liveFinishing = false;
    public MonsterView monsterManager;
    public PinkBoxController activityBoxManager;

    private ShareBottomViewManager.ShareDestination shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;

    public void onHoursRankToggle(boolean isOpen) {

    }


    /*------------------group chat room view---------------*/
    //群聊
    @BindView(R.id.group_chat_join_container)
    public GroupChatEntranceView groupChatJoinContainer;
    @BindView(R.id.group_chat_top_view)
    public GroupChatTopView groupChatTopView;
    @BindView(R.id.group_chat_join_list_view)
    public GroupChatJoinView groupChatJoinListView;
    @BindView(R.id.group_chat_view)
    public GroupChatView groupChatView;
    @BindView(R.id.reaction_wrap)
    ViewGroup reactionPanel;

    protected void updateGroupChatEntranceLayout() {
        if(!isGroupVideoRoom()) {
            groupChatJoinContainer.setVisibility(View.GONE);
            return;
        }
        groupChatView.loadChatRoomInfo(true);

        updateGroupChatEntrance(View.VISIBLE, 32);
        // RelativeLayout.LayoutParams.removeRule needs API 17. On older devices the entrance keeps
        // its layout rules from XML and only its visibility changes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupChatJoinContainer.getLayoutParams();
            // The old ALIGN_TOP rule is removed before the container is re-anchored to
            // reaction_wrap, with a bottom margin of 130dp.
            params.removeRule(RelativeLayout.ALIGN_TOP);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.reaction_wrap);

            params.bottomMargin = ScreenUtils.dpToPxWithAppContext(130.0F);
            groupChatJoinContainer.setLayoutParams(params);
        }
    }

    public void setGroupChatVisibility(int visibility, int joinType) {
        groupChatView.setVisibility(visibility);
        groupChatTopView.setVisibility(visibility);
        // Showing the group chat re-enables paging. Hiding it leaves paging as it was.
        if(View.VISIBLE == visibility) {
            pagedView.setEnabled(true);
        }
        updateGroupChatEntrance(visibility, joinType);
    }



    public void updateGroupChatEntrance(int visibility, int joinType) {
        groupChatJoinContainer.setVisibility(visibility);
        if(View.VISIBLE == visibility) {
            groupChatJoinContainer.setUp(isCast(), getRoomType(), userId, streamId, new IGroupChatEntranceListener() {
                @Override
                public void onShowGroupChatJoinListView() {
                    groupChatJoinListView.setJoinParams(isCast(), joinType, userId, streamId);
                    groupChatJoinListView.show();
                }

                @Override
                public void onShowPermissionDialog() {
                    // Join type 32 needs the camera as well as the microphone. Every other type
                    // asks only for audio. Both use request code 1001, which
                    // onRequestPermissionsResult filters on.
                    if(joinType == 32) {
                        ActivityCompat.requestPermissions(LiveShowActivity.this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 1001);
                    } else {
                        ActivityCompat.requestPermissions(LiveShowActivity.this, new String[]{"android.permission.RECORD_AUDIO"}, 1001);
                    }
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a result for request 1001 that carries exactly one permission goes further, and
        // only the first grant result is checked.
        if(1001 != requestCode || permissions == null || permissions.length != 1) {
            return;
        }

        if(grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Configures the audio or video engine for the room kind before joining. Voice is used for
        // group chat and radio rooms, video for group video rooms. If streamFeed is null, the join
        // still happens with no engine configured.
        if (View.VISIBLE == groupChatJoinContainer.getVisibility()) {
            if(streamFeed != null) {
                if(streamFeed.isGroupChatRoom() || streamFeed.isRadioRoom()) {
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(LiveShowActivity.this.getApplication()).configEngine(true, null);
                } else if(streamFeed.isGroupVideoRoom()) {
                    AgoraVideoLiveEngine.getVideoLiveEngine(LiveShowActivity.this).configEngine(true, null);
                }
            }
            groupChatJoinContainer.join();
        }
    }

    /*------------------group chat room view---------------*/


    /*------------------monster---------------*/
    public void showMonsterActivity(LiveRoomActBean bean) {
        if (monsterManager == null) {
            monsterManager = new MonsterView(this);
        }
        monsterManager.setActivityBean(bean);
        monsterManager.loadConfig();
    }

    /*------------------monster---------------*/

    /*------------------pinkbox---------------*/

    public void showMonsterPanel(LiveRoomActBean bean) {
        if (activityBoxManager == null) {
            activityBoxManager = new PinkBoxController(this);
        }
        activityBoxManager.setRoomActBean(bean);
        activityBoxManager.fetchStatus();
    }

    @BindView(R.id.pinkbox_charg)
    public View pinkbox_charg;

    public void showPinkboxCharge(boolean show, LiveRoomActBean bean) {

        // Callers may be on any thread, and all view changes here must run on the UI thread.
        runOnUiThread(() -> {
            if (!show) {
                pinkbox_charg.removeCallbacks(hidePinkBoxTask);
                pinkbox_charg.removeCallbacks(showPinkBoxTask);
                pinkbox_charg.setVisibility(View.GONE);
            } else {
                ((TextView) pinkbox_charg.findViewById(R.id.tv_pinkbox_charg)).setText(bean.content);
                pinkbox_charg.setVisibility(View.GONE);
                pinkbox_charg.setTag(bean);
                // Cancels a show that is still pending from an earlier bean, so only the latest
                // bean is displayed. The view stays GONE until showPinkBoxTask runs.
                pinkbox_charg.removeCallbacks(showPinkBoxTask);
                // viewTime is in seconds and 0 means show at once. For example, a viewTime of 5
                // posts the show after 5000 ms.
                if (bean.viewTime == 0L) {
                    showPinkBoxTask.run();
                } else {
                    pinkbox_charg.postDelayed(showPinkBoxTask, bean.viewTime * 1000L);
                }
            }
        });
    }

    /*------------------pinkbox---------------*/


    /*------------------hours rank begin---------------*/
    @BindView(R.id.live_room_float_label)
    View mFloatLabelRoot;
    @BindView(R.id.float_msg_tv)
    TextView mFloatLabelTv;
    @BindView(R.id.live_room_switcher_root)
    MultiViewSwitcher mViewSwitcher;
    @BindView(R.id.live_room_switcher_level)
    LevelView mViewSwitcherLevel;
    @BindView(R.id.live_room_switcher_msg)
    View mViewSwitcherRoot;

    protected void showHoursRankTip(String tip) {
        updateHourRankEntry(tip, false);
    }

    protected void updateHourRankEntry(String tip, boolean reset) {
        if (reset) {
            floatLabelText = null;
        }
        if (floatLabelText == null) {
            try {
                if (mViewSwitcher != null) {
                    // Caches the last switcher child, the entry view, as the label that carries
                    // the tip. Passing reset = true drops the cache so the child is looked up
                    // again, for example after the switcher's children were rebuilt.
                    int index = mViewSwitcher.getChildCount() - 1;
                    floatLabelText = (TextView) mViewSwitcher.getChildAt(index);
                    floatLabelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onHoursRankEntryClick();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (floatLabelText != null && tip != null) {
            floatLabelText.setText(getString(R.string.hourtop_entry_tip2) + tip);
        }
    }

    protected boolean isLandScreenRoom() {
        return streamFeed != null && streamFeed.isLandScreenRoom();
    }

    boolean isHoursRankEnabled = true;

    private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();

    protected void postSwitcherUpdate() {
        if (mViewSwitcher != null) {
            mViewSwitcher.post(rotateViewSwitcherTask);
        }
    }

    protected void cancelSwitcherUpdate() {
        if (mViewSwitcher != null) {
            mViewSwitcher.removeCallbacks(rotateViewSwitcherTask);
        }
    }

    protected void bindHoursRankCallback() {
        hoursRankPresenter.setOnHoursRankMsgCallback(new HoursRankContract.OnHoursRankMsgCallback() {
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHoursRankEntryClick();
                }
            };

            @Override
            public void onMsgChanged(int rankType, String[] msgList) {
                if (!hoursRankPresenter.isOpen() || isLandScreenRoom()) {
                    return;
                }
                try {
                    if (msgList == null || mViewSwitcher == null) {
                        return;
                    }
                    mViewSwitcher.setTag(rankType);
                    // Stops the pending rotation before children are added or removed, so the
                    // switcher never rotates while it is being resized. Rotation is posted again
                    // once the texts are set.
                    cancelSwitcherUpdate();
                    // the last child is the fixed entry view, the others show the messages
                    int switchCount = mViewSwitcher.getChildCount() - 1;
                    int adapterTextCount = msgList.length;
                    int difference = adapterTextCount - switchCount;
                    if (difference >= 0) {
                        for (int i = 0; i < difference; i++) {
                            TextView addTextView = createSwitcherTextView(-1);
                            addTextView.setOnClickListener(clickListener);
                            mViewSwitcher.addView(addTextView, 0);
                        }
                    } else {
                        difference = difference * -1;
                        for (int i = 0; i < difference; i++) {
                            mViewSwitcher.removeViewAt(0);
                        }
                    }
                    updateSwitcherTexts(msgList);
                    postSwitcherUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void updateSwitcherTexts(@NonNull String[] msgList) throws Exception {
                int adapterTextCount = msgList.length;
                int switcherChildCount = mViewSwitcher.getChildCount() - 1;
                // Skips the last child, which is the entry view. After the resize in onMsgChanged,
                // the count of message views equals msgList.length, so every message view gets a
                // text.
                for (int i = 0; i < switcherChildCount; i++) {
                    TextView reusedTextView = (TextView) mViewSwitcher.getChildAt(i);
                    if (reusedTextView != null && i < adapterTextCount) {
                        reusedTextView.setText(msgList[i]);
                    }
                }
            }
        });
    }

    protected void onLoadingManager(NiceLiveRoomActManager manager) {

    }

    protected void requestHoursRankConfig(long anchorId) {
        hoursRankPresenter.getHoursRankConfig(anchorId, null);
    }

    protected void initHoursRankStatus(long userId, long roomId) {
        hoursRankPresenter.initHoursRankStatus(userId, roomId);
    }

    protected void openCoverPreview() {
        if (streamFeed == null && !extraViewEnabled) {
            return;
        }
        // With extraViewEnabled set, the current user's own cover is used even if streamFeed is
        // null. Otherwise streamFeed must be present.
        String coverUrl = extraViewEnabled ? PersonalInfoHandler.getUserInfo().getCoverUrl() : streamFeed.getCoverUrl();
        openContribution(coverUrl);
        TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "mbean", "", 0L, "");
    }

    protected void showHoursRankDialog() {

        // Ignores repeated taps so the same dialog is not stacked twice.
        if (ClickUtil.isFastClick()) {
            return;
        }

        int currentRid = hoursRankPresenter.getCurrentRid();
        hoursRankDialog = HoursRankFragment.newInstance(userId, currentRid);

        HoursRankConfig hoursRankConfig = hoursRankPresenter.getConfig();

        if (hoursRankConfig != null) {

            String contributDay2Name = null;
            String contributDay1Name = null;
            try {
                // rankInfo is parsed by Gson into LinkedTreeMap values keyed "1" and "2". If
                // either is missing, the names stay null and the dialog is still shown with the
                // hour titles.
                contributDay1Name = (String) ((LinkedTreeMap) hoursRankConfig.getRankInfo().get("1")).get("name");
                contributDay2Name = (String) ((LinkedTreeMap) hoursRankConfig.getRankInfo().get("2")).get("name");
            } catch (Exception e) {
                e.printStackTrace();
            }

            hoursRankDialog.setTitles(hoursRankConfig.getHourTitle(), hoursRankConfig.getLastHourTitle(), hoursRankConfig.getHourTitle(), contributDay2Name, contributDay1Name);
        }

        hoursRankDialog.show(getSupportFragmentManager(), "hours_rank");
        TraceUtils.traceCustomEvent("hour_rank_click", userId, streamId, "", "", 0L, "");
    }

    protected boolean isAudioOnly() {
        return false;
    }

    protected boolean isShareAwardEnable() {
        return true;
    }

    /**
     * Reflects isSwitchingRoom, which is set only through setToggleActive.
     */
    protected boolean isToggleActive() {
        return isSwitchingRoom;
    }

    protected void setToggleActive(boolean active) {
        isSwitchingRoom = active;
    }


    public abstract int getRoomType();

    public abstract View getRootView();

    protected abstract void onRoomLoaded();

    protected void onChatTrackingEvent(long anchorId, String type, String method) {

    }

    public abstract void onRoomStart();

    public abstract void onRoomStop();

    public abstract void onRoomResume();

    protected abstract void handleMessage(Message msg);

    protected void onHourRankUpdate(long streamId, int hots) {
    }


    @Override
    public void onAdVert(LiveRoomActBean roomActBean) {

    }

    @Override
    public void onMaLaSong(LiveRoomActBean roomActBean) {

    }

    @Override
    public void onMaLaSongClose(LiveRoomActBean roomActBean) {

    }


    @Override
    public void onImageTypeActAvailable(LiveRoomActBean roomActBean) {

    }

    @Override
    public void onImageTypeActStop(LiveRoomActBean roomActBean) {

    }

    @Override
    public void onImageview(LiveRoomActBean roomActBean, ImageView imageView) {

    }

    @Override
    public void onBannedListOk() {

    }

    public boolean canShowActivity(boolean isAvatarLoaded, long startTime) {
        return false;
    }


    protected void onLiveRoomEvent(long anchorId, int eventType) {

    }

    protected void onRoomMessage(String msg, long fromId) {
    }

    @OnClick({R.id.live_room_switcher_root, R.id.live_room_switcher_msg})
    public void onMultiViewSwitcherClick(View view) {
        onHoursRankEntryClick();
    }

    /**
     * Click on the switcher: opens the hours rank when it is available, else the cover preview.
     */
    private void onHoursRankEntryClick() {
        // Falls back to the cover preview when the hours rank is closed, switched off, or the room
        // is in landscape.
        if (hoursRankPresenter.isOpen() && isHoursRankEnabled && !isLandScreenRoom()) {
            showHoursRankDialog();
        } else {
            openCoverPreview();
        }
    }

    public void dismissHoursRankDialog() {
        if (hoursRankDialog != null) {
            hoursRankDialog.dismiss();
        }
    }

    private boolean isSwitchingRoom;

    @Deprecated
    protected void setLeftWrapperMinHeight() {
        ViewGroup leftView = (ViewGroup) findViewById(R.id.in_room_act_left_wrapper);
        leftView.setMinimumHeight(ScreenUtils.getDimenPixelSize(this, R.dimen.room_activity_window_height));
    }

    private TextView createSwitcherTextView(@DrawableRes int resId) {
        TextView textView = new TextView(this);
        // ARGB white with alpha 0xE5, which is about 90% opacity.
        textView.setTextColor(0xE5FFFFFF);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(this, 2.0F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // -1 means no end drawable.
        if (resId != -1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
        return textView;
    }

    /**
     * Shows the message in the float label.
     *
     * @param tip show message
     */
    private void showFloatLabel(String tip) {
        if (TextUtils.isEmpty(tip)) {
            return;
        }

        if (mFloatLabelTv != null) {
            mFloatLabelTv.setText(tip);
        }

        animateFloatLabel();
    }

    private TextView floatLabelText;

    private Runnable floatLabelExitRunnable;

    private void animateFloatLabel() {

        if (mFloatLabelRoot == null) {
            return;
        }

        // While the float label is on screen the switcher is made INVISIBLE, not GONE. It is made
        // visible again only when the exit spring ends.
        if (mFloatLabelRoot.getVisibility() != View.VISIBLE) {
            mFloatLabelRoot.setVisibility(View.VISIBLE);
        }
        mViewSwitcherRoot.setVisibility(View.INVISIBLE);

        // Removes the exit runnable from an earlier label, so a new tip restarts the cycle instead
        // of being pushed out by the old timer.
        cancelFloatLabelAnimation();

        DynamicAnimation.OnAnimationEndListener endListener = new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {

                floatLabelExitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        SpringAnimation animation = DynamicAnimUtils.createSpring(
                                mFloatLabelRoot, DynamicAnimation.TRANSLATION_X,
                                1.0F, 500.0F,
                                -(mFloatLabelRoot.getWidth() + mFloatLabelRoot.getLeft()));

                        animation.setStartValue(0.0F);
                        animation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {

                                // This listener also runs when the exit animation is cancelled, so
                                // the switcher is always restored.
                                mViewSwitcherRoot.setVisibility(View.VISIBLE);

                            }
                        });

                        DynamicAnimUtils.startAnimations(animation);
                    }
                };

                // The label stays in place for 1600 ms after it has slid in, then springs out.
                mFloatLabelRoot.postDelayed(floatLabelExitRunnable, 1600L);

            }
        };

        DynamicAnimation animation = DynamicAnimUtils.createSlideSpring(mFloatLabelRoot,
                DynamicAnimUtils.Direction.LEFT_TO_RIGHT, 500.0F, 0);

        animation.addEndListener(endListener);

        DynamicAnimUtils.startAnimations(animation);
    }

    private void cancelFloatLabelAnimation() {

        if (mFloatLabelRoot == null) {
            return;
        }

        mFloatLabelRoot.clearAnimation();
        mFloatLabelRoot.removeCallbacks(floatLabelExitRunnable);
    }

    private HoursRankFragment hoursRankDialog;

    protected void hideHoursRankDialog() {
        cancelHoursRankDialog();
    }

    /**
     * The dialog is cancelled, not dismissed. The exception guard covers a fragment whose dialog
     * has not been created.
     */
    private void cancelHoursRankDialog() {
        if (hoursRankDialog != null) {
            try {
                hoursRankDialog.getDialog().cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void updateStreamerLevel(long level) {
        if (mViewSwitcherLevel != null) {
            mViewSwitcherLevel.setStreamerLevel(level);
        }
    }

    /**
     * Handles an hours rank RTM message.
     *
     * @param msgW message json
     * @throws Exception
     */
    private void handleHoursRankRtm(JSONObject msgW) throws Exception {
        // Messages are ignored while the hours rank is closed or in landscape rooms. This matches
        // the checks in onMsgChanged and onHoursRankEntryClick.
        if (msgW == null || !hoursRankPresenter.isOpen() || (streamFeed != null && (streamFeed.isLandScreenRoom()))) {
            return;
        }
        int type = msgW.optInt("type");
        JSONObject jsonObject = msgW.optJSONObject("hourRtm");

        HourRankItem hourRankItem = JsonUtils.fromJson(jsonObject.toString(), HourRankItem.class);
        if (hourRankItem != null) {
            hourRankItem.setType(type);
            // The current rid is updated for every valid item, whatever its type.
            // showHoursRankDialog later opens on this rid.
            hoursRankPresenter.updateCurrentRid(hourRankItem.getRid());

            // Types 1 and 2 update the rolling switcher messages, and only while
            // isHoursRankEnabled is set. Every other type shows just its first message as a
            // one-off float label.
            if (type != 1 && type != 2) {
                String[] msgList = hoursRankPresenter.getRealMsg(hourRankItem);
                if (msgList != null && msgList.length > 0) {
                    showFloatLabel(msgList[0]);
                }
            } else if (isHoursRankEnabled) {
                hoursRankPresenter.updateRealMsg(hourRankItem);
            }
        }
    }

    /*------------------hours rank end---------------*/


    public void onPlaybackChanged() {
    }

    private void handleShareResult(ShareBottomViewManager.ShareDestination type, boolean isSuccess, String platformName, String platformValue, boolean isShare) {
        // Room share messages are sent only in the normal room view, not while extraViewEnabled is
        // set.
        if (!extraViewEnabled) {
            if (isSuccess) {
                sendShareMessage(platformName, type);
            }
        }
        if (isShare) {
            new MemeToast(this, getString(isSuccess ? R.string.share_success : R.string.share_cancel)).show();
        }
        if (isSuccess) {
            ShareUtil.reportShareSuccess(0, platformName);
            logShareSuccess(platformValue);
        }
        // The destination always returns to CopyLink after a result, whether it succeeded or not.
        shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
    }

    @Override
    public void onShareResult(ShareBottomViewManager.ShareDestination type, int result) {
        String platformName;
        String platformValue;
        switch (type) {
            case QQ:
                platformName = "QQ";
                platformValue = "qq";
                break;
            case WeiBo:
                platformName = "WeiBo";
                platformValue = "weibo";
                break;
            default:
                platformName = null;
                platformValue = null;
                break;
        }
        // Result 1 means success. The toast is never shown from here because isShare is false.
        // Only QQ and WeiBo get a platform name, and every other destination reports null.
        handleShareResult(type, result == 1, platformName, platformValue, false);
    }
    /*---------------share end-----------------*/


    abstract void requestRedPackage();

    GrabRedPackageDialog grabRedPackageDialog;

    void showRedPackageDialog(String roomInfStr) {
        try {
            if (isLandScreenRoom()) return;
            if (liveFinishing) return;
            CereConfigResp configResp = RedPackageManager.getInstance().getConfigResp();
            // With no config cached, the code only asks for one and returns. The roomInfStr from
            // this call is not kept, so no dialog comes from it.
            if (configResp == null || configResp.data == null) {
                requestRedPackage();
            } else {
                JSONObject roomInfo = new JSONObject(roomInfStr);
                JSONObject actData = roomInfo.optJSONObject("actData");
                // A dialog needs a non-empty batchId in actData. Malformed JSON is caught below
                // and nothing is shown.
                if (actData == null || TextUtils.isEmpty(actData.optString("batchId"))) {
                    return;
                }
                if (!TextUtils.isEmpty(actData.optString("batchId"))) {
                    grabRedPackageDialog = new GrabRedPackageDialog(this, configResp.data, actData.optString("batchId"), RedPackageManager.getInstance().getRegion());
                    grabRedPackageDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAudioMuted;

    public void disablePagedView() {
        setBottomButtonsVisible(false);
        if(pagedView != null) {
            pagedView.setEnabled(false);
        }
        // isAudioMuted stays true until something else resets it. clearChatInput restores the
        // bottom buttons and reaction panel but not this flag or the paged view.
        isAudioMuted = true;
        updateReactionPanel(true);
    }

    protected void clearChatInput(EditText editText) {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (null != editText) {
            editText.setText("");
        }
        setBottomButtonsVisible(true);
        updateReactionPanel(false);
    }

    private void updateReactionPanel(boolean isDisable) {
        // Cast and radio rooms keep their bottom layout unchanged.
        if(!isCast() && !isRadioRoom()) {
            LiveHouseLayoutHelper.getInstance().layoutBottomGroup(streamFeed != null ? streamFeed.isGroupChatRoom() : false, reactionPanel, isDisable);
        }
    }

    public void sendChatMessage(String text, EditText inputView) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Line breaks become spaces so a chat message always stays on one line.
        text = text.replace('\n', ' ').replace('\r', ' ');

        ChatMessage2 chatMessage = buildChatMessage(PersonalInfoHandler.getUserInfo(), text, (byte) 61, inputView);
        if(null != inputView) {
            // The input's tag holds the @-mention target. Its name and time are copied as the
            // mentioned user, and the input text is cleared after the tag is read.
            Events.NamedTimeEvent selectUserEvent = (Events.NamedTimeEvent) inputView.getTag();

            if (null != chatMessage && null != selectUserEvent) {
                chatMessage.atUserName = selectUserEvent.name;
                chatMessage.atUserId = selectUserEvent.time;
            }
            inputView.setText("");
        }
        enqueueMessage(chatMessage, true);
        if (!TextUtils.isEmpty(text)) {
            logEvent("live_room_chat", "", "", 0L, text);
        }
    }

    protected boolean isSpecialRoomType() {
        // Room type 128 is the only type this treats as special.
        return getRoomType() == 128;
    }
}
