/*
 * Draws a single line of text itself and scrolls it leftward frame by frame, either continuously
 * or until a set number of passes or a fraction of the text width has gone by.
 * startMarqueeWithDelay stores the text and requests layout; on the next global layout it builds
 * the text layouts and fade gradients and decides whether to scroll. onDraw then draws the main
 * copy and, in sequence mode, a trailing loop copy placed divider pixels behind it, shifts both by
 * speed and invalidates to ask for the next frame. A Handler holding a weak reference delivers
 * delayed starts and finish notifications to the listener, while attach, detach and window
 * visibility pause and resume scrolling.
 */
package chat.meme.infrastructure.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.BoringLayout;
import android.text.DynamicLayout;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class MarqueeTextView extends android.support.v7.widget.AppCompatTextView {


    private static final int MSG_START = 0;
    private static final int MSG_FINISH = 1;
    /**
     * 当前偏移量
     */
    private int scrollX = 0;

    /**
     * 当前偏移量
     */
    private int loopOffsetX = 0;

    /**
     * 是否在滚动
     */
    private volatile boolean isScrolling = true;


    /**
     * 是否在延时开始
     */
    private volatile boolean delayStart = false;

    /**
     * 文字动画速度
     */
    private int speed = 3;

    /**
     * 轮播间隔
     */
    private int divider = 60;

    /**
     * 是否为次数模式的滚动
     */
    private volatile boolean isTimesMode = false;

    /**
     * 是否为百分比模式
     */
    private volatile boolean isPercentMode = false;

    /**
     * false就是只存在一套动画
     */
    private boolean sequenceAnimation = true;

    /**
     * 所滚动的次数 每滚出去一次就-1
     */
    private int marqueeTimes;


    /**
     * 滚动的百分比
     */
    private float marqueePercent;


    /**
     * 文字高度
     */
    private int textHeight;

    /**
     * 文字宽
     */
    private int textWidth;

    /**
     * Layout for the leading copy of the text; while it is non-null, onDraw draws it instead of
     * using the regular TextView drawing.
     */
    private Layout mainLayout;
    /**
     * Second copy that follows the first during continuous scrolling; it is only built when
     * scrolling is on and sequenceAnimation is true.
     */
    private Layout loopLayout;

    private ScrollStateCallback stateCallback;

    private MarqueeListener marqueeListener;


    /**
     * Text being marqueed, kept apart from TextView's own text; measurement and both layouts use
     * this value.
     */
    private CharSequence text;

    /**
     * Uses the no-argument Handler constructor, so messages run on the thread that constructed the
     * view.
     */
    private MarqueeHandler handler;

    private GradientProvider leftFadeProvider;

    private GradientProvider rightFadeProvider;

    /**
     * These rects and paints are filled after layout from the providers and are drawn over the
     * text on every frame.
     */
    private RectF leftFadeRect;

    private RectF rightFadeRect;

    private Paint leftFadePaint;

    private Paint rightFadePaint;

    /**
     * When true, scrolling begins at the view's measured right edge instead of at the left
     * padding.
     */
    private boolean startFromRight;

    /**
     * Guards pauseScroll so that a repeated pause cannot overwrite scrollBeforePause with false.
     */
    private boolean scrollPaused;

    private boolean scrollBeforePause;


    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new MarqueeHandler(this);
        setTextColor(Color.WHITE);
        text = "";

        leftFadePaint = new Paint();
        leftFadePaint.setStyle(Paint.Style.FILL);
        rightFadePaint = new Paint();
        rightFadePaint.setStyle(Paint.Style.FILL);
        marqueePercent = 1;
        startFromRight = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int lrPadding = getPaddingLeft() + getPaddingRight();

        int desireWidth = getDesireWidth();
        Paint.FontMetricsInt metricsInt = getPaint().getFontMetricsInt();
        // textHeight is also used by onDraw to centre the text vertically.
        textHeight = metricsInt.bottom - metricsInt.top;

        // Under AT_MOST the height is the font's top-to-bottom extent alone, without padding, and
        // the width is the padded text width capped at the offered size. For example, text
        // measuring 300 px with 10 px padding on each side in an AT_MOST width of 250 gives a
        // measured width of 250.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(Math.min(desireWidth + lrPadding, widthSize), textHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(Math.min(desireWidth + lrPadding, widthSize), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, textHeight);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }

    }

    /**
     * Side effect: it refreshes the textWidth field on every measure, and onDraw's wrap arithmetic
     * relies on that field.
     */
    private int getDesireWidth() {
        textWidth = (int) getPaint().measureText(text.toString());
        return Math.min(textWidth, getMaxWidth());
    }

    private MarqueeTextView setScrolling(boolean scrolling) {
        isScrolling = scrolling;
        return this;
    }


    public MarqueeTextView setLeftFadeProvider(GradientProvider leftFadeProvider) {
        this.leftFadeProvider = leftFadeProvider;
        return this;
    }

    public MarqueeTextView setRightFadeProvider(GradientProvider rightFadeProvider) {
        this.rightFadeProvider = rightFadeProvider;
        return this;
    }

    public MarqueeTextView setMarqueeListener(MarqueeListener marqueeListener) {
        this.marqueeListener = marqueeListener;
        return this;
    }

    public MarqueeTextView setStateCallback(ScrollStateCallback stateCallback) {
        this.stateCallback = stateCallback;
        return this;
    }

    public void setMarqueeTextTimes(int times) {
        marqueeTimes = times;
    }

    public void setMarqueeTextPercent(float percent) {
        marqueePercent = percent;
    }

    /**
     * The default action scrolls only when the text does not fit.
     */
    public synchronized void startMarquee(CharSequence text) {
        startMarquee(text, MarqueeAction.Marquee_While_Incomplete_Display);
    }

    public synchronized void startMarquee(CharSequence text, @NonNull MarqueeAction marqueeAction) {
        startMarqueeWithDelay(text, marqueeAction, 0);
    }

    public void setSequenceTextAnim(boolean firstShow) {
        this.sequenceAnimation = firstShow;
    }

    public void setStartFromRight(boolean right) {
        startFromRight = right;
    }

    /**
     * The stored text color and the paint color both change, and the custom layouts draw with
     * that paint.
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        getPaint().setColor(color);
    }

    /**
     * Clears the scroll flags right away so drawing stops moving, then defers all sizing work to
     * the next global layout, when the new text has been measured.
     */
    public synchronized void startMarqueeWithDelay(CharSequence text, @NonNull final MarqueeAction marqueeAction, final long delay) {
        this.text = text;
        isScrolling = false;
        isPercentMode = false;
        isTimesMode = false;
        requestLayout();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs only once per call.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // This local width, taken from BoringLayout, sizes the layouts and the fade rects,
                // whereas loopOffsetX uses the textWidth field set during measure.
                float textWidth = BoringLayout.getDesiredWidth(MarqueeTextView.this.text, getPaint());
                scrollX = getStartX();
                // The loop copy begins one text width plus the divider after the main copy; with a
                // start x of 0, a width of 200 and a divider of 60, it sits at 260.
                loopOffsetX = scrollX + MarqueeTextView.this.textWidth + divider;
                if (leftFadeProvider != null && leftFadePaint != null) {
                    leftFadeRect = leftFadeProvider.getFadeRect((int) textWidth, getMeasuredHeight());
                    if (leftFadeRect != null) {
                        // The gradient runs horizontally across the rect, at a y equal to half of
                        // the rect's height.
                        float radius = (leftFadeRect.bottom - leftFadeRect.top) / 2f;
                        leftFadePaint.setShader(new LinearGradient(leftFadeRect.left, radius, leftFadeRect.right, radius, leftFadeProvider.getStartColor(), leftFadeProvider.getEndColor(), Shader.TileMode.CLAMP));
                    }
                }
                if (rightFadeProvider != null && rightFadePaint != null) {
                    rightFadeRect = rightFadeProvider.getFadeRect((int) textWidth, getMeasuredHeight());
                    if (rightFadeRect != null) {
                        float radius = (rightFadeRect.bottom - rightFadeRect.top) / 2f;
                        rightFadePaint.setShader(new LinearGradient(rightFadeRect.left, radius, rightFadeRect.right, radius, rightFadeProvider.getStartColor(), rightFadeProvider.getEndColor(), Shader.TileMode.CLAMP));
                    }
                }
                if (marqueeAction == MarqueeAction.Always_Marquee) {
                    isScrolling = true;
                } else if (marqueeAction == MarqueeAction.Marquee_While_Incomplete_Display || marqueeAction == MarqueeAction.Marquee_Times
                        || marqueeAction == MarqueeAction.Marquee_Once_And_Dismiss_In_Percent) {
                    // These modes scroll only when the padded text is wider than the view; for
                    // example, 300 px of text with 20 px of total padding in a 280 px view
                    // scrolls.
                    isScrolling = getPaddingLeft() + textWidth + getPaddingRight() > getMeasuredWidth();
                    if (marqueeAction == MarqueeAction.Marquee_Times) {
                        isTimesMode = true;
                        isPercentMode = false;
                    } else if (marqueeAction == MarqueeAction.Marquee_Once_And_Dismiss_In_Percent) {
                        isPercentMode = true;
                        isTimesMode = false;
                    }
                }
                if (stateCallback != null) {
                    stateCallback.onScrollStateChanged(isScrolling);
                }
                BoringLayout.Metrics boringMetrics = BoringLayout.isBoring(MarqueeTextView.this.text, getPaint());
                // Cleared so that an earlier loop copy does not linger when the new text does not
                // scroll or sequence mode is off.
                loopLayout = null;
                // isBoring returns null for text that a single-line BoringLayout cannot handle, in
                // which case a DynamicLayout is built instead.
                if (boringMetrics == null) {
                    mainLayout = new DynamicLayout(MarqueeTextView.this.text, getPaint(), (int) textWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, true);
                    if (isScrolling && sequenceAnimation) {
                        loopLayout = new DynamicLayout(MarqueeTextView.this.text, getPaint(), (int) textWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, true);
                    }
                } else {
                    mainLayout = BoringLayout.make(MarqueeTextView.this.text, getPaint(), (int) textWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, boringMetrics, true);
                    if (isScrolling && sequenceAnimation) {
                        loopLayout = BoringLayout.make(MarqueeTextView.this.text, getPaint(), (int) textWidth, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.0f, boringMetrics, true);
                    }
                }
                // With a delay, onDraw shows the text standing still until MSG_START arrives, and
                // any start still pending from an earlier call is dropped first. Without a delay,
                // scrolling starts on this invalidate and startMarqueeShow is not called.
                if (isScrolling && delay > 0) {
                    delayStart = true;
                    handler.removeMessages(MSG_START);
                    handler.sendEmptyMessageDelayed(MSG_START, delay);
                }
                invalidate();
            }
        });
    }

    private int getStartX() {
        return startFromRight ? getMeasuredWidth() : getPaddingLeft();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    /**
     * Attaching restores the scrolling state saved when paused. invalidate restarts the onDraw
     * loop.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseScroll();
    }

    /**
     * Saves whether the text was scrolling so that resume restores the same state; clearing
     * isScrolling ends the invalidate loop in onDraw.
     */
    private void pauseScroll() {
        if (!scrollPaused) {
            scrollPaused = true;
            scrollBeforePause = isScrolling;
            isScrolling = false;
        }
    }

    private void resumeScroll() {
        if (scrollPaused) {
            scrollPaused = false;
            isScrolling = scrollBeforePause;
            invalidate();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible also restores the scrolling state saved when hidden.
        if (visibility == View.VISIBLE) {
            resumeScroll();
        } else {
            pauseScroll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null mainLayout, before the first layout pass or after reset, falls back to normal
        // TextView drawing.
        if (mainLayout != null) {
            canvas.save();
            canvas.translate(scrollX, (getHeight() - textHeight) / 2);
            mainLayout.draw(canvas);
            canvas.restore();

            // The loop copy disappears as soon as scrolling stops, leaving only the main copy on
            // screen.
            if (loopLayout != null && isScrolling) {
                canvas.save();
                canvas.translate(loopOffsetX, (getHeight() - textHeight) / 2);
                loopLayout.draw(canvas);
                canvas.restore();
            }

            // The fades are drawn after the text so that they cover it near the edges.
            if (leftFadeRect != null && leftFadePaint != null) {
                canvas.save();
                canvas.drawRect(leftFadeRect, leftFadePaint);
                canvas.restore();
            }

            if (rightFadeRect != null && rightFadePaint != null) {
                canvas.save();
                canvas.drawRect(rightFadeRect, rightFadePaint);
                canvas.restore();
            }

            if (isScrolling) {
                // While a delayed start is pending, no offsets change and no further frame is
                // requested; MSG_START invalidates to begin.
                if (delayStart) {
                    return;
                }
                // Times mode stops once marqueeTimes reaches zero. Percent mode stops when the
                // main copy has moved marqueePercent of textWidth; for example, a width of 200 and
                // a percent of 0.5 stops at an absolute scrollX of 100 or more. The offsets still
                // move once more on that frame, and after that isScrolling is false and the frame
                // loop ends. MSG_FINISH is sent only when a listener is set.
                if (isTimesMode && marqueeTimes <= 0) {
                    isScrolling = false;
                    if (marqueeListener != null) {
                        handler.sendEmptyMessage(MSG_FINISH);
                    }
                } else if (isPercentMode && Math.abs(scrollX) * 1.0f / textWidth >= marqueePercent) {
                    isScrolling = false;
                    if (marqueeListener != null) {
                        handler.sendEmptyMessage(MSG_FINISH);
                    }
                }
                // Subtracting speed each frame and invalidating produces the animation, so speed
                // is in pixels per frame rather than per unit of time.
                scrollX -= speed;
                loopOffsetX -= speed;
                invalidate();
                // Once the main copy has fully left the left edge, it jumps behind the loop copy.
                // With a width of 200, a divider of 60 and a speed of 3, scrollX reaches -201
                // while loopOffsetX is 59, so scrollX becomes 59 + 260 = 319. Without sequence
                // mode, the loop offset is carried along with it. Each wrap counts one pass for
                // times mode.
                if (scrollX <= -textWidth) {
                    scrollX = loopOffsetX + textWidth + divider;
                    if (!sequenceAnimation) {
                        loopOffsetX = scrollX + textWidth + divider;
                    }
                    marqueeTimes--;
                }
                // The same wrap for the loop copy, placing it behind the main copy; since both
                // copies decrement marqueeTimes, one full cycle counts as two passes.
                if (loopOffsetX <= -textWidth && sequenceAnimation) {
                    loopOffsetX = scrollX + textWidth + divider;
                    marqueeTimes--;
                }
            }

        } else {
            super.onDraw(canvas);
        }
    }


    /**
     * Drops the custom layouts so the view draws as an ordinary TextView until the next
     * startMarquee.
     */
    public void reset() {
        mainLayout = null;
        loopLayout = null;
        invalidate();
    }

    public abstract static class ScrollStateCallback {
        public abstract void onScrollStateChanged(boolean isScrolling);
    }

    /**
     * Supplies a horizontal fade: start and end colours, plus the rect to fill, given the text
     * width and the measured height.
     */
    public static abstract class GradientProvider {
        public abstract int getStartColor();

        public abstract int getEndColor();

        public abstract RectF getFadeRect(int width, int height);
    }

    public interface MarqueeListener {
        void startMarqueeShow();

        void finish();
    }

    /**
     * The weak reference lets the view be collected while delayed messages are still queued;
     * messages that arrive for a collected view are ignored.
     */
    private static class MarqueeHandler extends Handler {

        private WeakReference<MarqueeTextView> viewRef;

        MarqueeHandler(MarqueeTextView view) {
            super();
            viewRef = new WeakReference<MarqueeTextView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef.get() != null) {
                MarqueeTextView view = viewRef.get();
                switch (msg.what) {
                    // Runs after the start delay: it enables scrolling, clears the hold in onDraw,
                    // starts the frames and notifies the listener.
                    case MSG_START:
                        view.setScrolling(true);
                        view.delayStart = false;
                        view.invalidate();
                        if (view.marqueeListener != null) {
                            view.marqueeListener.startMarqueeShow();
                        }
                        break;
                    case MSG_FINISH:
                        if (view.marqueeListener != null) {
                            view.marqueeListener.finish();
                        }
                        break;
                }
            }


        }
    }

    /**
     * Always_Marquee scrolls regardless of fit; the other three scroll only when the text
     * overflows, with Marquee_Times counting passes and Marquee_Once_And_Dismiss_In_Percent
     * stopping at a fraction of the width.
     */
    public enum MarqueeAction {
        Always_Marquee,
        Marquee_While_Incomplete_Display,
        Marquee_Times,
        Marquee_Once_And_Dismiss_In_Percent

    }

}
