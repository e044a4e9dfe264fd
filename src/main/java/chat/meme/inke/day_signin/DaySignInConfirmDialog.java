/*
 * Shows a full-screen dialog that confirms a daily sign-in prize and lets the user act on it.
 * showSignIn stores the activity in a static weak reference, saves the prize and sign-in beans,
 * then builds the inner view, which inflates itself only if that reference holds an activity. The
 * inner view's bindData picks a layout by prize type: type 5 is a paid pack, type 4 is a gift, and
 * any other type shows either a gift or a bag prize depending on the remaining count. The go
 * button then opens a live room, plays the reward animation or starts a payment, again by type.
 * The static activity reference and pay client are shared by every instance, so the latest
 * showSignIn and bindData win.
 */
package chat.meme.inke.day_signin;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.day_signin.animation.SignInAnimations;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.day_signin.bean.IsSignInBean;
import chat.meme.inke.day_signin.services.OnDaySignInAnimListener;
import chat.meme.inke.event.Events;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DaySignInConfirmDialog extends Dialog {

    DaySignInBean.SignPrizeInfo prizeInfo;
    IsSignInBean.CurrentSignInBean signInBean;
    private String productId;
    /**
     * Weak so the dialog does not keep a finished Activity alive; static, so each new showSignIn
     * overwrites it for all instances.
     */
    static WeakReference<Activity> activityRef;
    /**
     * Set only by the non-China type-5 branch of bindData; querySkuPrice and the pay branch of
     * onClickGo read it later.
     */
    private static PayClient payClient;
    private boolean fromRoom;

    public DaySignInConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public DaySignInConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showSignIn(Activity activity, DaySignInBean.SignPrizeInfo info, IsSignInBean.CurrentSignInBean isSignInBean,
                           boolean fromRoom) {
        // Must be assigned before the view is built below, because initView inflates the layout
        // only when this reference holds an activity.
        activityRef = new WeakReference<>(activity);
        this.fromRoom = fromRoom;
        this.prizeInfo = info;
        this.signInBean = isSignInBean;
        // If the activity has already been collected, the dialog is left unbuilt and unshown.
        if (activityRef == null || activityRef.get() == null) return;
        // The product id comes from the prize's ext map and is used both to look up the store
        // price and to launch the Google Play purchase.
        if (info.ext != null && info.ext.get("productId") != null) {
            productId = (String) info.ext.get("productId");
        }
        DaySignInConfirmView view = new DaySignInConfirmView(activityRef.get());
        view.bindData();
        setContentView(view);
        //window setting
        setupWindow();
        setCanceledOnTouchOutside(true);
        // Returning false lets the dialog still handle the key normally, so back both clears the
        // manager's listener and cancels the dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Matching only ACTION_UP runs the cleanup once per press, not on both the down
                // and up events.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    DaySignInManager.getInstance().clearListener();
                }
                return false;
            }
        });
        show();
    }


    /**
     * The window is sized to the screen's short side by its long side, so in portrait it covers
     * the screen behind a 60% dim.
     */
    private void setupWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dim the background
        lp.dimAmount = 0.6f;

        lp.width = ScreenUtils.getScreenShortSide();
        lp.height = ScreenUtils.getScreenLongSide();
        getWindow().setAttributes(lp);
        // Enter and exit animation
        getWindow().setWindowAnimations(R.style.Sign_In_Anim);
    }

    /**
     * Runs asynchronously; when the store returns at least one SkuDetails, the first one's price
     * is formatted into the button text, and otherwise the text is left as it was.
     */
    private void querySkuPrice(String productId, TextView priceTv) {
        if (payClient == null) return;
        if (activityRef != null && activityRef.get() != null) {
            ((GooglePlayClient) payClient).querySkuDetailsAsync(Collections.singletonList(productId), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        SkuDetails skuDetails = skuDetailsList.get(0);
                        priceTv.setText(activityRef.get().getString(R.string.pay_button_other, skuDetails.getPrice()));
                    }
                }
            });
        }
    }

    /**
     * Both events are posted even if the activity is gone; only the navigation depends on it. An
     * anchor id of 0 means there is no target anchor, so a room is picked from the cached hot feed
     * instead.
     */
    private void goToLiveRoom() {
        EventBus.getDefault().post(new Events.IndexEvent(0));
        EventBus.getDefault().post(new Events.FinishEvent(true));
        if (activityRef == null || activityRef.get() == null) return;
        long anchorId = DaySignInManager.getInstance().getAnchorId();
        if (anchorId == 0) {
            List<StreamFeed> localCache = HotFeedManager.getInstance().getCachedFeeds("hot");
            if (localCache != null && !localCache.isEmpty()) {
                StreamFeed feed;
                // A first feed with newLiveRoomType 1 is skipped only when a second feed exists.
                // For example, [A(type 1), B] opens B, while [A(type 1)] alone still opens A.
                if (localCache.get(0).newLiveRoomType == 1 && localCache.size() >= 2) {
                    feed = localCache.get(1);
                } else {
                    feed = localCache.get(0);
                }
                if (feed != null) {
                    CommonUtils.startLiveRoom(activityRef.get(), feed, "hot", 0, "hot", false);
                }
            }
        } else {
            StreamService.startStreamWithTime(activityRef.get(), anchorId, 1004, 0L);
        }
    }

    /**
     * Skips dismiss when the activity is gone or finishing, so the dialog is not dismissed against
     * a window that is being torn down.
     */
    private void dismissIfAlive() {
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            this.dismiss();
        }
    }

    /**
     * Non-static, so it reads the outer dialog's prize, sign-in bean, fromRoom flag and product
     * id; bindData relies on showSignIn having set them.
     */
    public class DaySignInConfirmView extends FrameLayout {
        @BindView(R.id.day_sign_in_confirm_title_tv)
        TextView titleTv;
        @BindView(R.id.day_sign_in_confirm_gift_iv)
        MeMeDraweeView giftIv;
        @BindView(R.id.day_sign_in_confirm_gift_temp_iv)
        MeMeDraweeView giftTempIv;
        @BindView(R.id.day_sign_in_confirm_tip_tv)
        TextView tipsTv;
        @BindView(R.id.day_sign_in_confirm_count_tv)
        TextView countTv;
        @BindView(R.id.day_sign_in_confirm_go_tv)
        TextView goTv;
        @BindView(R.id.day_sign_in_confirm_radiation_iv)
        ImageView confirmRadiationIv;
        /**
         * Kept so that attach and detach can restart and cancel the endless rotation.
         */
        private ObjectAnimator rotationAnimator;

        /**
         * 打开背景放射状的光旋转
         */
        private void startRotation() {
            // One full turn every 10 seconds at constant speed, repeated forever, until
            // onDetachedFromWindow cancels it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(confirmRadiationIv, View.ROTATION, 0f, 360f);
            animator.setRepeatCount(ValueAnimator.INFINITE);//表示无限重播
            animator.setDuration(10000);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            rotationAnimator = animator;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // A cancelled animator reports not started, so reattaching the view resumes the
            // rotation from the start.
            if (rotationAnimator != null && !rotationAnimator.isStarted()) {
                rotationAnimator.start();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Cancelled before super so the infinite animation stops driving the image once the
            // view leaves the window.
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
            }
            super.onDetachedFromWindow();
        }

        public DaySignInConfirmView(@NonNull Context context) {
            super(context);
            initView();
        }

        public DaySignInConfirmView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        private void initView() {
            if (activityRef == null || activityRef.get() == null) return;
            // Inflating with attachToRoot true makes this FrameLayout the layout's parent; the
            // bind call then fills the annotated fields through the generated binding. With no
            // activity, nothing is inflated and the fields stay null.
            LayoutInflater.from(activityRef.get()).inflate(R.layout.day_signin_confirm_view, this, true);
            ButterKnife.bind(this);
        }

        /**
         * The title is priceTitle followed by the prize name, with only the priceTitle part
         * coloured. For example, priceTitle "ab" and name "cd" give "abcd" with characters 0 to 2
         * tinted.
         */
        private void bindPayPrize() {
            if (prizeInfo.ext != null) {
                String priceTitle = "";
                if (prizeInfo.ext.get("priceTitle") != null) {
                    priceTitle = (String) prizeInfo.ext.get("priceTitle");
                }
                if (!TextUtils.isEmpty(priceTitle + prizeInfo.name)) {
                    Spannable sp = new SpannableString(priceTitle + prizeInfo.name);
                    if (!TextUtils.isEmpty(priceTitle)) {
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#fff62c")),
                                0,
                                priceTitle.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    titleTv.setText(sp);
                }
            }
            tipsTv.setText(prizeInfo.content);
            tipsTv.setVisibility(VISIBLE);
            ImageLoader.with(giftIv).load(prizeInfo.bigUrl);
        }

        /**
         * The caller passes the ext keys for the name and picture. The count shows "x1" when no
         * sign-ins remain, otherwise the prize count. Inside a room the go button is hidden;
         * elsewhere it reads as "go to live room".
         */
        private void bindGiftPrize(final String nameExt, final String picExt) {
            if (prizeInfo.ext != null) {
                if (!TextUtils.isEmpty(nameExt) && prizeInfo.ext.get(nameExt) != null) {
                    titleTv.setText((String) prizeInfo.ext.get(nameExt));
                }
                if (!TextUtils.isEmpty(picExt) && prizeInfo.ext.get(picExt) != null) {
                    ImageLoader.with(giftIv).load(prizeInfo.ext.get(picExt));
                }
            }
            if (signInBean.remain == 0) {
                countTv.setText("x1");
            } else {
                countTv.setText("x" + prizeInfo.count);
            }
            countTv.setVisibility(VISIBLE);
            if (fromRoom) {
                goTv.setVisibility(GONE);
            } else {
                goTv.setText(R.string.go_livingroom);
            }
        }

        /**
         * The same image is loaded into both gift views, because the reward animation started from
         * onClickGo moves the temporary copy.
         */
        private void bindBagPrize() {
            countTv.setText("x" + prizeInfo.count);
            countTv.setVisibility(VISIBLE);
            titleTv.setText(prizeInfo.name);
            ImageLoader.with(giftIv).load(prizeInfo.bigUrl);
            ImageLoader.with(giftTempIv).load(prizeInfo.bigUrl);
            goTv.setText(R.string.putinbag_button);

            if (prizeInfo.ext != null &&
                    prizeInfo.ext.get("giftname") != null &&
                    activityRef != null && activityRef.get() != null) {
                String giftName = (String) prizeInfo.ext.get("giftname");
                // The tip is formatted with the remaining count and the gift name, then "x1" is
                // appended.
                String tipInfo = activityRef.get().getString(R.string.Shard_get,
                        String.valueOf(signInBean.remain), giftName);
                tipsTv.setText(tipInfo + "x" + "1");
                tipsTv.setVisibility(VISIBLE);
            }
        }

        /**
         * Does nothing without a prize or a live activity, so the rotation starts only when
         * something was bound.
         */
        public void bindData() {
            if (prizeInfo == null) {
                return;
            }
            if (activityRef != null && activityRef.get() != null) {
                if (prizeInfo.type == 5) {
                    bindPayPrize();
                    // The China flavour shows a price stored in ext. Other builds bind the
                    // manager's pay listener, register it for results on the Google Play client
                    // and fetch the real price asynchronously into the button.
                    if (AppUtils.isChinaFlavor()) {
                        if (prizeInfo.ext != null && prizeInfo.ext.get("price") != null) {
                            goTv.setText(activityRef.get().getString(R.string.pay_button, prizeInfo.ext.get("price")));
                        }
                    } else {
                        payClient = PayManager.getPayClient("GooglePay");
                        DaySignInManager.getInstance().getPayListener().bind(prizeInfo, activityRef.get(), payClient, fromRoom);
                        payClient.addOnPayResultListener(DaySignInManager.getInstance().getPayListener());
                        querySkuPrice(productId, goTv);
                    }

                } else if (prizeInfo.type == 4) {
                    bindGiftPrize("giftname", "giftpic");
                } else {
                    // With no sign-ins remaining, the prize is shown as a gift with a live-room
                    // button; otherwise it is shown as a bag prize.
                    if (signInBean.remain == 0) {
                        goTv.setText(R.string.go_livingroom);
                        bindGiftPrize("giftname", "giftpic");
                    } else {
                        bindBagPrize();
                    }
                }
                startRotation();
            }
        }

        /**
         * Besides closing, this tells listeners the flow ended without navigation (FinishEvent
         * false) and clears the manager's listener.
         */
        @OnClick(R.id.day_sign_in_confirm_close_iv)
        public void onClickClose() {
            dismissIfAlive();
            EventBus.getDefault().post(new Events.FinishEvent(false));
            DaySignInManager.getInstance().clearListener();
        }

        @OnClick(R.id.day_sign_in_confirm_go_tv)
        public void onClickGo() {
            // Type 3 with sign-ins remaining plays the reward animation first. That path dismisses
            // directly in the animation callback and posts FinishEvent only outside a room.
            if (prizeInfo.type == 3) {
                if (signInBean.remain == 0) {
                    goToLiveRoom();
                    dismissIfAlive();
                } else {
                    SignInAnimations.playRewardAnimation(giftIv, giftTempIv, new OnDaySignInAnimListener() {
                        @Override
                        public void onAnimFinsh() {
                            DaySignInConfirmDialog.this.dismiss();
                            if (!fromRoom) {
                                EventBus.getDefault().post(new Events.FinishEvent(false));
                            }
                        }
                    });
                }
            } else if (prizeInfo.type == 4) {
                goToLiveRoom();
                dismissIfAlive();
            } else {
                // Any type other than 3 and 4 takes the payment path. China builds hand off to a
                // separate pay dialog; other builds buy productId through Google Play.
                if (activityRef != null && activityRef.get() != null) {
                    if (AppUtils.isChinaFlavor()) {
                        PaySignInDialog paySignInDialog = new PaySignInDialog(activityRef.get(), R.style.Theme_Dialog);
                        paySignInDialog.showPay(activityRef.get(), prizeInfo, fromRoom);
                    } else {
                        // payClient is set only by bindData's type-5 Google path; otherwise no
                        // purchase starts here, but the dialog is still dismissed below.
                        if (payClient instanceof GooglePlayClient) {
                            if (!PayManager.isGooglePlayReady()) {
                                MemeToast.makeShortText(activityRef.get(), getContext().getString(R.string.invalid_iap)).show();
                                // Returning here skips dismissIfAlive, so the dialog stays open
                                // after the store-unavailable toast.
                                return;
                            }
                            ((GooglePlayClient) payClient).pay(activityRef.get(), productId, 0, false);
                        }
                    }
                }
                dismissIfAlive();
            }
        }
    }
}
