/*
 * Shows the entrance banner for a user: a fixed animated WebP, the user's portrait and nickname,
 * sliding in and then out. The caller sets a finish listener, calls setContent with the entrance
 * message, and then calls play. play starts the enter animation and posts a hide task 4.5 s later;
 * that task runs the leave animation, whose end hides the root and reports "bottom" to the
 * listener. The nickname fades in 1.2 s after the WebP starts. Detaching from the window cancels
 * pending tasks and nulls the hide task, so setContent must run again before the next play.
 */
package chat.meme.inke.vip_anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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

import com.facebook.drawee.controller.BaseControllerListener;

public class SVipEnterView extends FrameLayout {

    private AnimationSet enterAnim;
    private AnimationSet leaveAnim;
    @BindView(R.id.svip_viewer_root)
    FrameLayout rootView;
    @BindView(R.id.svip_viewer_webp)
    MeMeDraweeView webpView;
    @BindView(R.id.svip_viewer_portrait)
    MeMeDraweeView portraitView;
    @BindView(R.id.svip_viewer_text_tv)
    TextView textView;
    @BindView(R.id.svip_text_layout)
    View textLayout;
    @BindView(R.id.svip_viewer_inroom)
    TextView inRoomView;

    private VipEnterMessage vipMessage;
    private VipAnimFinishListener animFinishListener;
    /**
     * Created on the thread that builds the view; it runs the hide task, and clear empties it.
     */
    Handler mHandler = new Handler();


    private long uid;
    private String nickName;

    /**
     * Rebuilt by each setContent and nulled by clear, so it is only valid between those calls.
     */
    private HideRunnable hideTask;

    public SVipEnterView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SVipEnterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_svip_enter_view, this, true);
        ButterKnife.bind(this);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uid > 0) {
                    EventBus.getDefault().post(new Events.UidEvent(uid));
                }
            }
        });

        // setOnClickListener makes the view clickable, so this must come after it; play turns
        // clicks on only once the banner is showing.
        setClickable(false);

        // 文本宽度为 190dp 减去 inRoomView 的宽度
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measures with UNSPECIFIED to get the label's natural width before layout. For example,
        // at 3x density 190dp is 570px, so a 60px label leaves 510px for the nickname.
        inRoomView.measure(spec, spec);
        int inListWidth = inRoomView.getMeasuredWidth();
        int maxWidth = ScreenUtils.dpToPxWithAppContext(190f) - inListWidth;
        textView.setWidth(maxWidth);
    }


    /**
     * Must run before play, because it creates the hide task that play posts, keyed to this
     * message's live id. The text starts fully transparent so the later fade-in runs from 0.
     */
    public void setContent(VipEnterMessage vipMsg) {
        this.vipMessage = vipMsg;
        uid = vipMsg.getUid();
        nickName = vipMsg.getNickName();
        hideTask = new HideRunnable(vipMessage.getLiveId());

        textView.setText(nickName);
        ImageLoader.with(portraitView).load(vipMsg.portrait);
        textLayout.setAlpha(0.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepareAnimations();
    }

    /**
     * Each set is loaded once and reused. It is called on attach and again in play, so the sets
     * exist whichever comes first. fillAfter keeps the view at the animation's end state instead
     * of snapping back.
     */
    private void prepareAnimations() {
        if (enterAnim == null) {
            enterAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.r_view_layout_enter);
            enterAnim.setFillAfter(true);
            enterAnim.setFillBefore(false);
            enterAnim.setStartTime(0);
        }

        if (leaveAnim == null) {
            leaveAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.r_view_layout_leave);
            leaveAnim.setFillAfter(true);
            leaveAnim.setFillBefore(false);
            leaveAnim.setStartTime(0);
            leaveAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Invisible rather than gone, so the layout keeps its size; the listener hears
                    // about the finish only after the slide-out completes.
                    rootView.setVisibility(View.INVISIBLE);
                    if (animFinishListener != null) {
                        animFinishListener.onAnimFinish("bottom");
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    private void clear() {
        // Removes every pending post, including a hide task already scheduled, so a detached view
        // never runs its leave animation.
        mHandler.removeCallbacksAndMessages(null);
        hideTask = null;
        ImageLoader.with(webpView).load("");
    }

    private void loadWebp() {
        // The text fade is tied to the WebP's own start. anim is null for a still image, and then
        // no fade is scheduled, so the text stays transparent. The cast assumes the animated frame
        // type is AnimatedDrawable2.
        ImageLoader.with(webpView).setScaleType(ScalingUtils.ScaleType.CENTER_CROP).setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (anim != null) {
                    ((AnimatedDrawable2) anim).setAnimationListener(animationListener);
                }
            }
        }).load(R.drawable.svip_enter_anim);
    }

    // 动画开始后延时淡入文字
    private AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(AnimatedDrawable2 drawable) {
            // Waits 1200 ms, then goes from alpha 0 to 1 over 200 ms, so the name is fully shown
            // 1.4 s after the WebP starts.
            ObjectAnimator animator = ObjectAnimator.ofFloat(textLayout, View.ALPHA, 0f, 1f);
            animator.setStartDelay(1200);
            animator.setDuration(200);
            animator.start();

        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {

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

        // enterAnim must exist before startAnimation, so the animations are prepared first, even
        // if the view was never attached.
        prepareAnimations();
        loadWebp();

        rootView.startAnimation(enterAnim);
        rootView.setVisibility(VISIBLE);

        // The leave animation is started 4500 ms after play, independent of the WebP's length.
        mHandler.postDelayed(hideTask, 4500);

        setClickable(true);
    }

    public void setAnimFinishListener(VipAnimFinishListener listener) {
        this.animFinishListener = listener;
    }

    /**
     * Holds the live id of the message it was made for, although the field is named uid.
     */
    class HideRunnable implements Runnable {

        long uid = 0;

        public HideRunnable(long uid) {
            this.uid = uid;
        }

        @Override
        public void run() {
            // Skips the leave animation when the view has since been given a message with a
            // different live id.
            if (vipMessage != null && vipMessage.getLiveId() == uid) {
                rootView.clearAnimation();
                rootView.startAnimation(leaveAnim);
            }

        }
    }
}
