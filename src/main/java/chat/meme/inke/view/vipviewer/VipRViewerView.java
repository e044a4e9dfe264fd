/*
 * Shows a VIP entry banner. It inflates its layout, binds child views, and plays an enter and a
 * leave animation around data from a VipEnterMessage. bindViewer fills the texts and images and
 * starts two timers: the tail image reappears after 7.5 s and the leave animation starts after 8
 * s, both counted from the bind call rather than from show(). show() makes the root visible,
 * starts the enter animation and enables clicks. When the leave animation ends, the root is
 * hidden, clicks are disabled and the listener receives the finishTag given to bindViewer.
 */
package chat.meme.inke.view.vipviewer;

import app.log.Logger2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.rtm.VipEnterMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.greenrobot.eventbus.EventBus;

public class VipRViewerView extends LinearLayout {
    /**
     * Kept so that onDetachedFromWindow can cancel the pending leave before it fires.
     */
    private LeaveRunnable leaveRunnable;
    private AnimationSet enterAnimation, leaveAnimation;
    private VipAnimFinishListener animFinishListener;
    /**
     * Passed to animFinishListener when the leave animation ends; it stays empty until bindViewer
     * sets it.
     */
    private String finishTag = "";
    /**
     * The click handler posts a UidEvent only when this is positive, so a banner that was never
     * bound posts nothing.
     */
    private long viewerUid;
    @BindView(R.id.vip_left_view) LinearLayout leftView;
    @BindView(R.id.vip_r_viewgroup) RelativeLayout bodyView;
    @NonNull @BindView(R.id.vip_viewe_r_level_lv) TextView levelViewLv;
    @NonNull @BindView(R.id.vip_viewe_r_level) TextView levelView;
    @NonNull @BindView(R.id.vip_viewe_r_nickname) TextView nickNameView;
    @NonNull @BindView(R.id.vip_viewer_inroom) TextView inroomView;
    @NonNull @BindView(R.id.vip_r_head_anim) MeMeDraweeView vipHeadView;
    @NonNull @BindView(R.id.view_r_body_anim) MeMeDraweeView vipBodyAnim;
    @NonNull @BindView(R.id.vip_r_tail_anim) MeMeDraweeView vipTailView;
    @BindView(R.id.item_vipr_viewer) View rootView;

    public VipRViewerView(Context context) {
        super(context);
        init(context, null);
    }

