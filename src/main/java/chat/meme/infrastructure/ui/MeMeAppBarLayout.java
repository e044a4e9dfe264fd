/*
 * An AppBarLayout wrapping a Toolbar, a text navigation view, a title, and right-side text and
 * image. onFinishInflate finds these children by id, and the setters then change them.
 * BaseFragment forwards its title and right-side calls here. Right-side and bottom-line setters
 * skip quietly when their view is absent from the layout, while the title and navigation-text
 * setters assume their views exist.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.utils.LocaleUtils;

public class MeMeAppBarLayout extends AppBarLayout {

    Toolbar toolbar;

    TextView navigationText;

    TextView titleTextView;

    TextView rightText;

    ImageView rightImage;

    private View bottomLine;

    public MeMeAppBarLayout(Context context) {
        this(context, null);
    }

    public MeMeAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here because they exist only once inflation finishes. Any id
        // absent from the layout leaves its field null.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navigationText = (TextView) findViewById(R.id.navigation_text);
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        rightText = (TextView) findViewById(R.id.toolbar_right_text);
        rightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        bottomLine = findViewById(R.id._line);
        // The title is bold only when LocaleUtils reports English; other locales keep the layout's
        // typeface.
        if (LocaleUtils.isEnglish()) {
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setTitleText(@StringRes int resId) {
        titleTextView.setText(getContext().getText(resId));
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleTextView.setTextColor(color);
    }

    public void setTitleText(CharSequence text) {
        this.titleTextView.setText(text);
    }

    public void setRightText(@StringRes int resId) {
        // Goes through setRightText(CharSequence), so a string resource also makes the text
        // visible.
        setRightText(getContext().getText(resId));
    }

    public void setRightTextColor(@ColorInt int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    public void setRightTextColor(ColorStateList colorStateList) {
        if (rightText != null) {
            rightText.setTextColor(colorStateList);
        }
    }

    public void setRightTextEnable(boolean enabled) {
        if (rightText != null) {
            rightText.setEnabled(enabled);
        }
    }

    public void setRightTextClickListener(OnClickListener listener) {
        if (rightText != null) {
            rightText.setOnClickListener(listener);
        }
    }

    public void setRightText(CharSequence text) {
        if (rightText != null) {
            rightText.setText(text);
            // Setting text always shows the right text, even when the text is empty.
            // setRightTextVisibility can hide it again.
            rightText.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImage(int resId) {
        if (rightImage != null) {
            rightImage.setImageResource(resId);
            // resId 0 means no image. For example, setRightImage(0) clears the image and sets the
            // view to GONE, while any other id shows it.
            rightImage.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setRightImageClickListener(OnClickListener listener) {
        if (rightImage != null) {
            rightImage.setOnClickListener(listener);
        }
    }

    public void setRightImage(Drawable drawable) {
        if (rightImage != null) {
            // A drawable always makes the image visible, even a null one.
            rightImage.setImageDrawable(drawable);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImageVisibility(int visibility) {
        if (rightImage != null) {
            rightImage.setVisibility(visibility);
        }
    }

    public void setRightTextVisibility(int visibility) {
        if (rightText != null) {
            rightText.setVisibility(visibility);
        }
    }

    public void setRightTextViewSize(int size){
        if(rightText!=null){
            // TextView.setTextSize(float) reads the value as scaled pixels, so 14 means 14sp.
            rightText.setTextSize(size);
        }
    }

    /**
     * Exposed so BaseFragment can switch between icon and text back navigation and attach the
     * click listener to the text.
     */
    public TextView getNavigationTextView() {
        return navigationText;
    }

    public void setNavigationText(CharSequence title) {
        navigationText.setText(title);
    }

    public void setNavigationText(@StringRes int resId) {
        navigationText.setText(getContext().getText(resId));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    /**
     * Null if the layout has no toolbar id; BaseFragment installs this toolbar as the activity's
     * action bar.
     */
    public Toolbar getToolBar() {
        return toolbar;
    }

    public void setBottomLineVisible(int visibility) {
        // Guarded because the layout may lack a _line view.
        if (bottomLine != null)
            bottomLine.setVisibility(visibility);
    }

    public void setNavigationIconRes(@DrawableRes int drawableId) {
        // Only the icon is set here, with no click listener, unlike
        // BaseFragment.setNavigationIcon.
        if (toolbar != null) {
            toolbar.setNavigationIcon(drawableId);
        }
    }
}
