/*
 * Provides the pager title label used by the indicators. It is centred, single-line and
 * ellipsized, and it blends its text colour between normal and selected as pages scroll. It also
 * reports the bounds of its text so indicators can size themselves to the content. Both colours
 * are plain int fields that start at zero, so callers set them before the first selection
 * callback.
 */
package chat.meme.inke.view.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;

import chat.meme.china.R;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class MeMeIndicatorTextView extends AppCompatTextView implements IMeasurablePagerTitleView {

    protected int selectedColor;
    protected int normalColor;

    public MeMeIndicatorTextView(Context context) {
        // Passes no attribute set; the text look comes only from the text appearance applied in
        // init.
        super(context,null);
        this.init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextAppearance(context,R.style.LiveFeedTextStyle);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(this.selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(this.normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // As leavePercent goes from 0 to 1, the colour moves from selected to normal. onEnter runs
        // the reverse, so at 0.5 both titles show the same midpoint colour.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor));
    }

    @Override
    public int getContentLeft() {
        // Measures the text's glyph width and centres it in the view, in parent coordinates
        // because getLeft is added. For example, left 100, width 80 and text 40 wide give 120 here
        // and 160 in getContentRight.
        Rect bound = new Rect();
        this.getPaint().getTextBounds(this.getText().toString(), 0, this.getText().length(), bound);
        int contentWidth = bound.width();
        return this.getLeft() + this.getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Uses the full font-metric height and, unlike the horizontal bounds, stays relative to
        // this view's own top. For example, height 48 with a 20 px metric span gives top 14 and
        // bottom 34; the cast truncates fractions.
        Paint.FontMetrics metrics = this.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (this.getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        this.getPaint().getTextBounds(this.getText().toString(), 0, this.getText().length(), bound);
        int contentWidth = bound.width();
        return this.getLeft() + this.getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = this.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (this.getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }
    /**
     * Sets left and right padding only; top and bottom become zero.
     */
    public void setPadding(int padding){
        setPadding(padding,0,padding,0);
    }
}
