/*
 * Shows an exclusive entrance animation whose WebP is played from the local file that
 * ExclusiveResourceManager caches for the message's animation URL. The constructor sizes the
 * banner either from the screen's short side or, in compact mode, from fixed dp values. setContent
 * prepares two tasks keyed to the message's live id. play starts the WebP only when it is cached;
 * otherwise it queues a background download and reports "bottom" at once. When the WebP starts,
 * the nickname slides in and is faded out 500 ms before the animation time ends. The listener
 * hears "bottom" from the finish task or from the WebP stopping, whichever comes first;
 * finishNotified stops the second from repeating it.
 */
package chat.meme.inke.vip_anim;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.facebook.drawee.controller.BaseControllerListener;

public class VipExclusiveView extends LinearLayout {

    @BindView(R.id.vip_viewer_exclusive_iv)
    MeMeDraweeView webpView;
    @BindView(R.id.vip_viewer_exclusive_text_layout)
    LinearLayout textLayout;
    @BindView(R.id.vip_viewer_exclusive_text_tv)
    TextView textView;
    @BindView(R.id.vip_viewer_exclusive_inroom)
    TextView inRoomView;
    @BindView(R.id.vip_viewer_exclusive_root)
    View rootView;

    private VipEnterMessage vipMessage;
    private VipAnimFinishListener animFinishListener;
    /**
     * Runs the hide and finish tasks; clear drops all pending ones.
     */
    Handler mHandler = new Handler();


    private long uid;
    private String nickName;
    private AnimTaskRunnable hideTask;
    private AnimTaskRunnable finishTask;
    /**
     * Set by the finish task and reset by setContent; it keeps onAnimationStop from notifying a
     * second time.
     */
    private boolean finishNotified;
    private Animation textEnterAnim;
    private Animation textLeaveAnim;
    private Animation layoutEnterAnim;

    /**
     * True when constructed with full == false; it switches sizing to fixed dp values and adds the
     * layout enter animation.
     */
    private boolean compact;

