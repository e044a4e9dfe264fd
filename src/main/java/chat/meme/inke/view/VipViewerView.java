/*
 * Shows a banner when a VIP viewer enters a room. setData fills in the uid, level number and
 * nickname and picks colours, backgrounds and frame sequences by the message's high level.
 * startShowAnimation then plays the layout animation, a five-second highlight sweep and the head
 * and tail frame animations. When the highlight animator ends or is cancelled, the view hides
 * itself, stops the frame animations and passes the stored type to the finish listener. The
 * animators are built when the view is attached and stopped and released when it is detached, so
 * setData and startShowAnimation rely on the view being attached. A click posts the viewer's uid
 * on EventBus, but only while the banner is showing.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.utils.FrameAnimationDrawableUtil;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;

import org.greenrobot.eventbus.EventBus;

public class VipViewerView extends FrameLayout {

    /**
     * Set by setData; the click handler posts nothing while it is 0 or negative.
     */
    private long uid;
    @BindView(R.id.vip_viewer_level_lv)
    @NonNull
    TextView levelViewLv;
    @BindView(R.id.vip_viewer_level)
    @NonNull
    TextView levelView;
    @BindView(R.id.vip_viewer_nickname)
    @NonNull
    TextView nickNameView;
    @BindView(R.id.vip_viewer_inroom)
    @NonNull
    TextView inroomView;
    @BindView(R.id.vip_tail_anim)
    @NonNull
    ImageView vipTailView;
    @BindView(R.id.vip_tail_chunije_anim)
    @NonNull
    ImageView vipTailChunjieAnim;
    @BindView(R.id.vip_head_anim)
    @NonNull
    ImageView vipHeadView;
    @BindView(R.id.vip_high_light)
    @NonNull
    ImageView vipHighLight;
    @BindView(R.id.item_vipviewer)
    @NonNull
    ViewGroup mVipItem;
    @BindView(R.id.vip_head_viewgroup)
    ViewGroup vipHeadViewgroup;

    @BindView(R.id.vip_viewgroup)
    ViewGroup vipViewgroup;

    @BindView(R.id.head_star)
    MeMeDraweeView headStar;

    @BindView(R.id.chunjie_bg)
    ImageView chunjieBg;

    @BindView(R.id.zhanwei)
    View zhanweiView;

    /**
     * Stays -1 until setData copies highLvLevel; any value other than 1, 2 or 3 takes the default
     * styling.
     */
    int level = -1;

    /**
     * Both ratios are 0.4, so each highlight pass moves from -0.4 to 0 times the highlight image's
     * width.
     */
    private static final float HIGHLIGHT_START_RATIO = 0.4F;
    private static final float HIGHLIGHT_END_RATIO = 0.4F;

    private AnimationSet itemAnimation;

    private FrameAnimationDrawableUtil tailAnim;
    private FrameAnimationDrawableUtil tailChunjieAnim;
    private FrameAnimationDrawableUtil headAnim;

    private Animator highLightAnimator;

    private VipAnimFinishListener animFinishListener;
    /**
     * Kept from the last setData call and handed back unchanged to the finish listener.
     */
    private String type = "";

    public VipViewerView(Context context) {
        super(context, null, 0);
        init(context, null);
    }

    public VipViewerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public VipViewerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_vipviewer_view, this, true);
        ButterKnife.bind(this);
        setLayerType(LAYER_TYPE_SOFTWARE, null);//关闭硬件加速

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uid > 0)
                    EventBus.getDefault().post(new Events.UidEvent(uid));
            }
        });
        // setOnClickListener makes a view clickable, so this resets it; startShowAnimation enables
        // clicks and the end or cancel handler disables them again.
        setClickable(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (itemAnimation == null) {
            // The cast requires the vip_view_layout resource to be an animation set. Fill-after
            // keeps the final frame after the animation stops.
            itemAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(),
                    R.anim.vip_view_layout);
            itemAnimation.setFillAfter(true);
            itemAnimation.setFillBefore(false);
            itemAnimation.setStartTime(0);
            setAnimation(itemAnimation);
        }

        if (tailAnim == null) {
            try {
                // If the constructor throws, the field stays null and every later use skips it by
                // its null check; if only preloading throws, the object is kept.
                tailAnim = new FrameAnimationDrawableUtil(vipTailView, null, null, null);
                tailAnim.preloadResFrames(R.drawable.vip_tail_animation, 1, false);
            } catch (Exception e) {
                Logger2.tag("FrameAnimationDrawable").e(e);
            }
        }

        if (tailChunjieAnim == null) {
            try {
                tailChunjieAnim = new FrameAnimationDrawableUtil(vipTailChunjieAnim, null, null, null);
                tailChunjieAnim.preloadResFrames(R.drawable.bigr_chunjie_tail_animation, 1, false);
            } catch (Exception e) {
                Logger2.tag("FrameAnimationDrawable").e(e);
            }
        }


        if (headAnim == null) {
            try {
                headAnim = new FrameAnimationDrawableUtil(vipHeadView, null, null, null);
                headAnim.preloadResFrames(R.drawable.vip_head_animation, 1, false);
            } catch (Exception e) {
                Logger2.tag("FrameAnimationDrawable").e(e);
            }
        }

        if (highLightAnimator == null) {
            // The animated value is never read here; the interpolator moves the highlight as a
            // side effect, with the input fraction scaled by 5000 to milliseconds.
            highLightAnimator = ValueAnimator.ofFloat(0, 5000);
            highLightAnimator.setDuration(5000);
            highLightAnimator.setTarget(vipHighLight);
            // the interpolator drives the highlight sweep: three passes with short hidden gaps
            highLightAnimator.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    int highLightWidth = vipHighLight.getWidth();
                    // Each pass maps 1500 ms onto the sweep, e.g. width 200 at x = 750 gives 80 *
                    // 750 / 1500 - 80 = -40, half-way from -80 to 0. A width of 0 before layout
                    // keeps the translation at 0.
                    float x = input * 5000;
                    // After 4900 ms the highlight is parked at +0.4 of its width until the
                    // animator ends.
                    if (x > 4900) {
                        vipHighLight.setTranslationX(HIGHLIGHT_END_RATIO * highLightWidth);
                    } else if (x >= 3400) {
                        vipHighLight.setTranslationX(
                                (HIGHLIGHT_END_RATIO * highLightWidth) * (x - 3400) / 1500f
                                        - (HIGHLIGHT_START_RATIO) * highLightWidth);
                        if (vipHighLight.getVisibility() != View.VISIBLE) {
                            vipHighLight.setVisibility(View.VISIBLE);
                        }
                    } else if (x >= 3200) {
                        if (vipHighLight.getVisibility() == View.VISIBLE) {
                            vipHighLight.setVisibility(View.INVISIBLE);
                        }
                    } else if (x >= 1700) {
                        vipHighLight.setTranslationX(
                                (HIGHLIGHT_END_RATIO * highLightWidth) * (x - 1700) / 1500f
                                        - (HIGHLIGHT_START_RATIO) * highLightWidth);
                        if (vipHighLight.getVisibility() != View.VISIBLE) {
                            vipHighLight.setVisibility(View.VISIBLE);
                        }
                    } else if (x >= 1500) {
                        if (vipHighLight.getVisibility() == View.VISIBLE) {
                            vipHighLight.setVisibility(View.INVISIBLE);
                        }
                    } else if (x >= 0) {
                        vipHighLight.setTranslationX(
                                (HIGHLIGHT_END_RATIO * highLightWidth) * x / 1500f
                                        - (HIGHLIGHT_START_RATIO) * highLightWidth);
                        if (vipHighLight.getVisibility() != View.VISIBLE) {
                            vipHighLight.setVisibility(View.VISIBLE);
                        }
                    }
                    // The return value is x itself, not a fraction in 0 to 1; only the side
                    // effects above matter.
                    return x;
                }
            });

            // End and cancel run the same teardown, so the banner hides and the listener is told
            // either way.
            highLightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setClickable(false);
                    mVipItem.setVisibility(INVISIBLE);
                    setVisibility(INVISIBLE);
                    highLightAnimator.cancel();
                    if (tailAnim != null) {
                        tailAnim.stop();
                    }
                    if (tailChunjieAnim != null) {
                        tailChunjieAnim.stop();
                    }
                    if (headAnim != null) {
                        headAnim.stop();
                    }
                    // The listener receives the type stored by the most recent setData.
                    if (animFinishListener != null) {
                        animFinishListener.onAnimFinish(type);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setClickable(false);
                    mVipItem.setVisibility(INVISIBLE);
                    setVisibility(INVISIBLE);
                    highLightAnimator.cancel();
                    if (tailAnim != null) {
                        tailAnim.stop();
                    }
                    if (tailChunjieAnim != null) {
                        tailChunjieAnim.stop();
                    }
                    if (headAnim != null) {
                        headAnim.stop();
                    }
                    if (animFinishListener != null) {
                        animFinishListener.onAnimFinish(type);
                    }

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping before releasing lets the frame animators halt before their resources are
        // freed.
        stopAnimations();
        releaseAnimations();
    }

    /**
     * Returns false when filling the views throws, for example on null data, which throws at
     * getUid and is logged. type is stored first, so it changes even when the call fails.
     */
    public boolean setData(VipEnterMessage data, String type) {
        try{
            this.type = type;

            uid = data.getUid();
            levelView.setText(String.valueOf(data.getLevel()));
            nickNameView.setText(data.getNickName());
            level = data.highLvLevel;
            // Shows the plain tail and hides the festive tail and background, so
            // startShowAnimation, which checks tail visibility, plays only the plain tail.
            vipTailView.setVisibility(View.VISIBLE);
            vipTailChunjieAnim.setVisibility(View.GONE);
            chunjieBg.setVisibility(View.INVISIBLE);
            setlevelViews(level);
            return true;
        }catch (Exception e){
            Logger2.e(e);
            return false;
        }

    }

    /**
     * Frame sequences are reloaded only if the animators already exist, that is, after
     * onAttachedToWindow. Level 1 and the default share the plain look; levels 2 and 3 share the
     * MVP frames and highlight and differ in background and entry text.
     */
    private void setlevelViews(int level) {
        switch (level) {
            case 1:
                if (tailAnim != null) {
                    tailAnim.preloadResFrames(R.drawable.vip_tail_animation, 1, false);
                }
                if (headAnim != null) {
                    headAnim.preloadResFrames(R.drawable.vip_head_animation, 1, false);
                }
                vipHighLight.setImageResource(R.drawable.ic_vip_viewer_highlight);
                vipHeadViewgroup.setBackgroundResource(R.drawable.ic_vip_viewer_level);
                vipViewgroup.setBackgroundResource(R.drawable.bg_vip_viewer);

                nickNameView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setText(getResources().getString(R.string.come_into_two));
                headStar.setVisibility(GONE);
                break;
            case 2:
                if (tailAnim != null) {
                    tailAnim.preloadResFrames(R.drawable.vip_tail_animation_r, 1, false);
                }
                if (headAnim != null) {
                    headAnim.preloadResFrames(R.drawable.vip_head_animation_mvp, 1, false);
                }
                vipHighLight.setImageResource(R.drawable.bg_highlight_mvp);
                vipHeadViewgroup.setBackgroundResource(R.drawable.ic_bg_mvp);

                vipViewgroup.setBackgroundResource(R.drawable.bg_highlevel_in_2);

                nickNameView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setText(getResources().getString(R.string.fly_comment_lv2));
                headStar.setVisibility(GONE);
                break;
            case 3:
                if (tailAnim != null) {
                    tailAnim.preloadResFrames(R.drawable.vip_tail_animation_r, 1, false);
                }
                if (headAnim != null) {
                    headAnim.preloadResFrames(R.drawable.vip_head_animation_mvp, 1, false);
                }
                vipHighLight.setImageResource(R.drawable.bg_highlight_mvp);
                vipHeadViewgroup.setBackgroundResource(R.drawable.ic_bg_mvp);
                vipViewgroup.setBackgroundResource(R.drawable.bg_highlevel_in_3);
                nickNameView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setText(getResources().getString(R.string.fly_comment_lv3));
                headStar.setVisibility(GONE);
                break;
            // Unlike level 1, this branch leaves the entry text as it was, so it keeps whatever an
            // earlier call set.
            default:
                if (tailAnim != null) {
                    tailAnim.preloadResFrames(R.drawable.vip_tail_animation, 1, false);
                }
                if (headAnim != null) {
                    headAnim.preloadResFrames(R.drawable.vip_head_animation, 1, false);
                }
                vipHighLight.setImageResource(R.drawable.ic_vip_viewer_highlight);
                vipHeadViewgroup.setBackgroundResource(R.drawable.ic_vip_viewer_level);
                vipViewgroup.setBackgroundResource(R.drawable.bg_vip_viewer);
                nickNameView.setTextColor(getResources().getColor(R.color.white));
                inroomView.setTextColor(getResources().getColor(R.color.white));
                headStar.setVisibility(GONE);
                break;
        }
    }

    public void startShowAnimation() {
        // Loaded here too when the view is shown before onAttachedToWindow has run; unlike there,
        // it is not set as this view's animation.
        if (itemAnimation == null) {
            itemAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(),
                    R.anim.vip_view_layout);
            itemAnimation.setFillAfter(true);
            itemAnimation.setFillBefore(false);
            itemAnimation.setStartTime(0);
        }
        mVipItem.setVisibility(View.VISIBLE);

        // The layout animation plays on the inner item, not on this view.
        mVipItem.startAnimation(itemAnimation);

        if (highLightAnimator != null) {
            highLightAnimator.start();
        }
        // Each tail plays only if setData left its view visible; the head plays whenever its
        // animator exists.
        if (tailAnim != null && vipTailView.getVisibility() == View.VISIBLE) {
            tailAnim.startAnimation();
        }

        if (tailChunjieAnim != null && vipTailChunjieAnim.getVisibility() == View.VISIBLE) {
            tailChunjieAnim.startAnimation();
        }

        if (headAnim != null) {
            headAnim.startAnimation();
        }
        // Clicks stay enabled until the highlight animator ends or is cancelled.
        setClickable(true);
    }

    public void setAnimFinishListener(VipAnimFinishListener animFinishListener) {
        this.animFinishListener = animFinishListener;
    }

    /**
     * The highlight animator is left running, so this alone does not hide the banner or call the
     * finish listener.
     */
    public void stopAnimations() {
        if (tailAnim != null) {
            tailAnim.stop();
        }
        if (headAnim != null) {
            headAnim.stop();
        }
        if (tailChunjieAnim != null) {
            tailChunjieAnim.stop();
        }
    }

    /**
     * Called after stopAnimations when the view is detached.
     */
    public void releaseAnimations() {
        if (tailAnim != null) {
            tailAnim.release();
        }
        if (headAnim != null) {
            headAnim.release();
        }
        if (tailChunjieAnim != null) {
            tailChunjieAnim.release();
        }
    }
}
