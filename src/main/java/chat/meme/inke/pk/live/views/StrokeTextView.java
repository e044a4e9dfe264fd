/*
 * Draws outlined text by pairing the visible TextView with a hidden twin TextView whose paint
 * strokes glyph outlines in strokeColor. Each constructor builds the twin from the same arguments,
 * reads the stroke color, then calls init. Text, measure and layout are mirrored onto the twin,
 * and onDraw paints the twin first so the normal fill lands on top of the outline.
 */
package chat.meme.inke.pk.live.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.inke.AppResources;

public class StrokeTextView extends TextView {
    /**
     * Never attached to a parent; it is measured, laid out and drawn only by hand through the
     * overrides below.
     */
    private TextView strokeTextView = null;
    private int strokeColor;

    public StrokeTextView(Context context) {
        super(context);
        this.strokeTextView = new TextView(context);

        TypedArray typedArray = getContext().obtainStyledAttributes(null, AppResources.styleable.StrokeTextView, 0, 0);
        // Index 0 is the first attribute of the StrokeTextView styleable, and an unset value gives
        // a white outline. init must run after this, because it applies strokeColor to the twin.
        strokeColor = typedArray.getColor(0, Color.parseColor("#ffffff"));
        typedArray.recycle();

        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeTextView = new TextView(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.styleable.StrokeTextView, 0, 0);
        strokeColor = typedArray.getColor(0, Color.parseColor("#ffffff"));
        typedArray.recycle();

        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.strokeTextView = new TextView(context, attrs, defStyle);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.styleable.StrokeTextView, defStyle, 0);
        strokeColor = typedArray.getColor(0, Color.parseColor("#ffffff"));
        typedArray.recycle();

        init();
    }

    public void init() {
        TextPaint tp1 = strokeTextView.getPaint();
        // Width is in pixels. The stroke is centered on the glyph edge, so about half of it shows
        // outside the fill drawn on top.
        tp1.setStrokeWidth(4);
        //对文字轮廓进行渲染
        tp1.setStyle(Paint.Style.STROKE);
        //设置轮廓颜色
        strokeTextView.setTextColor(strokeColor);
        strokeTextView.setGravity(getGravity());
    }

    public void setStrokeTextColor(int mColor) {
        this.strokeColor = mColor;
        strokeTextView.setTextColor(strokeColor);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = strokeTextView.getText();
        // The twin's text is synced here, so the outline catches up on the next measure pass. The
        // equals check skips resetting text that is already identical.
        if (tt == null || !tt.equals(this.getText())) {
            strokeTextView.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn before super so the fill stays above it; reversed, the stroke would
        // cover the inner edge of each glyph.
        strokeTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
