/*
 * A top-of-screen banner: a FrameLayout of fixed 44dp height holding one TextView.
 * attachToActivity adds it to the activity's content view or reuses the one already there. The
 * fluent setters configure it, and show slides it down, holds it for two seconds, slides it up and
 * removes it. The callback hears taps on the whole banner and the end of the hide animation.
 * attachToActivity must run before show, because the view has to be in a parent to be shown and
 * removed.
 */
package chat.meme.inke.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

public class ProfileToastView extends FrameLayout {

    public interface ToastCallback {
        void onToastClick();
        void onToastFinished();
    }

    private ToastCallback callback;
    private TextView contentView;
    /**
     * This height sets both the measured height and the slide distance, so text taller than 44dp
     * is clipped.
     */
    private int toastHeight = ScreenUtils.dpToPxWithAppContext(44);

    public ProfileToastView(Context context) {
        this(context, null);
    }

    public ProfileToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        // This is the default text color; setContentColor can replace it.
        contentView.setTextColor(Color.parseColor("#664a16"));
        // Padding is applied on the left only, and the text is centered vertically within the
        // fixed height.
        contentView.setPadding(ScreenUtils.dpToPxWithAppContext(14), 0, 0, 0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        contentView.setLayoutParams(params);

        addView(contentView);

        // The listener sits on the frame, so a tap anywhere on the banner reaches onToastClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onToastClick();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the size from the spec, which under WRAP_CONTENT is the space the parent
        // allows. The banner therefore spans the root minus its 8dp side margins, whatever the
        // length of its text.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), toastHeight);
    }

    public static ProfileToastView attachToActivity(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // The lookup by id keeps one toast per activity. An existing one is returned as it is,
        // with its text and callback unchanged.
        View existingToast = root.findViewById(R.id.profile_floating_toast);
        if (existingToast instanceof ProfileToastView) {
            return (ProfileToastView) existingToast;
        }

        // build toast and add to root
        ProfileToastView contentFrame = new ProfileToastView(activity);
        contentFrame.setId(R.id.profile_floating_toast);

        LayoutParams toastParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toastParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // The banner rests 25dp below the top of the content view.
        toastParams.topMargin = ScreenUtils.dpToPxWithAppContext(25);
        toastParams.leftMargin = toastParams.rightMargin = ScreenUtils.dpToPxWithAppContext(8);
        contentFrame.setLayoutParams(toastParams);

        root.addView(contentFrame);
        return contentFrame;
    }

    public ProfileToastView setText(CharSequence text) {
        contentView.setText(text);
        return this;
    }

    public ProfileToastView setContentColor(int color) {
        contentView.setTextColor(color);
        return this;
    }

    public ProfileToastView setToastCallback(ToastCallback callback) {
        this.callback = callback;
        return this;
    }

    public ProfileToastView setBackgroundRes(int resId) {
        setBackgroundResource(resId);
        return this;
    }

    public void show() {

        // The banner starts one toast height above its resting place, which is 44dp up, and slides
        // to 0.
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -toastHeight, 0f);
        final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, -toastHeight);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The hide starts 2000 ms after the show ends, posted through this view's handler.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAnimator.start();
                    }
                }, 2000);

            }
        });

        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The banner removes itself from its parent, so the next attachToActivity builds a
                // new one.
                ViewParent container = getParent();
                if (container instanceof ViewGroup) {
                    ((ViewGroup) container).removeView(ProfileToastView.this);
                }

                if (callback != null) {
                    // onToastFinished runs after the view has been removed from its parent.
                    callback.onToastFinished();
                }
            }
        });

        showAnimator.start();
    }
}
