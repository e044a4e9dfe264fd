/*
 * Plays a two-part noble entrance banner for one VipEnterMessage. setContent fills the nickname,
 * portrait, level text and center picture and hides them; playEnter then loads the first animated
 * clip for noble level 1, 2 or 3. When that clip stops, the center picture slides in over 400 ms,
 * isPlaying turns false and the second clip loads into the other view. The second clip's start
 * reveals the portrait and text after handler delays, and its stop hides the banner, calls clear()
 * and reports "bottom" to the finish listener. A runnable posted at 6700 ms also reports "bottom"
 * if clear() has not run by then, and isPlaying is the shared flag that picks the clip, the target
 * view and each listener branch.
 */
package chat.meme.inke.nobility.live_room.enter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

import org.greenrobot.eventbus.EventBus;

//入场特效
public class NobilityEnterEffect extends FrameLayout{

    @BindView(R.id.effect_noble_portrait_view)
    MeMeDraweeView portraitView;
    @BindView(R.id.effect_noble_webp_1_view)
    MeMeDraweeView webpView;
    @BindView(R.id.effect_noble_webp_2_view)
    MeMeDraweeView webp2View;
    @BindView(R.id.effect_1_view)
    ImageView centerTransView;
    @BindView(R.id.effect_noble_level_view)
    TextView nobleLevelView;
    @BindView(R.id.effect_noble_nick_tv)
    TextView textView;
    @BindView(R.id.effect_noble_root_view)
    View rootView;

    /**
     * Timed finish report, built by setContent and posted by playEnter; clear() nulls it and
     * removes it from mHandler.
     */
    private FinishRunnable finishTask;

    private long uid;
    private String nickName;
    private VipEnterMessage enterUser;

    private final int typeBig = 2, typeSmall = 1;


    /**
     * isFullWidth is assigned before initView because initView reads it; screenWidth and
     * screenHeight are already set, since field initializers run right after super().
     */
    public NobilityEnterEffect(@NonNull Context context, boolean isFullWidth) {
        super(context);
        this.isFullWidth = isFullWidth;
        initView();
    }