    public VipRViewerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VipRViewerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_vip_r_viewer_view, this, true);
        ButterKnife.bind(this);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setOnClickListener(v -> {
            if (viewerUid > 0) {
                EventBus.getDefault().post(new Events.UidEvent(viewerUid));
            }
        });
        // setOnClickListener makes the view clickable, so this turns it back off; clicks are
        // enabled only by show().
        setClickable(false);
        // Measuring the in-room label with unspecified specs gives its natural width, which is
        // subtracted from 163dp so the nickname and label share that space. For example, a 60px
        // label on a 3x screen leaves 489 - 60 = 429px for the nickname.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        inroomView.measure(w, h);
        int inroomWidth = inroomView.getMeasuredWidth();
        int maxWidth = UIUtil.dip2px(context, 163) - inroomWidth;
        nickNameView.setMaxWidth(maxWidth);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animations are loaded here and again in show(); the null checks keep each one loaded
        // only once.
        prepareAnimations();
    }

    private void prepareAnimations() {
        if (enterAnimation == null) {
            enterAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.r_view_layout_enter);
            // Fill-after keeps the final frame of the enter animation, so the banner stays in
            // place until the leave animation replaces it.
            enterAnimation.setFillAfter(true);
            enterAnimation.setFillBefore(false);
            enterAnimation.setStartTime(0);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}

                @Override public void onAnimationEnd(Animation animation) {
                    //入场动画结束后隐藏尾部
                    rootView.postDelayed(new Runnable() {
                        @Override public void run() {
                            // The tail is hidden 500ms after the enter animation ends;
                            // bindViewer's 7.5 s timer shows it again just before the leave
                            // animation at 8 s.
                            vipTailView.setVisibility(View.GONE);
                        }
                    },500);
                }

                @Override public void onAnimationRepeat(Animation animation) {}
            });
        }
        if (leaveAnimation == null) {
            leaveAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.r_view_layout_leave);
            leaveAnimation.setFillAfter(true);
            leaveAnimation.setFillBefore(false);
            leaveAnimation.setStartTime(0);
            leaveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}

                @Override public void onAnimationEnd(Animation animation) {
                    // INVISIBLE hides the banner but keeps its layout space, and turning clicks
                    // off stops taps on the hidden banner.
                    rootView.setVisibility(View.INVISIBLE);
                    setClickable(false);
                    if (animFinishListener != null) {
                        animFinishListener.onAnimFinish(finishTag);
                    }
                }

                @Override public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearImages();
        // Keeps the leave animation from starting on a detached view; the field is cleared so a
        // later bindViewer installs a fresh runnable.
        rootView.removeCallbacks(leaveRunnable);
        leaveRunnable = null;
    }

    /**
     * 绑定数据
     *
     * @param message   贵族数据
     * @param finishTag 缓存Tag
     * @return 是否数据加载成功
     */
    public boolean bindViewer(VipEnterMessage message, String finishTag) {
        // Any exception, such as one from a null message, is logged and reported as false instead
        // of being thrown.
        try {
            this.finishTag = finishTag;
            viewerUid = message.getUid();

            // Three-digit levels get smaller text: level 100 uses 14dip, while level 99 uses
            // 16dip.
            if (message.getLevel() > 99) {
                levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                levelViewLv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                levelViewLv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            nickNameView.setText(message.getNickName());
            levelView.setText(String.valueOf(message.getLevel()));

            // Backgrounds and animated images are loaded only when the message carries
            // bigFansEnter data; the texts above are set either way.
            if (message.bigFansEnter != null) {
                Glide.with(getContext()).load(ImageLoader.resolveUrl(message.bigFansEnter.iconBackUrl)).into(new SimpleTarget() {
                    // The raw SimpleTarget hands back an Object, which is cast to GlideDrawable
                    // before it is set as the left background.
                    @Override public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        applyResource((GlideDrawable) resource, glideAnimation);
                    }

                    public void applyResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        leftView.setBackground(resource);
                    }
                });
                Glide.with(getContext()).load(ImageLoader.resolveUrl(message.bigFansEnter.bodyBackUrl)).into(new SimpleTarget() {
                    @Override public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        applyResource((GlideDrawable) resource, glideAnimation);
                    }

                    public void applyResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        bodyView.setBackground(resource);
                    }
                });
                ImageLoader.with(vipHeadView).load(message.bigFansEnter.headAnimUrl);
                ImageLoader.with(vipBodyAnim).load(message.bigFansEnter.bodyAnimUrl);
                ImageLoader.with(vipTailView).load(message.bigFansEnter.tailAnimUrl);
            }

            // Both delays run from this call, not from show(), so the banner's time on screen is 8
            // seconds minus any gap before show() is called.
            leaveRunnable = new LeaveRunnable();
            rootView.postDelayed(leaveRunnable, 8000);
            rootView.postDelayed(new Runnable() {
                @Override public void run() {
                    vipTailView.setVisibility(View.VISIBLE);
                }
            },7500);
            return true;
        } catch (Exception e) {
            Logger2.e(e);
            return false;
        }
    }

    /**
     * 贵族开始进入展示动画
     */
    public void show() {
        // Loading here covers a call to show() made before the view is attached.
        prepareAnimations();
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(enterAnimation);
        // The banner is clickable only while shown; the end of the leave animation turns this off
        // again.
        setClickable(true);
    }

    /**
     * 清除动画图片
     */
    public void clearImages() {
        // Also run from onDetachedFromWindow.
        ImageLoader.with(vipHeadView).load("");
        ImageLoader.with(vipBodyAnim).load("");
        ImageLoader.with(vipTailView).load("");
    }

    /**
     * 设置贵族退场完成回调监听
     *
     * @param animFinishListener listener
     */
    public void setAnimFinishListener(VipAnimFinishListener animFinishListener) {
        this.animFinishListener = animFinishListener;
    }

    class LeaveRunnable implements Runnable {
        @Override public void run() {
            // Starts the leave animation; its end listener hides the root and calls the finish
            // listener.
            if (rootView != null) {
                rootView.startAnimation(leaveAnimation);
            }
        }
    }
}
