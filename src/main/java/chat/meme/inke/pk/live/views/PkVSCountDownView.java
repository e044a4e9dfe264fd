/*
 * Runs a timed intro sequence and a countdown for a two-sided match view. start stores times and
 * ids, then bindUserInfo slides the two info panels in from opposite sides. When that slide ends,
 * MSG_SHOW_VS_IMAGE triggers showVsImage. When the VS animation stops, or a 1.5 s fallback message
 * fires, the panels are hidden, the mini VS badge moves in, and 300 ms later the countdown text
 * slides in. One CountDownTimer, replaced on every startCountDown call, writes the remaining time,
 * refreshCountDown resyncs it against server end times, and setResult changes which end time and
 * label are used. The attached flag gates the entry points, and detaching calls resetData to
 * cancel timers, animators and pending messages.
 */
package chat.meme.inke.pk.live.views;

import app.log.Logger2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkResultEnum;
import chat.meme.inke.pk.model.PkUserInfo;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.LocaleUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;

public class PkVSCountDownView extends FrameLayout {
    @BindView(R.id.pk_me_header_imageview)
    MeMeDraweeView mMeHeaderIv;
    @BindView(R.id.pk_other_header_imageview)
    MeMeDraweeView motherHeaderIv;
    @BindView(R.id.pk_me_nick_textview)
    TextView mMeNickTv;
    @BindView(R.id.pk_other_nick_textview)
    TextView motherNickTv;
    @BindView(R.id.pk_vs_mini_imageview)
    ImageView mVsMiniImgView;
    @BindView(R.id.pk_vs_imageview)
    MeMeDraweeView mVsImgView;
    @BindView(R.id.pk_vs_cd_textview)
    TextView mCountDownTextView;
    @BindView(R.id.pk_cd_container)
    ConstraintLayout countDownLayout;
    @BindView(R.id.pk_me_info_view)
    RelativeLayout mMeInfoView;
    @BindView(R.id.pk_other_info_view)
    RelativeLayout motherInfoView;
    @BindView(R.id.pk_me_result_imageview)
    ImageView mMePkResultIv;
    @BindView(R.id.pk_other_result_imageview)
    ImageView mOtherPkResultIv;

    /**
     * Snapshot of countDownLayout's constraints taken in init; resetData sets the mini VS image's
     * start margin on it to 41dp and moveVsMiniIn to 10dp, each then applying it back to the
     * layout.
     */
    ConstraintSet constraintSet = new ConstraintSet();
    CountDownTimer countDownTimer;
    long pkEndTime = 0L;
    long pkStartTime = 0L;
    long uid = 0L;
    long otherUid = 0L;
    long punishEndTime = 0L;
    long chatEndTime = 0L;
    int countDownStartX = 0;
    int meInfoStartX = 0;
    int screenWidth = 0;
    /**
     * Remaining milliseconds from the latest tick, zeroed on finish and in resetData;
     * refreshCountDown compares it with the server-derived time. Being static, it is shared by
     * every instance of this view.
     */
    static long millisUntilFinish;
    PkShowView.OnPkCountDownListener countDownListener;
    boolean showAgainEnabled = false;
    /**
     * Message codes for mHandler: MSG_FINISH is posted 35 s after a punish-type countdown reaches
     * zero, MSG_VS_ANIM_END 1.5 s after the VS image starts loading.
     */
    final int MSG_SHOW_VS_IMAGE = 1110;
    final int MSG_SHOW_COUNTDOWN = 1111;
    final int MSG_FINISH = 1112;
    final int MSG_VS_ANIM_END = 1113;
    private PkResultEnum resultState = PkResultEnum.NORMAL;
    /**
     * Indexed by getResultResourcePosition (0 cn, 1 tw, 2 jp, 3 en), so all three arrays must keep
     * this order and a length of four.
     */
    private int[] victoryIcons = new int[]{R.drawable.pk_victory_cn_icon, R.drawable.pk_victory_tw_icon, R.drawable.pk_victory_jp_icon, R.drawable.pk_victory_en_icon};
    private int[] failIcons = new int[]{R.drawable.pk_fail_cn_icon, R.drawable.pk_fail_tw_icon, R.drawable.pk_fail_jp_icon, R.drawable.pk_fail_en_icon};
    private int[] drawIcons = new int[]{R.drawable.pk_draw_cn_icon, R.drawable.pk_draw_tw_icon, R.drawable.pk_draw_jp_icon, R.drawable.pk_draw_en_icon};
    /**
     * Set in onAttachedToWindow and cleared on detach; start, bindUserInfo, showCountDownText and
     * showVsImage return early while it is false, so calls made before attach are dropped, not
     * queued.
     */
    private boolean attached = false;

