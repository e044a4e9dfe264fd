/*
 * Static helpers for VIP display: choosing a badge icon by level, testing level values, showing a
 * name with a slowly sliding gradient, sliding in a temporary tip banner, and opening a
 * help-centre FAQ section. Levels are read as 1 for VIP, 2 for SVIP and 3 for both.
 * setGradientText ties an AnimatedGradientSpan to an ObjectAnimator and keeps redrawing the view
 * until its text changes or it leaves the window.
 */
package chat.meme.inke.svip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Property;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.svip.gradient.AnimatedGradientSpan;
import chat.meme.inke.utils.ScreenUtils;

import com.helpshift.support.Support;

public class VipViewHelper {

    public final static String VIP_LABEL = "VIP";

    /**
     * Level 0 hides the icon, 1 shows the VIP image, and 2 or 3 show the SVIP image. Any other
     * value leaves the icon visible with whatever image it already had.
     */
    public static void setBadgeIcon(ImageView iconView, int vipLevel) {
        if (iconView == null) {
            return;
        }
        // Made visible first so a view hidden earlier for level 0 shows again when its level
        // changes.
        iconView.setVisibility(View.VISIBLE);
        switch (vipLevel) {
            case 0:
                iconView.setVisibility(View.GONE);
                break;
            case 1:
                iconView.setImageResource(R.drawable.vip_icon);
                break;
            case 2:
            case 3:
                iconView.setImageResource(R.drawable.svip_icon);
                break;
        }
    }

    public static boolean isVipLevel(int vipLevel) {
        return vipLevel == 1 || vipLevel == 3;
    }

    public static boolean isSvipLevel(int vipLevel) {
        return vipLevel == 2 || vipLevel == 3;
    }

    public static void setGradientText(final TextView view, String text, int svipLevel) {
        if (view == null) {
            return;
        }
        final SpannableString spannableString = new SpannableString(text);
        AnimatedGradientSpan animatedGradientSpan = null;
        // SVIP is checked first, so level 3 gets the brighter gold colours. Levels that are
        // neither get no span and no animation.
        if (isSvipLevel(svipLevel)) {
            animatedGradientSpan = new AnimatedGradientSpan(new int[] {
                    Color.parseColor("#d18b32"), Color.parseColor("#f4cb6c")
            }, text);
        } else if (isVipLevel(svipLevel)) {
            animatedGradientSpan = new AnimatedGradientSpan(new int[] {
                    Color.parseColor("#9b8869"), Color.parseColor("#c6ab8a")
            }, text);
        }
        spannableString.setSpan(animatedGradientSpan, 0, text.length(), 0);
        if (animatedGradientSpan == null) {
            view.setText(spannableString);
        } else {

            // Drives the span's progress from 0 to 100 through a Property wrapper around
            // setProgress and getProgress. Over the 120000 ms duration that is one text width of
            // gradient shift every 1200 ms.
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animatedGradientSpan,
                                                                      new Property<AnimatedGradientSpan, Float>(Float.class,
                                                                                                                "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
                                                                          @Override
                                                                          public void set(AnimatedGradientSpan object,
                                                                                          Float value) {
                                                                              writeProgress(object, value);
                                                                          }

                                                                          @Override
                                                                          public Float get(AnimatedGradientSpan object) {
                                                                              return readProgress(object);
                                                                          }

                                                                          public void writeProgress(AnimatedGradientSpan span,
                                                                                                    Float value) {
                                                                              span.setProgress(value);
                                                                          }

                                                                          public Float readProgress(AnimatedGradientSpan span) {
                                                                              return span.getProgress();
                                                                          }
                                                                      }, 0, 100);
            objectAnimator.setEvaluator(new FloatEvaluator());
            final AnimatedGradientSpan gradientSpan = animatedGradientSpan;
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Once the view shows other text, this animator is no longer needed.
                    CharSequence current = view.getText();
                    if (!(current instanceof Spanned) || ((Spanned) current).getSpanStart(gradientSpan) < 0) {
                        animation.cancel();
                        return;
                    }
                    // The span only changes its shader when the text is drawn, so setting the same
                    // text again is what makes each progress step show on screen.
                    view.setText(spannableString);
                }
            });
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setDuration(120000);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // The text is set before start so the first update's check finds the span in the view.
            view.setText(spannableString);
            objectAnimator.start();

            // When the view leaves the window, this listener removes itself and cancels the
            // animator, so an endless animation is not left running for a detached view.
            view.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {

                }

                @Override
                public void onWindowDetached() {
                    view.getViewTreeObserver().removeOnWindowAttachListener(this);
                    objectAnimator.cancel();
                }
            });
        }
    }

    /**
     * Adds a wrapper, centred at the top 25dp down, to the activity's content view, with a 44dp
     * tip row inside it. The row slides down from one height above, stays 2000 ms after the slide
     * ends, slides back up, and the wrapper is then removed. The activity must be non-null and
     * have a content view.
     */
    public static void showTipBanner(Activity activity,String tips) {
        final ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        final LinearLayout tipsParent = new LinearLayout(activity);
        FrameLayout.LayoutParams pLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                              ViewGroup.LayoutParams.WRAP_CONTENT);
        pLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        pLayoutParams.topMargin = ScreenUtils.dpToPxWithAppContext(25);
        tipsParent.setLayoutParams(pLayoutParams);

        decorView.addView(tipsParent);

        final TextView tipsView = new TextView(activity);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipsView.setGravity(Gravity.CENTER_VERTICAL);
        tipsView.setText(tips);
        tipsView.setTextColor(Color.parseColor("#664a16"));
        tipsView.setPadding(ScreenUtils.dpToPxWithAppContext(14), 0, 0, 0);
        tipsView.setBackgroundResource(R.drawable.vip_svip_card_tw_tip_bg);
        int height = ScreenUtils.dpToPxWithAppContext(44);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtils.dpToPxWithAppContext(8);
        tipsView.setLayoutParams(layoutParams);

        tipsParent.removeAllViews();
        tipsParent.addView(tipsView);

        // Both slides use the row's own height as their distance, so the row starts and ends just
        // above the wrapper's top edge.
        final ObjectAnimator animatorEnter = ObjectAnimator.ofFloat(tipsView, View.TRANSLATION_Y, -height, 0);
        final ObjectAnimator animatorExit = ObjectAnimator.ofFloat(tipsView, View.TRANSLATION_Y, 0, -height);

        animatorEnter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatorExit.start();
                    }
                }, 2000);
            }
        });

        animatorExit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipsParent.removeAllViews();
                decorView.removeView(tipsParent);
            }
        });

        animatorEnter.start();
    }

    public static void openFaq(Activity activity){
        try {
            // Any exception from the help-centre library is printed and swallowed, so a failure
            // here leaves the caller running.
            Support.showFAQSection(activity, "541");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