    private boolean isFullWidth;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.effect_noble_enter, this, true);
        ButterKnife.bind(this);

        // At full width the clip area keeps a 360:110 ratio of the screen width, e.g. 1080 px wide
        // gives (int)(1080 * 110 / 360f) = 330 px high.
        int parentWidth = screenWidth;
        int parentHeight = (int) (parentWidth * 110 / 360f);

        // Otherwise the clip area is a fixed 360 x 110 dp, and screenWidth becomes the longer
        // screen side, which sizes the root here and sets the slide start in slideCenterPic.
        if (!isFullWidth) {
            parentHeight = ScreenUtils.dpToPxWithAppContext(110);
            parentWidth = ScreenUtils.dpToPxWithAppContext(360);
            screenWidth = Math.max(screenWidth, screenHeight);
        }

        ViewGroup.LayoutParams tempParams = rootView.getLayoutParams();
        tempParams.width = screenWidth;
        tempParams.height = parentHeight;

        webpView.getLayoutParams().width = parentWidth;
        webpView.getLayoutParams().height = parentHeight;

        webp2View.getLayoutParams().width = parentWidth;
        webp2View.getLayoutParams().height = parentHeight;

        // Left margins scale with the clip width on the same 360 grid; at 1080 px the level,
        // nickname and portrait margins come to 270, 210 and 24 px.
        ConstraintLayout.LayoutParams levelParams = (ConstraintLayout.LayoutParams) nobleLevelView.getLayoutParams();
        levelParams.leftMargin = (int) (parentWidth * 90 / 360f);

        ConstraintLayout.LayoutParams nickParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        nickParams.leftMargin = (int) (parentWidth * 70 / 360f);

        ConstraintLayout.LayoutParams portraitParams = (ConstraintLayout.LayoutParams) portraitView.getLayoutParams();
        portraitParams.leftMargin = (int) (parentWidth * 8 / 360f);

        // A tap posts the sender's uid on the EventBus; uid stays 0 until setContent, so an
        // earlier tap posts nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uid > 0) {
                    EventBus.getDefault().post(new Events.UidEvent(uid));
                }
            }
        });
        // setOnClickListener makes the view clickable, so this turns it off again until playEnter,
        // and the idle banner takes no touches.
        setClickable(false);
    }

    /**
     * Must run before playEnter: it sets enterUser, which getWebp and getCenterPic need, and
     * creates the finishTask that playEnter posts.
     */
    public void setContent(VipEnterMessage enterUser) {
        this.enterUser = enterUser;

        uid = enterUser.getUid();
        nickName = enterUser.getNickName();
        // The runnable captures this message's live id, so a pending run reports nothing once a
        // message with another live id has replaced enterUser.
        finishTask = new FinishRunnable(true, enterUser.getLiveId());

        textView.setText(nickName + StreamingApplication.getContext().getString(R.string.user_enter_effect));

        int imageId = getCenterPic();
        centerTransView.setImageResource(imageId);

        ImageLoader.with(portraitView)
                .load(enterUser.portrait);

        String nobleName = NobilityUtil.getNobleName(getContext(), enterUser.getNoble());
        nobleLevelView.setText(nobleName);

        // The gradient runs in pixels across the measured width of the name and mirrors outside
        // that span.
        int[] colors = {Color.parseColor("#492e13"), Color.parseColor("#76420c"), Color.parseColor("#36210f")};
        //线性渐变
        LinearGradient shader = new LinearGradient(0, 0, nobleLevelView.getPaint().measureText(nobleName), 0, colors, null, Shader.TileMode.MIRROR);
        nobleLevelView.getPaint().setShader(shader);

        // The nickname, portrait, level and center picture start hidden; the slide and handler
        // messages 1 and 2 reveal them later.
        textView.setVisibility(GONE);
        portraitView.setVisibility(GONE);
        nobleLevelView.setVisibility(GONE);
        centerTransView.setVisibility(GONE);
    }

    /**
     * Picks the clip for the current phase: the _1 resource while isPlaying, the _3 resource after
     * the slide, and -1 when there is no user or the level is not 1, 2 or 3.
     */
    private int getWebp() {
        if (enterUser == null) {
            return -1;
        }

        switch (enterUser.getNoble()) {
            case 1://A
                return isPlaying ? R.drawable.effect_noble_a_1 : R.drawable.effect_noble_a_3;
            case 2://B
                return isPlaying ? R.drawable.effect_noble_b_1 : R.drawable.effect_noble_b_3;
            case 3://C
                return isPlaying ? R.drawable.effect_noble_c_1 : R.drawable.effect_noble_c_3;
        }
        return -1;
    }

    /**
     * Center picture is the _2 resource for levels 1 to 3, and -1 for anything else.
     */
    private int getCenterPic() {
        if (enterUser == null) {
            return -1;
        }

        switch (enterUser.getNoble()) {
            case 1://A
                return R.drawable.effect_noble_a_2;
            case 2://B
                return R.drawable.effect_noble_b_2;
            case 3://C
                return R.drawable.effect_noble_c_2;
        }
        return -1;
    }

    /**
     * With no matching clip nothing loads and no frame listener is attached, so this phase does
     * not advance on its own and only the 6700 ms runnable can report finish.
     */
    private void loadWebp() {
        int webpId = getWebp();
        if (webpId == -1) {
            return;
        }
        // The first phase plays in webpView and the second in webp2View.
        ImageLoader.with(isPlaying ? webpView : webp2View)

                .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .controllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // The listener is attached only once the final image is set; the cast
                        // expects an AnimatedDrawable2, and a result with a null animatable gets
                        // no listener.
                        if (animatable != null) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(frameListener);
                        }
                    }
                })
                .load(webpId);
    }

    /**
     * 动画播放状态
     */
    private boolean isPlaying;

    /**
     * Starts the first phase; the 6700 ms delay is counted from this call, not from the clips'
     * real lengths.
     */
    public void playEnter() {
        rootView.setVisibility(VISIBLE);

        isPlaying = true;
        setClickable(true);

        loadWebp();

        mHandler.postDelayed(finishTask, 6700);
    }

    /**
     * Message 1 shows the portrait and message 2 the nickname and level; both are sent when the
     * second clip starts, and the null checks cover fields that the binding's unbind() sets to
     * null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    removeMessages(1);
                    if (portraitView != null) {
                        portraitView.setVisibility(VISIBLE);
                    }
                    break;
                case 2:
                    removeMessages(2);
                    if (textView != null) {
                        textView.setVisibility(VISIBLE);
                    }
                    if (nobleLevelView != null) {
                        nobleLevelView.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * These hold the screen dimensions before the constructor body runs, and initView may replace
     * screenWidth with the longer side.
     */
    int screenWidth = ScreenUtils.getScreenDimension(true);
    int screenHeight = ScreenUtils.getScreenDimension(false);

    /**
     * 动画监听
     */
    private AnimationListener frameListener = new AnimationListener() {

        @Override
        public void onAnimationRepeat(AnimatedDrawable2 drawable) {
        }

        @Override
        public void onAnimationReset(AnimatedDrawable2 drawable) {
        }

        @Override
        public void onAnimationStart(AnimatedDrawable2 drawable) {
            // In the second phase the portrait appears 750 ms and the text 1000 ms after the clip
            // starts, and webp2View takes the place of the slid-in center picture.
            if (!isPlaying) {
                mHandler.sendEmptyMessageDelayed(1, 750);
                mHandler.sendEmptyMessageDelayed(2, 1000);
                webp2View.setVisibility(VISIBLE);
                centerTransView.setVisibility(GONE);
            } else {
                webpView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {
            // The end of the first clip hands over to the slide, which loads the second clip when
            // it ends.
            if (isPlaying) {
                webpView.setVisibility(GONE);
                slideCenterPic();
            } else {
                // At the end of the second clip the root goes INVISIBLE and clear() drops
                // enterUser and pending callbacks, so a still-queued 6700 ms runnable is removed
                // and cannot report again.
                webp2View.setVisibility(GONE);
                rootView.setVisibility(INVISIBLE);
                clear();
                if (animFinishListener != null) {
                    animFinishListener.onAnimFinish("bottom");
                }
            }
        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
        }

    };

    /**
     * removeCallbacksAndMessages(null) drops both the delayed show messages and the posted
     * finishTask; this runs after the last clip and on detach.
     */
    private void clear() {
        enterUser = null;
        finishTask = null;

        textView.clearAnimation();
        nobleLevelView.clearAnimation();

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Slides the center picture from startX to -4 dp in 400 ms; e.g. a full-width 1080 px screen
     * starts it at 360 px, and a non-full view with a 1920 px long side starts it at 960 px.
     */
    private void slideCenterPic(){
        if(centerTransView == null){
            return;
        }
        centerTransView.setVisibility(VISIBLE);
        float startX;
        if(isFullWidth){
            startX = screenWidth/3.0f;
        }else{
            startX = screenWidth/2.0f;
        }
        ObjectAnimator trans = ObjectAnimator.ofFloat(centerTransView,View.TRANSLATION_X,startX,-ScreenUtils.dpToPxWithAppContext(4));
        trans.setDuration(400);
        trans.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Flipping isPlaying before loadWebp selects the _3 clip and webp2View, and sends
                // the next listener callbacks to the second-phase branches.
                isPlaying = false;
                loadWebp();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(trans);
        set.start();
    }

    /**
     * 入场特效完毕监听器
     */
    private VipAnimFinishListener animFinishListener;

    public void setAnimFinishListener(VipAnimFinishListener animFinishListener) {
        this.animFinishListener = animFinishListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach keeps delayed messages and the finish runnable from acting on a view
        // that is off screen.
        clear();
    }

    /**
     * When run, reports "bottom" only if autoFinish is on, a listener is set, clear() has not
     * nulled enterUser, and the current message still has the live id captured in expectedUid.
     */
    private class FinishRunnable implements Runnable {

        boolean autoFinish = false;
        long expectedUid = 0;

        public FinishRunnable(boolean autoFinish, long expectedUid) {
            this.autoFinish = autoFinish;
            this.expectedUid = expectedUid;
        }

        @Override
        public void run() {
            if (autoFinish && animFinishListener != null) {
                if (enterUser == null) {
                    return;
                }
                if (enterUser.getLiveId() == expectedUid) {
                    animFinishListener.onAnimFinish("bottom");
                }
            }
        }
    }
}