    public PkVSCountDownView(Context context) {
        super(context);
        init();
    }

    public PkVSCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkVSCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Does nothing when not attached. Otherwise it copies values from the model and user info into
     * the fields that the countdown and click handlers read later, then starts the intro through
     * bindUserInfo.
     */
    public void start(PkUserInfo userInfo, PKMatchedModel model) {
        if (!attached) return;
        pkEndTime = model.rightScore;
        pkStartTime = model.leftScore;
        chatEndTime = model.rightUid;
        punishEndTime = model.duration;
        otherUid = userInfo.level;
        uid = userInfo.uid;
        bindUserInfo(userInfo);
    }

    /**
     * showAgainEnabled gates the showAgain callback fired at about 10 s left of a punish-type
     * countdown.
     */
    public void setListener(PkShowView.OnPkCountDownListener listener, boolean showAgainEnabled) {
        countDownListener = listener;
        this.showAgainEnabled = showAgainEnabled;
    }

    /**
     * Starts a plain (non-punish) countdown; the argument is in seconds, because startCountDown
     * multiplies it by 1000.
     */
    public void updateCountDownTime(long show2SeekerStartTime) {
        startCountDown(false, getContext().getResources().getString(R.string.pk_time), show2SeekerStartTime);
    }

    /**
     * End times arrive in seconds; each is turned into milliseconds, mapped to the local clock by
     * RtmHandler.toLocalTimestamp, and reduced by the current time. NORMAL counts to
     * punishEndTime, any other state to chatEndTime. A time already passed returns without
     * touching the timer.
     */
    public void refreshCountDown(long chatStartTime, long chatEndTime, long punishEndTime) {
        long countDownTime = 0;
        if (resultState == PkResultEnum.NORMAL) {
            countDownTime = RtmHandler.toLocalTimestamp(punishEndTime * 1000) - System.currentTimeMillis();
        } else {
            countDownTime = RtmHandler.toLocalTimestamp(chatEndTime * 1000) - System.currentTimeMillis();
        }

        if (countDownTime < 0) return;

        // Example: 95,400 ms left by the server versus 93,000 ms from the last tick gives 2,400 /
        // 1000 = 2, so the timer restarts at 95 s. A gap of 1,999 ms truncates to 1 and is
        // ignored. With no timer yet, millisUntilFinish is 0, so any countdown over 1 s restarts
        // it.
        long diff = (countDownTime - millisUntilFinish) / 1000;
        Logger2.tag("PKVs").e("updateCountDownTime: countDownTime：" + countDownTime / 1000 + "-- millisUntil： " + millisUntilFinish / 1000 + "---endTime: " + chatEndTime + "---contestEnd: " + punishEndTime + "--currentResult:" + resultState.getValue());
        // restart the timer only when it has drifted by more than a second
        if (Math.abs(diff) > 1) {
            // NORMAL uses the pk_time label without the delayed finish message; DRAW uses the
            // exchange label and any other state the punish label, both with isPunish true.
            if (resultState == PkResultEnum.NORMAL)
                startCountDown(false, getContext().getResources().getString(R.string.pk_time), countDownTime / 1000);
            else if (resultState == PkResultEnum.DRAW)
                startCountDown(true, getContext().getResources().getString(R.string.pk_exchange), countDownTime / 1000);
            else
                startCountDown(true, getContext().getResources().getString(R.string.pk_punish), countDownTime / 1000);
        }
    }

