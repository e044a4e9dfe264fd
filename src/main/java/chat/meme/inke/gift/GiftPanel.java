/*
 * Runs a single shared gift panel for a live room. It binds to a LiveShowActivity and its views,
 * opens and closes the panel with animations, and sends gifts. Every send goes through
 * sendGiftInternal, which checks the user's level, the network and whether the gift's animation is
 * ready. It then either lowers a bag item's local count or deducts the coin or diamond cost from
 * the activity's cachedBalances before calling FpnnClient; the response handlers then commit or
 * undo that local change. sendsInFlight lets syncBalances keep a deduction that is still waiting
 * for an answer. attach must run first, because getValidActivity returns null until the activity
 * is set.
 */
package chat.meme.inke.gift;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.animation.SpringAnimation;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.GiftParams2;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.BaseSendGiftInBagReq;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.SendGiftInBag2Req;
import chat.meme.inke.bean.request.SendGiftInBagReq;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.GiftResp;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.SentGiftInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.view.GiftSendLeftView;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBackAdapter;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GuestMuteParams;
import chat.meme.inke.groupchat.protocol.GuestParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.cere2018.CereBagItem;
import chat.meme.inke.operate_activity.vote.VoteManager;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.inke.view.CountDownButton;
import chat.meme.inke.view.FastGiftButton;
import chat.meme.inke.view.GiftComboController;
import chat.meme.inke.view.MemeToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class GiftPanel extends GroupChatCallBackAdapter implements View.OnClickListener {

    /**
     * The shared instance. getInstance(true) replaces it and destroy clears it; getValidActivity
     * rejects a replaced instance, because the activity's giftPanel field no longer points at it.
     */
    private static GiftPanel sInstance;
    /**
     * Created only by setRoomType for room types 4 and 8. While it holds a chatUser who is not the
     * host, sends go to that user's uid instead of to the stream.
     */
    private GroupChatHolder groupChatHolder;
    /**
     * Built fresh in bindViews only when a send button was found, so it stays null when no panel
     * is bound.
     */
    public GiftComboController countDownHelper;
    public CountDownButton sendButton;
    public View btnGift;
    public GiftSendLeftView sendLeftView;

    public ViewGroup giftTopContainer;
    public View giftBtnContainer;
    private View fastGiftContainer; // 快捷送礼
    public FastGiftButton fastGiftButton;//快捷送礼按钮
    /**
     * Handed to GiftFragment.newInstance when the fragment is created. Changing it later does not
     * affect a fragment that already exists.
     */
    private int roomType;
    /**
     * Gate for toggleGiftPanel, which does nothing while this is false, even on a request to
     * close.
     */
    private boolean panelOpen;

    public LiveShowActivity liveShowActivity;
    public ViewGroup giftView; // 整个礼物面板的View
    private View giftPanelContainer; // 礼物面板固定高度容器，左右铺满

    private GiftViewModel giftViewModel;
    private GiftFragment giftFragment;
    /**
     * Set by each coin or diamond send and cleared when the panel opens. updateFastGift shows it
     * on the quick-send button when the panel closes outside bag mode.
     */
    public GiftItem3 lastSentGift;//快捷送礼的礼物
    /**
     * The normal-tab selection cached from GiftViewModel. updateSendButton reloads it when it is
     * null, and sendFromButton reloads it on every press.
     */
    public GiftItem3 normalGiftItem;
    public GiftItem3 bagGiftItem;
    /**
     * Filled by getLocationInWindow in toggleBubble. showBubble reuses the last values without
     * measuring again.
     */
    public int[] anchorLocation = new int[2];//锚点坐标
    private View anchorView; // 用于定位泡泡
    private boolean isDefaultTab = true;
    /**
     * Created in ensureFragment but not committed there; toggleGiftPanel commits it when the panel
     * opens.
     */
    private FragmentTransaction fragmentTransaction;
    boolean isCastRoom;
    public TextView tv_vcurrency; //钻石数量
    /**
     * Mirrors the latest NewBagGiftEvent flag and is pushed to the fragment's hot point on every
     * toggleGiftPanel call.
     */
    private boolean bagGiftFlag = false;
    private SpringAnimation springAnimation;
    /**
     * Raised just before a coin or diamond request is sent, and lowered in either onNext or
     * onError. Bag sends are not counted.
     */
    private int sendsInFlight; // coin/diamond sends not yet answered

    /**
     * Scaled message icons keyed by the gift id cast to int. Nothing in this class removes
     * entries.
     */
    private transient SparseArray<Drawable> drawableCache = new SparseArray<>();

    public View getFastGiftContainer() {
        return fastGiftContainer;
    }

    /**
     * The button only follows the container. When no container is bound, neither view changes.
     */
    public void setFastGiftVisibility(int visibility) {
        if (fastGiftContainer != null) {
            fastGiftContainer.setVisibility(visibility);
            if (fastGiftButton != null) {
                fastGiftButton.setVisibility(visibility);
            }
        }
    }

    /**
     * Reports GONE when the container was never bound.
     */
    public int getFastGiftVisibility() {
        return fastGiftContainer != null ? fastGiftContainer.getVisibility() : View.GONE;
    }

    /**
     * Builds the popup only once, and every bubble reuses it. Nothing happens until a valid
     * activity and a panel view exist.
     */
    public void ensureBubbleWindow() { // 气泡公用一个PopupWindow
        LiveShowActivity activity = getValidActivity();
        if (activity == null || giftView == null) {
            return;
        }
        if (bubblePopup == null || bubbleText == null) {
            View popView = LayoutInflater.from(activity).inflate(R.layout.item_bubble_gift_notice, null);
            bubblePopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bubbleText = (TextView) popView.findViewById(R.id.bubble_txt);
        }
    }

    /**
     * Places the bubble 70 dp left of and 43 dp above the anchor saved by the last toggleBubble.
     * If toggleBubble never ran, the anchor is (0, 0).
     */
    public void showBubble(final View button) {
        if (bubblePopup != null && button != null) {
            bubblePopup.showAtLocation(button, Gravity.NO_GRAVITY, anchorLocation[0] - ScreenUtils.dpToPxWithAppContext(70), anchorLocation[1] - ScreenUtils.dpToPxWithAppContext(43));
        }
    }

    protected TextView bubbleText; //气泡文本
    protected PopupWindow bubblePopup; //气泡

    /**
     * Instances come only from getInstance or getDefault.
     */
    private GiftPanel() {
    }

    /**
     * Needs bindViews to have set giftViewModel first.
     */
    public boolean isBagMode() {
        return giftViewModel.isBagMode();
    }

    /**
     * Opening or closing takes effect only when the visibility really changes, so a repeated call
     * skips the animation and the balance sync. The bottom buttons, paging, the hot point and the
     * vote check are still updated on every call.
     */
    public void toggleGiftPanel(final boolean open) {
        LiveShowActivity activity = getValidActivity();
        if (activity == null || giftView == null || !panelOpen) {
            return;
        }
        // Shows the global-tips bubble again at the view saved by the last toggleBubble.
        if (normalGiftItem != null && normalGiftItem.showGlobalTips && open) {
            showBubble(anchorView);
        }

        // Commits the fragment replace prepared by ensureFragment. Any exception is printed and
        // the panel still opens.
        if (fragmentTransaction != null && open) {
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The bag tab is clicked 300 ms later. The commit above is carried out asynchronously, so
        // the fragment's views may not exist yet at this point.
        if (open && isBagMode() && giftFragment != null) {
            giftView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftFragment != null) {
                        giftFragment.onBagClick();
                    }
                }
            }, 300);
        }

        // Room paging is switched off while the panel is open, and switched back on when it
        // closes.
        if (activity.pagedView != null) { //open 礼物时pagedView
            activity.pagedView.setEnabled(!open);
        }
        activity.setBottomButtonsVisible(!open);
        if (open && giftView.getVisibility() != View.VISIBLE) {
            giftView.setVisibility(View.VISIBLE);

            // The quick-send button is hidden while the panel is open. A send made during this
            // time sets lastSentGift again, and closing the panel shows it.
            setFastGiftVisibility(View.GONE);
            lastSentGift = null;
            activity.isFollowed = true;
            Animation bottomUpAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
            giftView.startAnimation(bottomUpAnim);

            // Brings the cached balances in line with the profile before the panel shows them.
            syncBalances();
            try {
                // Re-selects the current page so it refreshes. Any throwable, for example from a
                // fragment with no pager yet, is printed and ignored.
                giftFragment.onPageSelected(giftFragment.giftPager.getCurrentItem());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (!open && giftView.getVisibility() == View.VISIBLE) {
            toggleBubble(false, null, null);

            giftView.setVisibility(View.GONE);
            // Outside bag mode, even a null lastSentGift updates the button's visibility from
            // fastGiftButton.valid().
            if (!giftViewModel.isBagMode() && fastGiftButton != null) {
                updateFastGift(lastSentGift);
            }
            activity.isFollowed = false;
            Animation bottomUpAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
            giftView.startAnimation(bottomUpAnim);
            countDownHelper.reset();
        }
        if (giftFragment != null) {
            giftFragment.setHotPointVisible(bagGiftFlag);
        }
        if (open) {
            VoteManager.getInstance().checkVisibility();
        }
    }

    /**
     * Free gifts never replace the button's gift. A null or free argument therefore leaves the
     * previous gift in place, and visibility still follows valid().
     */
    public void updateFastGift(GiftItem3 gift3) {
        if (null == fastGiftButton) {
            return;
        }
        if (null != gift3) {
            if (!gift3.isFreeGift) {
                fastGiftButton.updateGift(gift3, 0);
            }
        }
        if (fastGiftButton.valid()) {
            setFastGiftVisibility(View.VISIBLE);
        } else {
            setFastGiftVisibility(View.GONE);
        }
    }

    /**
     * Each cached balance is overwritten whenever it is unset or, while no send is in flight,
     * differs from the profile; a local deduction still in flight is kept.
     */
    public void syncBalances() {
        if (liveShowActivity == null) {
            return;
        }

        // Index 0 holds coins and index 1 holds diamonds. Example: the cache is 500, the profile
        // says 800 and one send is in flight, so 500 is kept. Once that send answers and
        // sendsInFlight is 0, the mismatch makes the cache 800.
        if (liveShowActivity.cachedBalances[0] < 0 || (sendsInFlight == 0 && liveShowActivity.cachedBalances[0] != PersonalInfoHandler.getUserInfo().getBalance())) {
            liveShowActivity.cachedBalances[0] = PersonalInfoHandler.getUserInfo().getBalance();
        }
        if (liveShowActivity.cachedBalances[1] < 0 || (sendsInFlight == 0 && liveShowActivity.cachedBalances[1] != PersonalInfoHandler.getUserInfo().getvDiamonds())) {
            liveShowActivity.cachedBalances[1] = PersonalInfoHandler.getUserInfo().getvDiamonds();
        }
    }

    /**
     * Creates the fragment only once per binding, because release sets it back to null. The
     * replace transaction is only prepared here.
     */
    private Fragment ensureFragment() {
        if (giftFragment == null) {
            giftFragment = GiftFragment.newInstance(isDefaultTab, liveShowActivity.getGiftFragmentArg(), roomType);
            fragmentTransaction = liveShowActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.gift_panel_container, giftFragment);
        }
        return giftFragment;
    }

    /**
     * When adjustValue is true, the height is the screen's short side / 5 * 2.8. For a short side
     * of 1080 px that is 216 * 2.8 = 604.8, stored as 604. When it is false, the existing params
     * are applied again unchanged.
     */
    private void adjustPanelHeight(boolean adjustValue) {
        if (giftView == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftPanelContainer.getLayoutParams();
        if (adjustValue) {
            layoutParams.height = (int) (ScreenUtils.getScreenShortSide() / 5 * 2.8);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        giftPanelContainer.setLayoutParams(layoutParams);
    }

    /**
     * Showing a bubble needs a trigger view. That view becomes anchorView for later calls to
     * showBubble, and its window position is measured again each time.
     */
    public void toggleBubble(boolean toggle, View bubbleTriger, String txt) {
        if (bubblePopup == null)
            return;
        if (toggle) {
            if (bubbleTriger == null)
                return;
            anchorView = bubbleTriger;
            // Dismissing first lets the single shared popup move to the new anchor with the new
            // text.
            if (bubblePopup.isShowing()) {
                bubblePopup.dismiss();
            }
            if (bubbleText != null) {
                bubbleText.setText(txt);
            }
            bubbleTriger.getLocationInWindow(anchorLocation);
            bubblePopup.showAtLocation(bubbleTriger, Gravity.NO_GRAVITY, anchorLocation[0] - ScreenUtils.dpToPxWithAppContext(70), anchorLocation[1] - ScreenUtils.dpToPxWithAppContext(43));
        } else {
            if (bubblePopup.isShowing()) {
                bubblePopup.dismiss();
            }
        }
    }

    /**
     * Passing true replaces the singleton without calling destroy on the old instance, which is
     * unregistered from events.
     */
    public static GiftPanel getInstance(boolean destroy) {
        // The old instance is unregistered from EventBus so it stops handling events after it is
        // replaced.
        if (destroy && sInstance != null && EventBus.getDefault().isRegistered(sInstance)) {
            EventBus.getDefault().unregister(sInstance);
        }
        if (sInstance == null || destroy) {
            sInstance = new GiftPanel();

        }
        return sInstance;
    }

    public static GiftPanel getDefault() {
        return getInstance(false);
    }

    /**
     * Registers with GroupChatManager only in group chat rooms, and with EventBus only once. The
     * views are then bound with the default tab.
     */
    public void attach(LiveShowActivity activity, View btn, ViewGroup panel) {
        boolean isCast = activity instanceof CastActivity;
        isCastRoom = isCast;
        liveShowActivity = activity;
        if (activity.isGroupChatRoom()) {
            GroupChatManager.getInstance().addCallback(this); // 复用GiftPanel回调
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        bindViews(btn, panel, true);
    }

    /**
     * Calls release first, which drops the fragment and the cached selections. All lookups search
     * inside btn. When panel is null, most fields become null, but giftPanelContainer is still
     * looked up.
     */
    public void bindViews(View btn, ViewGroup panel, boolean isDefaultTab) {
        if (liveShowActivity == null) {
            return;
        }
        release();

        // The view model is scoped to the activity, so panels bound to the same activity share the
        // selection and the bag-mode state.
        this.giftViewModel = ViewModelProviders.of(liveShowActivity).get(GiftViewModel.class);

        this.isDefaultTab = isDefaultTab;
        this.giftView = panel;

        this.giftTopContainer = panel == null ? null : (ViewGroup) btn.findViewById(R.id.gift_top_container);
        this.giftBtnContainer = panel == null ? null : btn.findViewById(R.id.gift_btn_container);
        this.sendButton = panel == null ? null : (CountDownButton) btn.findViewById(R.id.send_btn);
        this.sendLeftView = panel == null ? null : (GiftSendLeftView) btn.findViewById(R.id.send_left_btn);
        this.giftPanelContainer = btn.findViewById(R.id.gift_panel_container);
        // Keeps the previous quick-send button so its gift and visibility can be copied onto the
        // newly found one.
        FastGiftButton tmp = fastGiftButton;
        this.fastGiftButton = panel == null ? null : (FastGiftButton) btn.findViewById(R.id.fast_gift_btn);
        this.countDownHelper = sendButton == null ? null : new GiftComboController(liveShowActivity, sendButton, sendLeftView);
        this.fastGiftContainer = panel == null ? null : btn.findViewById(R.id.fast_gift_container);
        tv_vcurrency = panel == null ? null : (TextView) btn.findViewById(R.id.tv_vcurrency);
        btnGift = panel == null ? null : btn.findViewById(R.id.btn_gift);

        if (btnGift != null) {btnGift.setOnClickListener(this);}

        // A quick-send button that was visible stays visible after the views are bound again.
        if (tmp != null) {
            fastGiftButton.copyFrom(tmp);
            if (fastGiftButton.getVisibility() == View.VISIBLE) {
                fastGiftContainer.setVisibility(View.VISIBLE);
            }
        }
        refreshGiftButton();
        toggleBubble(false, null, null);
        adjustPanelHeight(isDefaultTab);
    }

    /**
     * Returns null when no activity is attached, when the activity is finishing, or when its
     * giftPanel field points at another instance.
     */
    private LiveShowActivity getValidActivity() {
        if (liveShowActivity == null || liveShowActivity.giftPanel != this || liveShowActivity.isFinishing()) {
            return null;
        }
        return liveShowActivity;
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    /**
     * Handles a view id from a click, or an id passed in directly. Group chat actions need a
     * selected seat user.
     */
    public void onClick(int id) {
        final LiveShowActivity activity = getValidActivity();
        if (activity == null) {
            return;
        }
        if (R.id.btn_group_mute == id) {
            if (groupChatHolder == null || groupChatHolder.chatUser == null) {
                return;
            }
            // Switches the mute state: a user with mute 1 gets a request for 0, and any other
            // value requests 1. The icon is updated later by the onMute callback.
            GuestMuteParams params = new GuestMuteParams(groupChatHolder.chatUser.uid,
                    groupChatHolder.chatUser.mute == 1 ? 0L : 1L);

            FpnnClient.getInstance().muteChat(new FpnnSecureRequest<>(params))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                @Override
                public void onNext(ObjectReturn<CodeFpnnResponse> guestMuteReturn) {
                    super.onNext(guestMuteReturn);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Timber.tag("").e(e);
                }
            });
        } else if (R.id.btn_group_user == id || R.id.iv_portrait == id) { // 用户详情
            if (groupChatHolder == null || groupChatHolder.chatUser == null) {
                return;
            }
            activity.showUserInfo(new UserInfoParams(groupChatHolder.chatUser.uid));
        } else if (R.id.btn_gift == id) {
            // In group rooms, the host's seat is selected as the recipient before the panel opens.
            if (activity.isGroupChatRoom() && activity.groupChatView != null) {
                setGroupChatUser(activity.groupChatView.getSeatByUid(RtmHandler.getHostId()));
            }
            if (activity != null && activity instanceof AudienceActivity) {
                SettingsHandler.markFirstGiftClick();
                ((AudienceActivity) activity).updateGiftGuide();
                ((AudienceActivity) activity).clearGuideFlagIfDone();
            }
            activity.openGiftPanel();
            if (activity.streamFeed != null) {
                TraceUtils.traceCustomEvent("app_open_gift_board", activity.streamFeed.getUid(),activity.streamFeed.getStreamId(),"","",0L,"");
            }
            TraceUtils.traceCustomEvent("live_room_click", RtmHandler.getCurrentStreamId(),RtmHandler.getHostId(),"gift","",0L,"");
        } else if (R.id.btn_group_close == id) { // 踢出黑名单
            if (groupChatHolder == null || groupChatHolder.chatUser == null) {
                return;
            }

            // One listener serves both buttons. Only the positive button closes the panel and
            // sends the block request.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name).setMessage(R.string.multi_hangout).setTitle(null);
            final DialogInterface.OnClickListener contactListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    dialog.dismiss();
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        // 关闭Gift dialog
                        toggleGiftPanel(false);
                        activity.setBottomButtonsVisible(true);
                        // The seat user is read when the dialog is confirmed, not when it was
                        // opened.
                        GuestParams params = new GuestParams(groupChatHolder.chatUser.uid);

                        FpnnClient.getInstance().blockChat(new FpnnSecureRequest<>(params))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                            @Override
                            public void onNext(ObjectReturn<CodeFpnnResponse> guestKickReturn) {
                                super.onNext(guestKickReturn);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
                    }
                }
            };
            builder.setPositiveButton(android.R.string.ok, contactListener);
            builder.setNegativeButton(android.R.string.cancel, contactListener);
            builder.show();
        } else if (R.id.iv_follow == id) { // 关注
            if (groupChatHolder == null || groupChatHolder.chatUser == null) {
                return;
            }
            PersonalInfoHandler.follow(groupChatHolder.chatUser.uid, null, "", null);
        }
    }

    /**
     * Rebuilds the top area on each call. Types 4 and 8 inflate the group chat header and create a
     * new holder. Any other type drops the holder, so later sends go to the stream host.
     */
    public void setRoomType(int type) {
        LiveShowActivity activity = getValidActivity();
        if (activity == null || giftView == null || giftTopContainer == null) {
            return;
        }

        roomType = type;
        boolean configGroupChat = (4 == type || 8 == type);

        giftTopContainer.removeAllViews();
        if (configGroupChat) {
            giftTopContainer.setVisibility(View.VISIBLE);

            View groupChatView = View.inflate(giftTopContainer.getContext(), R.layout.gift_top_group_chat, null);
            giftTopContainer.addView(groupChatView);

            groupChatHolder = new GroupChatHolder(groupChatView);
            giftBtnContainer.setBackgroundColor(0xcc000000);

            for (int id : new int[]{
                    R.id.btn_group_user, R.id.btn_group_mute, R.id.btn_group_close, R.id.iv_follow, R.id.iv_portrait
            }) {
                groupChatView.findViewById(id).setOnClickListener(this);
            }
            for (int viewId : new int[]{R.id.btn_group_mute, R.id.btn_group_close}) {
                // The mute and block buttons are shown only in a cast room.
                groupChatView.findViewById(viewId).setVisibility(isCastRoom ? View.VISIBLE : View.GONE);
            }
            groupChatHolder.refreshMuteIcon();
        } else {
            groupChatHolder = null;
            giftTopContainer.setVisibility(View.GONE);
        }
        // Only the first call after a binding creates the fragment, so the room type must be set
        // before that call.
        ensureFragment();
    }

    public void refreshBagGifts() {
        GiftHandler.getInstance().scheduleBagRefresh();
    }

    public void refreshGiftButton() {
        updateSendButton(true);
    }

    /**
     * Lazily loads the selections, then picks the one for the current mode. With no selection, the
     * button is disabled and the combo gift is cleared.
     */
    public void updateSendButton(final boolean setActive) {
        final LiveShowActivity activity = getValidActivity();
        if (activity == null) {
            return;
        }
        if (countDownHelper == null || sendButton == null) {
            return;
        }

        GiftItem3 tmpGift;
        if (bagGiftItem == null) {
            bagGiftItem = giftViewModel.getBagGift();
        }
        if (normalGiftItem == null) {
            normalGiftItem = giftViewModel.getGiftItem();
        }

        tmpGift = isBagMode()
                ? bagGiftItem
                : normalGiftItem;

        if (tmpGift == null) {
            sendButton.setEnabled(false);
            countDownHelper.setGift(null);
            return;
        }

        // Example: a user at level 5 and a gift needing level 10 give a disabled button and a
        // toast. Each call shows the toast again.
        boolean levelOk = PersonalInfoHandler.getUserInfo().getLevel() >= tmpGift.level;
        sendButton.setEnabled(levelOk && setActive);
        countDownHelper.setGift(tmpGift);
        if (!levelOk) {
            new MemeToast(activity, activity.getString(R.string.gift_level_less, tmpGift.level)).show();
        }
    }

    /**
     * The selections refresh even without a valid activity. The button and the balance view
     * refresh only with one.
     */
    public void onGiftDataLoaded() {
        if (giftViewModel != null) {
            normalGiftItem = giftViewModel.getGiftItem();
            bagGiftItem = giftViewModel.getBagGift();
        }
        LiveShowActivity activity = getValidActivity();
        if (activity == null) {
            return;
        }
        refreshGiftButton();
        activity.refreshBalanceView();
    }

    public void clearGiftItems() {
        normalGiftItem = null;
        bagGiftItem = null;
    }

    /**
     * Sends one batch, taking the bag flag from the gift itself.
     */
    public boolean sendGift(GiftItem3 gift, long count, String entry) {
        LiveShowActivity activity = getValidActivity();
        if (activity == null) {
            return false;
        }
        return sendGiftBatch(gift.isBagGift, gift, count, entry, 1);
    }

    public boolean sendGiftBatch(boolean isBag, GiftItem3 gift, long count, String entry, int c) {
        return sendGiftInternal(isBag, gift, count, entry, false, c);
    }

    /**
     * Returns true once a request has been sent, not when it succeeds. Checks run in this order:
     * activity, network, panel view, gift, user, level, and animation readiness for onscreen
     * gifts. Any failed check returns false before state changes.
     */
    public boolean sendGiftInternal(final boolean isBag, final GiftItem3 gift, long count, String entry, boolean isFast, int c) {
        final LiveShowActivity activity = getValidActivity();
        if (activity == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            StreamingApplication mContext = StreamingApplication.getInstance();
            new MemeToast(mContext,
                    mContext.getString(R.string.cast_network_state)).show();
            return false;
        }
        if (giftView == null) {
            return false;
        }
        if (gift == null) {
            return false;
        }
        UserInfo user = PersonalInfoHandler.getUserInfo();
        if (user == null) {
            return false;
        }

        if (user.getLevel() < gift.level) {
            new MemeToast(activity, activity.getString(R.string.gift_level_less, gift.level)).show();
            return false;
        }

        // Quick sends skip the check that the large animation has been downloaded.
        if (gift.onscreen && !isFast) {
            // 大礼物规则
            if (!gift.isApngReady()) {
                Timber.d(" 大礼物没下载，不能送出" + gift.getDescriptionTitle(null));
                LogEvent.forTag("gift-process")
                        .addDetail("sub-flow", "send gift")
                        .addLongDetail("gift-id", gift.id)
                        .addLongDetail("gift-version", gift.version)
                        .addDetail("gift-title", gift.getDescriptionTitle(null))
                        .addDetail("gift-showPreviewUrl", gift.showPreviewUrl)
                        .addDetail("process-flow", "get gift from file cache")
                        .addDetail("flow-result", "gift file not exist")
                        .send();
                return false;
            }
        }

        boolean isPanelShowing = giftView != null && giftView.getVisibility() == View.VISIBLE;
        // Any batch count below 1 is treated as 1.
        if (c <= 1) {
            c = 1;
        }
        gift.batchNumber = c;
        boolean isCoin = "coins".equals(gift.currency);
        // Example: values 100 and c 10 give a cost of 1000, taken from coins when currency is
        // "coins" and from diamonds otherwise.
        long value = gift.values * (long) c;//礼物的value * 送出总数量
        int index = isCoin ? 0 : 1;

        // A bag send takes one unit from the count before the request. The onError handler gives
        // it back, except when it reports the expired-item code.
        if (isBag && !isFast) {
            if (gift == null) {
                if (countDownHelper != null) {
                    countDownHelper.setGift(null);
                }
                refreshBagGifts();
                return false;
            }

            if (gift.count <= 0) {
                if (countDownHelper != null) {
                    countDownHelper.setGift(null);
                }
                refreshBagGifts();
                return false;
            }
            // Example: a count of 1 drops to 0, so the item is removed from the adapter and the
            // active selection is cleared. A count of 3 drops to 2 and only the adapter's count
            // changes.
            gift.count--;
            if (gift.count <= 0) {
                updateSendButton(false);
                if (countDownHelper != null) {
                    countDownHelper.setGift(null);
                }
                GiftAdapterHelper.getInstance().notifyRemoveBagGift((int) gift.id, gift.getBagGiftEndDay());
                giftViewModel.clearActive();
            } else {
                GiftAdapterHelper.getInstance().notifyBagGiftCount((int) gift.id, gift.count, gift.getBagGiftEndDay());
            }
        } else if(!isBag){ // 用coin/diamond发礼物
            long balance = isCoin ? user.getBalance() : user.vDiamonds;
            // An unset cache, or one above the profile balance, is reset from the profile. A lower
            // cached value, which reflects sends still in flight, is kept.
            if (activity.cachedBalances[index] < 0 || activity.cachedBalances[index] > balance) {
                activity.cachedBalances[index] = balance;
            }
            // Example: a cache of 300 against a cost of 500 is rejected with a toast for diamonds,
            // or the recharge tip for coins. Nothing is deducted.
            if (activity.cachedBalances[index] < value) { // index 0 coin 1 diamond
                if (index == 1) {
                    new MemeToast(activity, activity.getString(R.string.tip_finish_wish)).show();
                } else {
                    activity.showRechargeTip();
                }


                return false;
            }
            // Deducting right away lets rapid combo presses check against the reduced balance
            // before the server answers.
            activity.cachedBalances[index] -= value;
        }

        // Normal, non-onscreen combo gifts show the sender's message at once. Other gifts show it
        // from the response handler.
        boolean showSelfGiftMessage = gift.isNormalGift && !gift.onscreen && gift.combo;

        long comboId = 0;
        // A single send from the open panel joins the controller's running combo, and a batch send
        // gets a new timestamp. A send with the panel closed reuses the gift's stored comboId, or
        // creates one the first time.
        if (countDownHelper != null && isPanelShowing && sendButton != null
                && gift.isNormalGift) {
            if (c == 1) {
                countDownHelper.startCombo();
                comboId = countDownHelper.getComboId();
            } else {
                comboId = System.currentTimeMillis();
            }
        } else {
            if (gift.comboId == 0L) {
                comboId = System.currentTimeMillis();
            } else {
                comboId = gift.comboId;
            }
        }

        gift.comboId = comboId;

        if (showSelfGiftMessage) {
            activity.showSentGift(gift, count);
        }
        // A non-combo gift closes the panel as soon as it is sent.
        if (countDownHelper != null && isPanelShowing && !gift.combo) {
            activity.closeGiftPanel();
        }

        // The recipient is the selected seat user. -1 means the stream itself, which is also used
        // when the seat user is the host.
        long userId = groupChatHolder != null && groupChatHolder.chatUser != null ? groupChatHolder.chatUser.uid : -1;
        if (userId == RtmHandler.getHostId()) {
            userId = -1;
        }
        if (!isBag) {
            // 1. 处理免费礼物自减逻辑
            handleFreeGift(gift);
            lastSentGift = gift;//记录上一次赠送的礼物

            // 2. sendgift
            final int batchNumber = c;
            final int arrayIndex = index;
            final boolean isCoinCopy = isCoin;
            final long totalValue = value;

            final LiveShowActivity hostActivity = activity;
            final boolean stateSelfGiftMessage = showSelfGiftMessage;
            sendsInFlight++;
            SimpleSubscriber<ObjectReturn<SentGiftInfo>> mGiftSubscriber = new SimpleSubscriber<ObjectReturn<SentGiftInfo>>(activity) {
                @Override
                public void onNext(ObjectReturn<SentGiftInfo> GiftReturn) {
                    sendsInFlight--;
                    super.onNext(GiftReturn);
                    // Reports entry "fast" as 2 and any other entry as 1.
                    int entryI = "fast".equals(entry) ? 2 : 1;
                    EventBus.getDefault().post(new Events.GiftSendEvent(gift, count, false, entryI, batchNumber));
                    if (!stateSelfGiftMessage) {
                        if (!gift.lucky_gift) {
                            hostActivity.showSentGift(gift, count);
                        }
                    }

                    // Writes the cached balance into the profile. With two sends in flight, the
                    // first answer writes a cache that already includes the second deduction.
                    if (isCoinCopy) {
                        PersonalInfoHandler.getUserInfo().setBalance(hostActivity.cachedBalances[arrayIndex]);
                    } else {
                        PersonalInfoHandler.getUserInfo().setvDiamonds(hostActivity.cachedBalances[arrayIndex]);
                    }
                    hostActivity.refreshBalanceView();
                    LiveShowActivity.logEvent("live_room_gift", String.valueOf(gift.id), "mbean", totalValue, entry);
                    // For a lucky gift, the response names the gift actually won. If that id is
                    // not known, the sent gift is shown with a count of 1.
                    if (!gift.lucky_gift || GiftReturn == null) {
                        return;
                    }

                    //多连击的幸运礼物，需要toast实际的coin
                    SentGiftInfo tmpReturn = GiftReturn.getReturnObject(SentGiftInfo.class);
                    if (tmpReturn != null) {
                        long actualId = tmpReturn.actualGiftId;
                        GiftItem3 realItem = GiftHandler.getInstance().getGiftItem(actualId);
                        if (realItem == null) {
                            hostActivity.showSentGift(gift, 1);//没找到相应的realItem, 直接toast 中奖结果,
                            return;
                        }

                        GiftMessage message = hostActivity.broadcastStatus.addSentGift(hostActivity.streamFeed,
                                hostActivity.chatManager, tmpReturn, realItem);

                        if (realItem.onscreen) {
                            hostActivity.closeGiftPanel();
                        }
                        hostActivity.showGiftMessage(message, realItem);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    sendsInFlight--;
                    super.onError(e);
                    // Adds the deducted amount back to the cache. The profile was never changed,
                    // so the next sync agrees with it.
                    hostActivity.cachedBalances[arrayIndex] += totalValue;
                    // The status super.onError read from the answer (its body can be read only once).
                    ErrorStatus status = errorStatus;
                    showSendError(status);
                }
            };
            // A batch send reports its batch size, and a single send reports the count argument.
            // Example: from sendFromButton, a combo count of 3 with batch 1 sends 3, and batch 10
            // sends 10.
            long currentValue = batchNumber <= 1 ? count : batchNumber; // 处理批量和单个情况
            // Stream gifts use GiftParams and sendGift. Gifts to a seat user use GiftParams2,
            // which carries the uid, and sendGift2.
            if (userId <= 0) {
                GiftParams giftParams = new GiftParams(RtmHandler.getCurrentStreamId(), gift.id, currentValue, user.isFirst(UserInfo.NewComerType.GIFT), batchNumber, comboId);
                FpnnClient.sendGift(activity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), giftParams, mGiftSubscriber);
            } else {
                GiftParams2 giftParams = new GiftParams2(RtmHandler.getCurrentStreamId(), gift.id, currentValue, user.isFirst(UserInfo.NewComerType.GIFT), userId, batchNumber, comboId);
                FpnnClient.sendGift2(activity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), giftParams, mGiftSubscriber);
            }
        } else {
            final LiveShowActivity hostActivity = activity;
            final boolean stateSelfGiftMessage = showSelfGiftMessage;
            SimpleSubscriber<Object> mGiftBgSubscriber = new SimpleSubscriber<Object>(hostActivity) {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);

                    EventBus.getDefault().post(new Events.GiftSendEvent(gift, count, false, 1));

                    if (!stateSelfGiftMessage) {
                        // The audience room always shows the message in the room. Other rooms show
                        // it in the room only when the send was not a quick send and the room is
                        // not a cast room.
                        boolean nowAudienceActivity = hostActivity instanceof AudienceActivity;
                        if (nowAudienceActivity) {
                            hostActivity.showSentGiftMessage(gift, count, true);
                        } else {
                            boolean showInRoom = !isFast && !(hostActivity instanceof CastActivity);
                            hostActivity.showSentGiftMessage(gift, count, showInRoom);
                        }
                    }

                    LiveShowActivity.logEvent("live_room_gift", String.valueOf(gift.id), "mbean", value, entry);

                    if(gift.isAutoSend) {
                        refreshBagGifts();
                    }
                }

                private void showBagGiftExpired() {
                    GiftHandler giftHandler = GiftHandler.getInstance();
                    new MemeToast(hostActivity, hostActivity.getString(R.string.bag_gift_expired)).show();
                    giftHandler.removeBagGift(gift.getBagGiftId());
                    refreshBagGifts();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
					// This code toasts bag_gift_expired and removes the item. Any other error
					// gives one unit back to GiftHandler's item for this bag id and refreshes the
					// bag.
					if (errorStatus != null && 100010 == errorStatus.getCode()) {
                        showBagGiftExpired();
					} else {
                        GiftHandler giftHandler = GiftHandler.getInstance();
						GiftItem3 giftItem = giftHandler.getBagGiftItem(gift.getBagGiftId());
						if(giftItem != null) {
							giftItem.count ++;
							refreshBagGifts();
						}
					}
                }

            };

            BaseSendGiftInBagReq request;
            // Auto-send requests carry only the id and number. Other requests also carry the end
            // time, and go to a seat user when userId is not -1.
            if(gift.isAutoSend) {
                request = new BaseSendGiftInBagReq();
                request.giftId = gift.id;
                request.number = count;
            } else {
                if (userId < 0) {
                    request = new SendGiftInBagReq(gift.id);
                    request.number = count;
                    ((SendGiftInBagReq) request).endTime = gift.bagGiftEndTime;
                } else {
                    request = new SendGiftInBag2Req(gift.id, userId);
                    request.number = count;
                    ((SendGiftInBag2Req) request).endTime = gift.bagGiftEndTime;
                }
            }

            FpnnClient.getInstance().sendGiftInBag(new FpnnSecureRequest<>(request))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mGiftBgSubscriber);
        }

        return true;
    }

    /**
     * Maps a few server codes to their own message resources, and every other code to
     * send_gift_failure. The log records normalGiftItem, the panel's current selection. Any
     * exception, such as a null status, is printed and ignored.
     */
    private void showSendError(ErrorStatus status) {
        try {
            int code = status.getCode();
            int textId = R.string.send_gift_failure;
            switch (code) {
                case 100004: {
                    textId = R.string.bullet_no_money;
                    break;
                }
                case 100001:
                    textId = R.string.gift_config_doing;
                    break;
                case 100003:
                    textId = R.string.noble_feigui;
                    break;
                case 100014:
                    textId = R.string.gift_level_less;
                    break;
                default:
                    break;
            }
            MemeToast.makeShortResText(StreamingApplication.getContext(), textId).show();

            LogEvent.forTag("gift-process")
                    .addDetail("sub-flow", "call sendGift to server")
                    .addLongDetail("gift-id", normalGiftItem.id)
                    .addLongDetail("gift-version", normalGiftItem.version)
                    .addDetail("gift-title", normalGiftItem.getDescriptionTitle(null))
                    .addDetail("gift-showPreviewUrl", normalGiftItem.showPreviewUrl)
                    .addDetail("process-flow", "get error from server")
                    .addIntDetail("flow-result", textId)
                    .addIntDetail("result-code", code)
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only free gifts are counted. The sticky event also reaches subscribers that register later.
     */
    private void handleFreeGift(GiftItem3 gift) {
        if (null == gift || !gift.isFreeGift) {
            return;
        }
        GiftHandler giftHandler = GiftHandler.getInstance();
        giftHandler.incrementFreeGiftCount((int)gift.id);
        EventBus.getDefault().postSticky(new Events.FreeGiftStateChangedEvent((int)gift.id));
        GiftAdapterHelper.getInstance().updateFreeGiftCountdown(gift);
    }

    /**
     * count is the batch size. The gift count sent is the controller's combo count plus one, for
     * example 1 on the first press and 2 on the next.
     */
    public void sendFromButton(int count) {
        LiveShowActivity activity = getValidActivity();
        if (activity == null) {
            return;
        }
        normalGiftItem = giftViewModel.getGiftItem();
        bagGiftItem = giftViewModel.getBagGift();

        long comboCount = countDownHelper.getComboCount() + 1;

        boolean isBagMode = giftViewModel.isBagMode();

        if (isBagMode) {
            if (bagGiftItem == null) {
                return;
            }
            // Flagged and CereBagItem bag gifts are refused here. The flagged case shows
            // gift_shared_canot_send_toast and refreshes the button first.
            if (bagGiftItem.isGiftFlag) {
                refreshGiftButton();
                new MemeToast(activity, activity.getString(R.string.gift_shared_canot_send_toast, bagGiftItem.getDescriptionTitle(""))).show();
                return;
            }
            // 这里的 CereBagItem 是特殊的背包礼物分类
            if (bagGiftItem instanceof CereBagItem) {
                return;
            }
            sendGiftBatch(isBagMode, bagGiftItem, comboCount, isBagMode ? "bag" : "board", count);
        } else {
            sendGiftBatch(isBagMode, normalGiftItem, comboCount, isBagMode ? "bag" : "board", count);
        }

    }

    /**
     * Does nothing until setRoomType has created the fragment. It resets the combo, switches to
     * bag mode, and opens only if panelOpen is true.
     */
    public void openGiftPanel() {
        LiveShowActivity activity = getValidActivity();
        if (activity == null || giftFragment == null) {
            return;
        }

        toggleBubble(false, null, null);
        countDownHelper.reset();
        countDownHelper.setGift(null);
        giftViewModel.setBagMode(true);
        toggleGiftPanel(true);
    }

    public ChatRoomResp.RoomMember getGroupChatUser() {
        return groupChatHolder == null ? null : groupChatHolder.chatUser;
    }

    /**
     * Refreshes the follow button only when the event concerns the selected seat user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(Events.UserResultEvent event) {
        if (groupChatHolder == null || groupChatHolder.chatUser == null || groupChatHolder.chatUser.uid != event.uid) {
            return;
        }
        updateFollowVisibility();
    }

    /**
     * A visible panel is just closed. A code matching a gift tab id opens the normal tab, then
     * selects that gift 200 ms later, passing in the mode that was active before. Any other code
     * routes event.targetUrl.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGiftPanelByTabId(final Events.TargetUrlEvent event) {
        if (event == null)
            return;
        if (giftView.getVisibility() == View.VISIBLE) {
            toggleGiftPanel(false);
            return;
        }
        if (hasGiftId(event.code)) {
            final boolean bagMode = isBagMode();
            if (bagMode) {
                giftViewModel.setBagMode(false);
            }
            toggleGiftPanel(true);
            giftView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giftFragment != null) {
                        giftFragment.selectGift(event.code, bagMode);
                    }
                }
            }, 200);
        } else {
            SchemaRouter.handleSchema(liveShowActivity, event.targetUrl);
        }

    }

    /**
     * Checks each cached tab's id against tabId, and returns false when no tabs are cached.
     */
    private boolean hasGiftId(int tabId) {
        List<GiftResp.GiftInfo> tabList = GiftHandler.getInstance().getGiftTabs();
        if (tabList == null) {
            return false;
        }
        for (GiftResp.GiftInfo giftInfo : tabList) {
            if (giftInfo.getId() == tabId)
                return true;
        }
        return false;
    }

    private void updateFollowVisibility() {
        if (groupChatHolder == null || groupChatHolder.chatUser == null) {
            return;
        }
        long userId = groupChatHolder.chatUser.uid;
        // The user's own seat counts as followed, so its follow button stays hidden.
        boolean isSelf = LoginSession.getUid() == userId;

        boolean isFollowed = false;
		if ((!isSelf) && (!isFollowed)) {
			isFollowed = PersonalInfoHandler.isFollowed(userId);
		} else {
			isFollowed = true;
		}

        groupChatHolder.followButton.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
    }

    public void setGroupChatUser(ChatRoomResp.RoomMember chatUser) {
        if (groupChatHolder == null) {
            return;
        }
        LiveShowActivity activity = getValidActivity();
        if (activity == null) {
            return;
        }

        // A null user, or the logged-in user, leaves the current selection unchanged.
        if (chatUser == null || chatUser.uid == LoginSession.getUid()) {
            return;
        }

        groupChatHolder.chatUser = chatUser;
        groupChatHolder.portraitView.setImageDrawable(null);

        if (chatUser != null) {
            ImageLoader.with(groupChatHolder.portraitView).load(chatUser.portrait);
            groupChatHolder.nameView.setText(chatUser.nick);
            groupChatHolder.coinView.setText(String.valueOf(chatUser.ticket));
        }
        groupChatHolder.refreshMuteIcon();
        updateFollowVisibility();
    }

    /**
     * Runs when the user who left is either the logged-in user or the selected seat user. It
     * closes the panel and clears a visible quick-send gift.
     */
    private void onUserLeft(long userId) {
        if (groupChatHolder == null || groupChatHolder.chatUser == null) {
            return;
        }
        boolean isHost = userId == LoginSession.getUid();
        if (isHost || (groupChatHolder.chatUser != null
                && groupChatHolder.chatUser.uid == userId)) { // 当前用户退出直板dialog关闭
            if (giftView.getVisibility() == View.VISIBLE) {
                toggleGiftPanel(false); // 退出整体关闭dialog
            }
            if (null != fastGiftButton
                    && fastGiftButton.valid()
                    && null != fastGiftContainer
                    && fastGiftButton.getVisibility() == View.VISIBLE) { // 快捷送礼dialog关闭
                fastGiftButton.updateGift(null, 0);
                setFastGiftVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onQuit(long userId) {
        super.onBlock(userId);
        onUserLeft(userId);
    }

    @Override
    public void onBlock(long userId) {   // 踢出
        // A block runs the same cleanup as a quit, through onUserLeft.
        super.onBlock(userId);
        onUserLeft(userId);
    }

    /**
     * Clears the singleton so the next getDefault builds a new panel. The view model's onCleared
     * is called directly.
     */
    public void destroy() {
        if (giftViewModel != null) {
            giftViewModel.onCleared();
        }
        sInstance = null;
        normalGiftItem = null;
        bagGiftItem = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Drops the fragment reference so ensureFragment builds a new one. It then refreshes the
     * button with whatever views and view model the previous binding left.
     */
    public void release() {
        giftFragment = null;
        if (countDownHelper != null) {
            countDownHelper.reset();
        }
        bagGiftItem = null;
        normalGiftItem = null;
        refreshGiftButton();
    }

    public void setPanelOpen(boolean panelOpen) {
        this.panelOpen = panelOpen;
    }

    public boolean isPanelOpen() {
        return panelOpen;
    }

    @Override
    public void onMute(long userId, int isMute) {
        if (groupChatHolder == null || groupChatHolder.chatUser == null) {
            return;
        }
        if (groupChatHolder.chatUser.uid != userId) {
            return;
        }
        LiveShowActivity activity = getValidActivity();
        if (activity == null) {
            return;
        }
        groupChatHolder.chatUser.mute = isMute;
        groupChatHolder.refreshMuteIcon();
    }

    /**
     * Being sticky, this also receives the last posted event when the panel registers. A true flag
     * starts the bounce; false cancels a running spring.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBagGifChange(Events.NewBagGiftEvent event) {
        if (event.flag) {
            setBagGiftFlag(true);
            startSpringAnimation();
        } else {
            setBagGiftFlag(false);
            if (springAnimation != null && springAnimation.isRunning()) {
                springAnimation.cancel();
                btnGift.clearAnimation();
            }
        }
    }

    public void setBagGiftFlag(boolean bagGiftFlag) {
        this.bagGiftFlag = bagGiftFlag;
    }

    /**
     * Springs the gift button toward 1 dp above its position. A damping ratio of 0 means the
     * spring has no damping, so it oscillates until it is cancelled.
     */
    public void startSpringAnimation() {
        if (springAnimation != null && springAnimation.isRunning()) {
            return;
        }
        if (btnGift == null) {
            return;
        }
        springAnimation = new SpringAnimation(btnGift, SpringAnimation.TRANSLATION_Y, -ScreenUtils.dpToPxWithAppContext(1));
        springAnimation.getSpring().setStiffness(150f);

        //apply the damping
        springAnimation.getSpring().setDampingRatio(0f);
        springAnimation.setStartVelocity(90f);
        springAnimation.start();
    }

    /**
     * Views of the group chat header and the seat user currently selected in it.
     */
    private static class GroupChatHolder {
        final View root;
        final MeMeDraweeView portraitView;
        final TextView nameView;
        final TextView coinView;
        final ImageView followButton;
        final ImageView muteIcon;

        ChatRoomResp.RoomMember chatUser;

        GroupChatHolder(View root) {
            this.root = root;
            portraitView = (MeMeDraweeView) root.findViewById(R.id.iv_portrait);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            coinView = (TextView) root.findViewById(R.id.tv_coin);
            followButton = (ImageView) root.findViewById(R.id.iv_follow);
            muteIcon = (ImageView) root.findViewById(R.id.btn_group_mute);
        }

        void refreshMuteIcon() {
            if (chatUser == null) {
                return;
            }
            // Mute 0 shows the mute-off icon, and any other value shows mute-on.
            muteIcon.setImageResource(chatUser.mute == 0 ? R.drawable.mg_icon_mute_off : R.drawable.mg_icon_mute_on);
        }
    }

    /**
     * Height is used only the first time a gift id is seen. Example: a first call at height 40
     * caches that size, and a later call at 60 still returns the 40-pixel drawable.
     */
    public Drawable getCachedDrawable(int height, GiftItem3 gift) {
        Drawable result = drawableCache.get((int)gift.id);
        if (null == result) {
            result = this.scaleDrawable(height, gift.getMsgDrawable());
            if (null != result) {
                drawableCache.put((int)gift.id, result);
            }
        }
        return result;
    }

    private Drawable scaleDrawable(int height, Drawable drawable) {
        if (null == drawable) {
            return null;
        }
        int originWidth = drawable.getIntrinsicWidth();
        int originHeight = drawable.getIntrinsicHeight();

        // Keeps the aspect ratio in integer math. Example: 200x100 scaled to height 50 gives
        // 200*50/100 = 100 px wide.
        int scaledWidth = originWidth * height / originHeight;
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable)drawable).getBitmap(), scaledWidth, height, false);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Opens the panel and selects the tab with the given title. Nothing happens for an empty title
     * or before the fragment exists.
     */
    public void applySearch(String result) {
        if (null == giftFragment || TextUtils.isEmpty(result)) {
            return;
        }
        toggleGiftPanel(true);
        giftFragment.selectTabByTitle(result);
    }
}
