/*
 * Draws text with an optional outline and a four-way glow by keeping extra FancyTextView copies of
 * itself. One copy is painted as a stroke and four are white copies with a coloured shadow, each
 * pushed outward in one direction. init reads the colours and sizes from attributes, and the
 * constructors create copies only for features whose colour is nonzero. setLayoutParams, setText,
 * onMeasure and onLayout forward to the copies so they keep the same text and size. onDraw paints
 * the glow copies, then the stroke copy, then this view's own text on top.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.inke.AppResources;

public class RedEnvelopeTextView extends FancyTextView {


    /**
     * A value of zero disables the outline copy. glowColor works the same way for the four glow
     * copies.
     */
    private int strokeColor;
    private int shadowColor;
    private int glowColor;
    private float strokeWidth;
    private float outlineWidth;
    /**
     * The shadow values go on the outline copy's paint when it exists, otherwise on this view's
     * own text.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    /**
     * The distance each glow copy's shadow is pushed outward. It defaults to 5.
     */
    private float glowOffset;
    private FancyTextView strokeTextView = null;
    private FancyTextView shadowTopView = null;
    private FancyTextView shadowLeftView = null;
    private FancyTextView shadowRightView = null;
    private FancyTextView shadowBottomView = null;

    public RedEnvelopeTextView(Context context) {
        super(context);
        // strokeColor and glowColor have no field initializers, so values written by init during
        // the superclass constructor are still present here. The copies depend on that.
        if (strokeColor != 0) {
            strokeTextView = new FancyTextView(context);
        }
        if (glowColor != 0) {
            shadowTopView = new FancyTextView(context);
            shadowLeftView = new FancyTextView(context);
            shadowRightView = new FancyTextView(context);
            shadowBottomView = new FancyTextView(context);
        }
        // Styles the copies just built: stroke paint, glow shadow directions and gravity.
        setupShadows(context, null, 0, 0);
    }

    public RedEnvelopeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (strokeColor != 0) {
            // The copies are built from the same attributes, so they share this view's text
            // appearance.
            strokeTextView = new FancyTextView(context, attrs);
        }
        if (glowColor != 0) {
            shadowTopView = new FancyTextView(context, attrs);
            shadowLeftView = new FancyTextView(context, attrs);
            shadowRightView = new FancyTextView(context, attrs);
            shadowBottomView = new FancyTextView(context, attrs);
        }
        setupShadows(context, attrs, 0, 0);
    }

    public RedEnvelopeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (strokeColor != 0) {
            strokeTextView = new FancyTextView(context, attrs, defStyleAttr);
        }
        if (glowColor != 0) {
            shadowTopView = new FancyTextView(context, attrs, defStyleAttr);
            shadowLeftView = new FancyTextView(context, attrs, defStyleAttr);
            shadowRightView = new FancyTextView(context, attrs, defStyleAttr);
            shadowBottomView = new FancyTextView(context, attrs, defStyleAttr);
        }
        setupShadows(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public RedEnvelopeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (strokeColor != 0) {
            strokeTextView = new FancyTextView(context, attrs, defStyleAttr, defStyleRes);
        }
        if (glowColor != 0) {
            shadowTopView = new FancyTextView(context, attrs, defStyleAttr, defStyleRes);
            shadowLeftView = new FancyTextView(context, attrs, defStyleAttr, defStyleRes);
            shadowRightView = new FancyTextView(context, attrs, defStyleAttr, defStyleRes);
            shadowBottomView = new FancyTextView(context, attrs, defStyleAttr, defStyleRes);
        }
        setupShadows(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);
        TypedArray attributes = null;
        try {
            // Each colour defaults to zero, which turns that feature off. The stroke width
            // defaults to 6 and the glow offset to 5.
            attributes = getContext().obtainStyledAttributes(attrs, AppResources.styleable.RedEnvelopeTextView);
            strokeColor = attributes.getColor(7, 0x00000000);
            shadowColor = attributes.getColor(2, 0x00000000);
            glowColor = attributes.getColor(0, 0x00000000);
            strokeWidth = attributes.getDimension(8, 6.0f);
            outlineWidth = attributes.getDimension(6, 1.0f);
            shadowRadius = attributes.getDimension(3, 0.0f);
            shadowDx = attributes.getDimension(4, 0.0f);
            shadowDy = attributes.getDimension(5, 0.0f);
            glowOffset = attributes.getDimension(1, 5.0f);
            attributes.recycle();
        } catch (Exception e) {
            Logger2.e(e);
            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The copies take the same layout params so they measure to the same size as this view.
        super.setLayoutParams(params);
        if (hasStrokeView()) {
            strokeTextView.setLayoutParams(params);
        }
        if (shadowTopView != null && glowColor != 0) {
            shadowTopView.setLayoutParams(params);
            shadowLeftView.setLayoutParams(params);
            shadowRightView.setLayoutParams(params);
            shadowBottomView.setLayoutParams(params);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Copies are updated before this view's own text, and postInvalidate schedules a redraw
        // with the new outline and glow.
        if (hasStrokeView()) {
            strokeTextView.setText(text, type);
            postInvalidate();
        }
        if (shadowTopView != null && glowColor != 0) {
            shadowTopView.setText(text, type);
            shadowLeftView.setText(text, type);
            shadowRightView.setText(text, type);
            shadowBottomView.setText(text, type);
            postInvalidate();
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (hasStrokeView()) {
            // Text set before the copies existed, such as during construction, is copied over
            // here. A redraw is posted only when the text actually changed.
            CharSequence cacheText = strokeTextView.getText();
            boolean invalidate = false;
            if (cacheText == null || !cacheText.equals(getText())) {
                strokeTextView.setText(getText());
                invalidate = true;
            }
            if (invalidate) {
                postInvalidate();
            }
            // The same measure specs keep each copy's text layout identical to this view's.
            strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (shadowTopView != null && glowColor != 0) {
            CharSequence cacheText = shadowTopView.getText();
            boolean invalidate = false;
            if (cacheText == null || !cacheText.equals(getText())) {
                shadowTopView.setText(getText());
                shadowLeftView.setText(getText());
                shadowRightView.setText(getText());
                shadowBottomView.setText(getText());
                invalidate = true;
            }
            if (invalidate) {
                postInvalidate();
            }
            shadowTopView.measure(widthMeasureSpec, heightMeasureSpec);
            shadowLeftView.measure(widthMeasureSpec, heightMeasureSpec);
            shadowRightView.measure(widthMeasureSpec, heightMeasureSpec);
            shadowBottomView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hasStrokeView()) {
            // Copies get the same bounds. Their draw is called straight onto this view's canvas,
            // so what matters is that their width and height match.
            strokeTextView.layout(left, top, right, bottom);
        }
        if (shadowTopView != null && glowColor != 0) {
            shadowTopView.layout(left, top, right, bottom);
            shadowLeftView.layout(left, top, right, bottom);
            shadowRightView.layout(left, top, right, bottom);
            shadowBottomView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Glow copies are painted first, then the outline, then the real text. Each layer sits on
        // top of the one before it.
        if (shadowTopView != null && glowColor != 0) {
            shadowTopView.draw(canvas);
            shadowLeftView.draw(canvas);
            shadowRightView.draw(canvas);
            shadowBottomView.draw(canvas);
        }
        if (hasStrokeView()) {
            strokeTextView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    private void setupShadows(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // The outline copy's paint is switched to STROKE with strokeWidth and coloured
        // strokeColor. Any shadow then goes on the outline rather than on the fill text.
        if (hasStrokeView()) {
            TextPaint textPaint = strokeTextView.getPaint();
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setStyle(Paint.Style.STROKE);
            if (shadowColor != 0) {
                textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
            strokeTextView.setTextColor(strokeColor);
            strokeTextView.setGravity(getGravity());
        } else {
            if (shadowColor != 0) {
                setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
        }
        // four copies drawn behind the text, each casting the glow in one direction
        if (shadowTopView != null && glowColor != 0) configureShadowView(shadowTopView)
                .setShadowLayer(25, 0, shadowDy < 0 ? -glowOffset + shadowDy : -glowOffset, glowColor);
        // Each glow uses a blur radius of 25 and is pushed glowOffset outward, extended by
        // shadowDx or shadowDy when that points the same way. For example, glowOffset 5 and
        // shadowDy 3 give the bottom glow dy = 8 while the top glow stays at -5.
        if (shadowLeftView != null && glowColor != 0) configureShadowView(shadowLeftView)
                .setShadowLayer(25, shadowDx < 0 ? -glowOffset + shadowDx : -glowOffset, 0, glowColor);
        if (shadowRightView != null && glowColor != 0) configureShadowView(shadowRightView)
                .setShadowLayer(25, shadowDx > 0 ? glowOffset + shadowDx : glowOffset, 0, glowColor);
        if (shadowBottomView != null && glowColor != 0) configureShadowView(shadowBottomView)
                .setShadowLayer(25, 0, shadowDy > 0 ? glowOffset + shadowDy : glowOffset, glowColor);
    }

    /**
     * Glow copies paint white text on a transparent background, so mainly the glowColor shadow
     * shows around the real text. The paint is returned so the caller can set its shadow layer.
     */
    private TextPaint configureShadowView(@NonNull TextView textView) {
        TextPaint textPaint = textView.getPaint();
        textPaint.setColor(Color.WHITE);
        textView.setGravity(getGravity());
        textView.setBackgroundColor(0x00000000);
        return textPaint;
    }

    /**
     * True only when the outline copy exists and its colour is nonzero.
     */
    private boolean hasStrokeView() {
        return strokeTextView != null && strokeColor != 0;
    }

}