    public VipExclusiveView(@NonNull Context context, boolean full) {
        super(context);
        this.compact = !full;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.vipviewer_exclusive_view, this, true);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);


        int screenWidth = ScreenUtils.getScreenDimension(true);
        int loseOptimizeWidth = ScreenUtils.getScreenDimension(false);
        int screenShortSide = ScreenUtils.getScreenShortSide();

        // The banner keeps a 375:110 ratio to the short side; a 1080px short side gives a height
        // of 316px (316.8 truncated).
        int rootHeight = (int) (screenShortSide * 110 / 375f);  // 按 375 宽度等比计算高度

        rootView.getLayoutParams().width = screenWidth;

        FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) textLayout.getLayoutParams();
        // The text sits 19/110 of the height above the bottom; for a 316px height that is 54px.
        textLayoutParams.bottomMargin = (int) (19 * rootHeight / 110f);
        if (compact) {

            // Compact mode ignores the screen ratio and uses the fixed dp sizes 110, 375 and 19.
            // It also overrides the root width set above.
            rootHeight = ScreenUtils.dpToPxWithAppContext(110f);
            screenShortSide = ScreenUtils.dpToPxWithAppContext(375f);
            textLayoutParams.bottomMargin = ScreenUtils.dpToPxWithAppContext(19f);
            rootView.getLayoutParams().width = loseOptimizeWidth;
        }

        // The text area is the WebP width minus 206dp; at 3x density with a 1080px short side,
        // that is 1080 - 618 = 462px.
        int maxWidth = screenShortSide - ScreenUtils.dpToPxWithAppContext(206f);
        textLayoutParams.width = maxWidth;

        rootView.getLayoutParams().height = rootHeight;
        webpView.getLayoutParams().width = screenShortSide;
        webpView.getLayoutParams().height = rootHeight;

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measures the label unconstrained so its natural width can be taken from the text area;
        // the nickname gets what is left.
        inRoomView.measure(spec, spec);
        int measuredWidth = inRoomView.getMeasuredWidth();
        int enterWidth = textLayoutParams.width - measuredWidth;
        textView.setWidth(enterWidth);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uid > 0) {
                    EventBus.getDefault().post(new Events.UidEvent(uid));
                }
            }
        });

        // setOnClickListener enables clicks, so this must follow it; play re-enables them.
        setClickable(false);
    }

    /**
     * Must be called before play, because play and the WebP listener read vipMessage and post
     * these tasks. Both tasks capture the current live id.
     */
    public void setContent(VipEnterMessage vipMsg) {
        this.vipMessage = vipMsg;
        uid = vipMsg.getUid();
        nickName = vipMsg.getNickName();
        hideTask = new AnimTaskRunnable(false, vipMessage.getLiveId());
        finishTask = new AnimTaskRunnable(true, vipMessage.getLiveId());
        finishNotified = false;

        textView.setText(nickName);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareAnimations();
    }

    private void prepareAnimations() {
        if (textEnterAnim == null) {
            // fillAfter keeps the text at its entered position. The start callback makes the text
            // visible, in case an earlier leave animation left it gone.
            textEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.exclusive_text_enter);
            textEnterAnim.setFillAfter(true);
            textEnterAnim.setFillBefore(false);
            textEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    textLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (textLeaveAnim == null) {
            // The 500 ms length here is the offset subtracted from the animation time when the
            // hide task is scheduled, so the fade ends as the animation ends.
            textLeaveAnim = new AlphaAnimation(1f, 0f);
            textLeaveAnim.setDuration(500);
            textLeaveAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    textLayout.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if (layoutEnterAnim == null) {
            // Used only in compact mode, on the root when the WebP starts.
            layoutEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.exclusive_view_layout_enter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    private void clear() {
        // Removes any pending hide or finish task, so no callback outlives the current play or
        // detach.
        mHandler.removeCallbacksAndMessages(null);
        hideTask = null;
        finishTask = null;
        textLayout.clearAnimation();
        ImageLoader.with(webpView).load("");
    }

    private void loadWebp() {
        ImageLoader.with(webpView).setScaleType(ScalingUtils.ScaleType.CENTER_CROP).setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (anim != null) {
                    ((AnimatedDrawable2) anim).setAnimationListener(animationListener);
                }
            }
        }).load(ExclusiveResourceManager.getInstance().getCachePath(vipMessage.getAniUrl()));
    }

    private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(AnimatedDrawable2 drawable) {
            // start enter anim
            textLayout.startAnimation(textEnterAnim);
            // For an animation time of 3000 ms the fade-out starts at 2500 ms; at 500 ms or less
            // there is no room for the offset, so the hide task runs at the full time.
            if (vipMessage.getAnimateTime() > 500) {
                mHandler.postDelayed(hideTask, vipMessage.getAnimateTime() - 500);
            } else {
                mHandler.postDelayed(hideTask, vipMessage.getAnimateTime());
            }

            if (compact && layoutEnterAnim != null) {
                rootView.clearAnimation();
                rootView.startAnimation(layoutEnterAnim);
            }
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {
            // Also calls clear, which cancels the finish task if it has not fired yet. The
            // listener is then told here, unless that task already notified it.
            rootView.setVisibility(INVISIBLE);
            clear();
            if (animFinishListener != null && !finishNotified) {
                animFinishListener.onAnimFinish("bottom");
            }
        }

        @Override
        public void onAnimationReset(AnimatedDrawable2 drawable) {

        }

        @Override
        public void onAnimationRepeat(AnimatedDrawable2 drawable) {
        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 drawable, int i) {

        }
    };

    public void play() {
        prepareAnimations();
        // Plays only from a local file. A missing file is not fetched inline; this message's
        // animation is skipped instead.
        if (ExclusiveResourceManager.getInstance().isCached(vipMessage.getAniUrl())) {

            loadWebp();

            rootView.setVisibility(VISIBLE);

            // The finish task is posted 5 ms after the message's animation time, just past the
            // point where the WebP should end.
            mHandler.postDelayed(finishTask, vipMessage.getAnimateTime() + 5);
        } else {
            // 没有缓存，异步加载缓存备用
            Observable.just(1)
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Runs on an IO thread; errors are swallowed so that a failed download
                            // does not reach the caller.
                            ExclusiveResourceManager.getInstance().downloadIfAbsent(vipMessage.getAniUrl());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });

            // Reports "bottom" right away so the caller is not left waiting on an animation that
            // will not play.
            if (animFinishListener != null) {
                animFinishListener.onAnimFinish("bottom");
            }
        }

        // Clicks are enabled even when nothing is shown.
        setClickable(true);
    }

    public void setAnimFinishListener(VipAnimFinishListener listener) {
        this.animFinishListener = listener;
    }

    /**
     * One class serves both scheduled jobs: isFinishTask selects between notifying the listener
     * and fading out the text. uid holds the live id captured in setContent.
     */
    class AnimTaskRunnable implements Runnable {

        boolean isFinishTask = false;
        long uid = 0;

        public AnimTaskRunnable(boolean isFinishTask, long uid) {
            this.isFinishTask = isFinishTask;
            this.uid = uid;
        }

        @Override
        public void run() {
            if (isFinishTask) {
                // 结束任务：通知动画完成
                if (animFinishListener != null && vipMessage != null && vipMessage.getLiveId() == uid) {
                    finishNotified = true;
                    animFinishListener.onAnimFinish("bottom");
                }
            } else {
                // textLayout is null after unbind, so the fade-out is skipped in that case.
                if (textLayout != null) {
                    textLayout.clearAnimation();
                    textLayout.startAnimation(textLeaveAnim);
                }

            }
        }
    }


}
