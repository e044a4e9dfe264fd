/*
 * Toolbar that shows its title in a child TextView with id toolbar_title instead of the built-in
 * title, which the overridden setTitle calls leave untouched.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.TextView;

import chat.meme.china.R;

public class MeMeToolBar extends Toolbar {
    TextView titleTextView;

    public MeMeToolBar(Context context) {
        this(context, null);
    }

    public MeMeToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeMeToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title view is looked up only here, after XML inflation, so the title setters need
        // the toolbar to be inflated with that child; until then the field is null.
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Ignored; the title is set through setTitleText.
    }

    @Override
    public void setTitle(@StringRes int resId) {
        // Ignored; the title is set through setTitleText.
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        // The colour goes to the custom title view, not to the Toolbar's own title.
        titleTextView.setTextColor(color);
    }

    public void setTitleText(@StringRes int resId) {
        titleTextView.setText(getContext().getText(resId));
    }

    public void setTitleText(CharSequence title) {
        titleTextView.setText(title);
    }
}