    /**
     * Cancels the previous timer and any pending MSG_FINISH, so only one countdown and one finish
     * callback are live at a time. countDownTime is in seconds; a zero or negative value yields a
     * timer that finishes as soon as it starts.
     */
    private void startCountDown(final boolean isPunish, final String tip, long countDownTime) {
        Logger2.tag("PKVs").e("updateCountDownTime init: " + countDownTime / 1000 + "--tip: " + tip + "--isPunish: " + isPunish);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_FINISH);
        }

        countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntil) {
                // Stored for refreshCountDown's drift check.
                millisUntilFinish = millisUntil;
                mCountDownTextView.setText(tip + " " + DateUtils2.formatMinutesSeconds(millisUntil / 1000));
                // Integer division makes this true while 10,000 to 10,999 ms remain, which with 1
                // s ticks is usually a single tick.
                if (isPunish && millisUntil / 1000 == 10 && showAgainEnabled && countDownListener != null) {
                    countDownListener.showAgain();
                }
            }

            @Override
            public void onFinish() {
                millisUntilFinish = 0;
                mCountDownTextView.setText(tip + " 00:00");
                if (isPunish) {
                    // Only punish-type countdowns tell the listener they finished, through
                    // MSG_FINISH 35 s after reaching zero; a new startCountDown or resetData
                    // removes that message first.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 35000);
                }
            }
        };
        countDownTimer.start();
    }

    public void showPunishCountDown() {
        Logger2.tag("PKVs").e("showPunishTime-------");
        // Uses the same server-to-local conversion as refreshCountDown; a past end time gives a
        // negative count that the timer treats as already finished.
        long countDownTime = RtmHandler.toLocalTimestamp(punishEndTime * 1000) - System.currentTimeMillis();
        startCountDown(true, getContext().getResources().getString(R.string.pk_punish), countDownTime / 1000);
    }

    public void showChatCountDown() {
        Logger2.tag("PKVs").e("showChatTime-------");
        // Same as showPunishCountDown but counts to chatEndTime under the exchange label.
        long countDownTime = RtmHandler.toLocalTimestamp(chatEndTime * 1000) - System.currentTimeMillis();
        startCountDown(true, getContext().getResources().getString(R.string.pk_exchange), countDownTime / 1000);
    }

    /**
     * @return 0: cn, 1 : tw, 2: jp, 3: default
     */
    private int getResultResourcePosition() {
        // Any language not matched below, as well as en, maps to 3, the last valid index of the
        // icon arrays.
        String lang = LocaleUtils.getCurrentLanguage();
        switch (lang) {
            case "zh-cn":
                return 0;
            case "zh-tw":
                return 1;
            case "ja-jp":
                return 2;
            case "en":
                return 3;
        }
        return 3;
    }

    /**
     * Stores the state that refreshCountDown uses to choose the end time and label, then picks
     * mirrored icons for WIN and FAIL. For NORMAL or any other value, the images keep whatever
     * drawable they had (null after resetData) but are still shown and animated.
     */
    public void setResult(PkResultEnum result) {
        this.resultState = result;
        int position = getResultResourcePosition();
        switch (result) {
            case WIN:
                mMePkResultIv.setImageResource(victoryIcons[position]);
                mOtherPkResultIv.setImageResource(failIcons[position]);
                break;
            case FAIL:
                mMePkResultIv.setImageResource(failIcons[position]);
                mOtherPkResultIv.setImageResource(victoryIcons[position]);
                break;
            case DRAW:
                mMePkResultIv.setImageResource(drawIcons[position]);
                mOtherPkResultIv.setImageResource(drawIcons[position]);
                break;
            default:
                break;
        }
        mMePkResultIv.setVisibility(VISIBLE);
        mOtherPkResultIv.setVisibility(VISIBLE);
        ScaleAnimation leftAnim = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.pk_left_result_anim);
        ScaleAnimation rightAnim = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.pk_right_result_anim);

        mMePkResultIv.startAnimation(leftAnim);
        mOtherPkResultIv.startAnimation(rightAnim);
    }

    /**
     * Inflates and binds the views, then sizes and places the children from the screen's short
     * side rather than from this view's own size.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pk_vs_cd, this, true);
        ButterKnife.bind(this);

        screenWidth = ScreenUtils.getScreenShortSide();
        float screenHeight = ScreenUtils.getScreenLongSide();
        // Example: a 1080 px short side puts the countdown block's top at 720 px, the info panels
        // 24dp below that, and the result icons 45dp above it.
        int layoutTopMargin =(int) (screenWidth * 2/3f);
        ((FrameLayout.LayoutParams) countDownLayout.getLayoutParams()).topMargin = layoutTopMargin;
        ((FrameLayout.LayoutParams) mMeInfoView.getLayoutParams()).topMargin = UIUtil.dip2px(getContext(), 24) + layoutTopMargin;
        ((FrameLayout.LayoutParams) motherInfoView.getLayoutParams()).topMargin = UIUtil.dip2px(getContext(), 24) + layoutTopMargin;

        ((FrameLayout.LayoutParams) mMePkResultIv.getLayoutParams()).topMargin = layoutTopMargin - UIUtil.dip2px(getContext(), 45);
        ((FrameLayout.LayoutParams) mOtherPkResultIv.getLayoutParams()).topMargin = layoutTopMargin - UIUtil.dip2px(getContext(), 45);

        mVsImgView.getLayoutParams().width = screenWidth;
        // Keeps a 360:244 aspect ratio at full width: 1080 px wide gives 732 px tall.
        mVsImgView.getLayoutParams().height = (int) (244 * screenWidth / 360f);

        int vsImageTopMargin = 0;
        // screens taller than 16:9 use a smaller relative offset
        if (screenHeight / screenWidth > 16 / 9f) {
            // Example: 2340 x 1080 has a ratio near 2.17, above 16:9, so the margin is 2340 * 113
            // / 640 = 413 px; 1600 x 1080 takes the else branch and gets 1600 * 130 / 640 = 325
            // px.
            vsImageTopMargin = (int) (screenHeight * 113f / 640f);
        } else {
            vsImageTopMargin = (int) (screenHeight * 130f / 640f);
        }
        ((FrameLayout.LayoutParams) mVsImgView.getLayoutParams()).topMargin = vsImageTopMargin;

        // Cloned after inflation, so later setMargin and applyTo calls start from the inflated
        // constraints.
        constraintSet.clone(countDownLayout);
        resetData();
    }

    /**
     * Returns the view to its pre-intro state: panels offset by half the width each way, countdown
     * hidden and showing 0, mini VS badge at 41dp, result icons cleared and hidden. It then drops
     * every pending handler message and cancels the timer and both animators.
     */
    public void resetData() {
        resultState = PkResultEnum.NORMAL;
        millisUntilFinish = 0;
        mMeInfoView.getLayoutParams().width = screenWidth / 2;
        // Example: a 1080 px short side makes each panel 540 px wide, translated to -540 on the
        // left and +540 on the right.
        meInfoStartX = -screenWidth / 2;
        mMeInfoView.setTranslationX(meInfoStartX);
        motherInfoView.getLayoutParams().width = screenWidth / 2;
        motherInfoView.setTranslationX(Math.abs(meInfoStartX));
        mCountDownTextView.setText(getContext().getResources().getString(R.string.pk_time) + " " + DateUtils2.formatMinutesSeconds(0));
        mCountDownTextView.setVisibility(View.INVISIBLE);
        constraintSet.setMargin(R.id.pk_vs_mini_imageview, ConstraintSet.START, UIUtil.dip2px(getContext(), 41));
        constraintSet.applyTo(countDownLayout);
        mMePkResultIv.setImageDrawable(null);
        mOtherPkResultIv.setImageDrawable(null);
        mMePkResultIv.setAnimation(null);
        mOtherPkResultIv.setAnimation(null);
        mMePkResultIv.setVisibility(View.GONE);
        mOtherPkResultIv.setVisibility(View.GONE);
        mMeInfoView.setVisibility(View.VISIBLE);
        motherInfoView.setVisibility(View.VISIBLE);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (meInfoAnimator != null)
            meInfoAnimator.cancel();

        if (countDownAnimator != null)
            countDownAnimator.cancel();
    }

    /**
     * countDownStartX shifts the countdown text left by its full measured width, which is the
     * start value for showCountDownText's slide.
     */
    private void moveVsMiniIn() {
        countDownStartX = -mCountDownTextView.getMeasuredWidth();
        mCountDownTextView.setTranslationX(countDownStartX);
        mVsMiniImgView.setVisibility(View.VISIBLE);
        try {
            // Animates the margin change from 41dp to 10dp; if it throws a NullPointerException,
            // that is printed and the margin is still applied below without animation.
            TransitionManager.beginDelayedTransition(countDownLayout);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        constraintSet.setMargin(R.id.pk_vs_mini_imageview, ConstraintSet.START, UIUtil.dip2px(getContext(), 10));
        constraintSet.applyTo(countDownLayout);
        // The countdown text is revealed 300 ms later through MSG_SHOW_COUNTDOWN.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_COUNTDOWN, 300);
    }

    private void bindUserInfo(PkUserInfo userInfo) {
        if (!attached) return;
        // The mini badge stays invisible until moveVsMiniIn runs at the end of the intro.
        mVsMiniImgView.setVisibility(View.INVISIBLE);
        // A null userInfo skips only the image and text binding; the slide-in still runs.
        if (userInfo != null) {
            ImageLoader.with(mMeHeaderIv).load(userInfo.avatar);
            mMeNickTv.setText(userInfo.nickName);
            ImageLoader.with(motherHeaderIv).load(userInfo.signature);
            motherNickTv.setText(userInfo.location);

        }
        // The left panel goes from -half width to 0 and the right uses the absolute value, so both
        // move inward together, for example -540 to 0 and 540 to 0.
        meInfoAnimator = ValueAnimator.ofInt(meInfoStartX, 0).setDuration(300);
        meInfoAnimator.addUpdateListener(valueAnimator -> {
            mMeInfoView.setTranslationX((int) valueAnimator.getAnimatedValue());
            motherInfoView.setTranslationX(Math.abs((int) valueAnimator.getAnimatedValue()));
        });
        meInfoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                meInfoAnimator.cancel();
                // Half a second after the panels arrive, MSG_SHOW_VS_IMAGE starts the VS
                // animation.
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_VS_IMAGE, 500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        meInfoAnimator.cancel();
        meInfoAnimator.start();
    }

    /**
     * Kept as fields so resetData can cancel them; each is rebuilt on every use.
     */
    private ValueAnimator meInfoAnimator;
    private ValueAnimator countDownAnimator;

    private void showCountDownText() {
        if (!attached) return;
        mCountDownTextView.setVisibility(View.VISIBLE);
        // Slides the text from countDownStartX, set in moveVsMiniIn, back to its laid-out position
        // over 300 ms.
        countDownAnimator = ValueAnimator.ofInt(countDownStartX, 0).setDuration(300);
        countDownAnimator.addUpdateListener(valueAnimator -> mCountDownTextView.setTranslationX((int) valueAnimator.getAnimatedValue()));
        countDownAnimator.cancel();
        countDownAnimator.start();
    }

    /**
     * Loads the animated asset, and once Fresco hands over an AnimatedDrawable2, attaches
     * animationListener so that its stop drives the next step.
     */
    private void showVsImage() {
        if (!attached) return;
        mVsImgView.setVisibility(View.VISIBLE);
        ImageLoader.with(mVsImgView)
                .listener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            Object imageInfo,
                            Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (anim != null) {
                            AnimatedDrawable2 animatable = (AnimatedDrawable2) anim;
                            animatable.setAnimationListener(animationListener);
                        }
                    }
                })
                .loadUri(Uri.parse("asset:///webp/vs_animation.webp"));
        // Fallback: 1.5 s later the handler runs the same stop logic if the VS image is still
        // visible.
        mHandler.sendEmptyMessageDelayed(MSG_VS_ANIM_END, 1500);
    }

    /**
     * Only onAnimationStop acts: it hides the VS image and both panels, clears the image by
     * loading an empty source, and hands off to moveVsMiniIn. It ignores its argument, so the
     * handler's call with null behaves the same.
     */
    private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(AnimatedDrawable2 animatedDrawable) {

        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 animatedDrawable) {
            mVsImgView.setVisibility(GONE);
            mMeInfoView.setVisibility(GONE);
            motherInfoView.setVisibility(GONE);
            ImageLoader.with(mVsImgView).load("");
            moveVsMiniIn();
        }

        @Override
        public void onAnimationReset(AnimatedDrawable2 animatedDrawable) {

        }

        @Override
        public void onAnimationRepeat(AnimatedDrawable2 animatedDrawable) {

        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 animatedDrawable, int i) {

        }
    };

    @OnClick(R.id.pk_me_info_view)
    public void clickLeftUserView(View view) {
        // Each panel posts a TimeEvent carrying the id that start stored for that side.
        EventBus.getDefault().post(new Events.TimeEvent(uid));
    }

    @OnClick(R.id.pk_other_info_view)
    public void clickRightUserView(View view) {
        EventBus.getDefault().post(new Events.TimeEvent(otherUid));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared before resetData, so intro steps reached during or after teardown return early.
        attached = false;
        resetData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the view. Each intro step removes pending copies of its own message before running.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_COUNTDOWN) {
                mHandler.removeMessages(MSG_SHOW_VS_IMAGE);
                mHandler.removeMessages(MSG_SHOW_COUNTDOWN);
                showCountDownText();
            } else if (msg.what == MSG_SHOW_VS_IMAGE) {
                // Starting the VS image also drops any pending finish from an earlier punish
                // countdown.
                mHandler.removeMessages(MSG_FINISH);
                mHandler.removeMessages(MSG_SHOW_VS_IMAGE);
                showVsImage();
            } else if (msg.what == MSG_FINISH) {
                mHandler.removeMessages(MSG_FINISH);
                // The finish is reported only when a listener was set through setListener.
                if (countDownListener != null) {
                    countDownListener.finish();
                }
            } else if (msg.what == MSG_VS_ANIM_END) {
                // Runs only if no stop event from the drawable has hidden the image yet, so the
                // stop logic is not repeated.
                if (mVsImgView.getVisibility() == VISIBLE)
                    animationListener.onAnimationStop(null);
            }
        }
    };
}
