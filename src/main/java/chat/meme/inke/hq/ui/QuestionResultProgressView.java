/*
 * Draws a row of green bar pieces, one per correctly answered question, sized so a full score
 * spans the view's width, and fades them in from left to right. The caller sets the two question
 * counts and calls start, which builds the pieces from the current width and chains one short
 * alpha animation per index. Every measure pass also registers a one-shot pre-draw listener that
 * rebuilds the pieces at the laid-out width while keeping the alphas already reached. In onDraw
 * each piece paints itself into its own alpha layer, in list order.
 */
package chat.meme.inke.hq.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class QuestionResultProgressView extends View {
    public interface Element {
        void drawElement(Canvas canvas);
    }

    /**
     * Geometry shared by the three piece shapes: right is where buildSegments places the next
     * piece, and alpha, from 0 to 255, is the layer opacity the fade animation writes.
     */
    public abstract class ProgressSegment implements Element {
        public float left;
        public float right;
        public float top;
        public float bottom;

        public int alpha;

        public ProgressSegment(float left, float top, float bottom) {
            this.left = left;
            this.top = top;
            this.bottom = bottom;
        }
    }

    /**
     * Leftmost piece, rounded on its left end only.
     */
    public class FirstSegment extends ProgressSegment {
        private RectF segmentRect;
        private RectF fillRect;
        private RectF layerRect;

        public FirstSegment(float left, float top, float bottom) {
            super(left, top, bottom);

            segmentRect = new RectF(left, top, left + segmentWidth, dividerHeight);
            // The plain fillRect covers the right part of the rounded rectangle and squares its
            // right corners: with segmentWidth 36 and offset 12 it spans from 12 to 36.
            fillRect = new RectF(left + offset, top, left + segmentWidth, dividerHeight);
            layerRect = new RectF(left, top, fillRect.right, dividerHeight);
            right = fillRect.right;
        }

        @Override
        public void drawElement(Canvas canvas) {
            // Drawing into a layer fades the whole piece with one alpha, so the overlapping shapes
            // are not blended against each other at partial opacity.
            canvas.saveLayerAlpha(layerRect, alpha, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(segmentRect, cornerRadius, cornerRadius, fillPaint);
            canvas.drawRect(fillRect, fillPaint);
            canvas.restore();
        }
    }

    /**
     * Inner piece: a gap of width gap in the background colour, then a plain rectangle
     * segmentWidth wide, so each one advances right by gap + segmentWidth.
     */
    public class MiddleSegment extends ProgressSegment {
        private RectF segmentRect;
        private RectF gapRect;

        public MiddleSegment(float left, float top, float bottom) {
            super(left, top, bottom);
            gapRect = new RectF(left, top, left + gap, bottom);
            segmentRect = new RectF(gapRect.right, top, gapRect.right + segmentWidth, bottom);
            right = segmentRect.right;
        }

        @Override
        public void drawElement(Canvas canvas) {
            canvas.saveLayerAlpha(segmentRect, alpha, Canvas.ALL_SAVE_FLAG);
            canvas.drawRect(gapRect, bgPaint);
            canvas.drawRect(segmentRect, fillPaint);
            canvas.restore();
        }
    }

    /**
     * Closing piece for a full score: a gap, then a rounded rectangle whose left corners are
     * squared off by a plain fill offset wide.
     */
    public class LastSegment extends ProgressSegment {
        private RectF fillRect;
        private RectF segmentRect;
        private RectF gapRect;
        private RectF layerRect;

        public LastSegment(float left, float top, float bottom) {
            super(left, top, bottom);
            gapRect = new RectF(left, top, left + gap, dividerHeight);
            fillRect = new RectF(gapRect.right, top, gapRect.right + offset, dividerHeight);
            segmentRect = new RectF(gapRect.right, top, gapRect.right + segmentWidth, dividerHeight);
            layerRect = new RectF(fillRect.left, top, segmentRect.right, dividerHeight);
        }

        @Override
        public void drawElement(Canvas canvas) {
            canvas.saveLayerAlpha(layerRect, alpha, Canvas.ALL_SAVE_FLAG);
            canvas.drawRect(gapRect, bgPaint);
            canvas.drawRect(fillRect, fillPaint);
            canvas.drawRoundRect(segmentRect, cornerRadius, cornerRadius, fillPaint);
            canvas.restore();
        }
    }

    private Paint fillPaint;
    private Paint bgPaint;

    private int defaultWidth;
    private int defaultHeight;
    private int segmentWidth;
    private int gap;
    private float offset;
    private int dividerHeight;
    private int cornerRadius;

    /**
     * Total questions and correct answers; with zero correct answers nothing is built or drawn.
     */
    private int maxQuestionNum;
    private int rightQuestionNum;

    /**
     * Index of the piece currently fading in, shared between start and the chained animations.
     */
    private int animIndex;

    /**
     * Null until the first build, then replaced as a whole on each rebuild.
     */
    private List<ProgressSegment> segments;

    public QuestionResultProgressView(Context context) {
        this(context, null);
    }

    public QuestionResultProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionResultProgressView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        defaultWidth = dpToPx(context, 238);
        defaultHeight = dpToPx(context, 48);
        dividerHeight = dpToPx(context, 18);
        gap = dpToPx(context, 2);
        cornerRadius = dpToPx(context, 10);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#3fe7a6"));
        fillPaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#ededed"));
        bgPaint.setAntiAlias(true);

        maxQuestionNum = 0;
        rightQuestionNum = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST, as with wrap_content, falls back to the default of 238 by 48 dp on that side;
        // any other mode takes the size offered.
        if (widthMode == MeasureSpec.AT_MOST
                && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defaultHeight);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }

        // A new listener is added on every measure pass and removes itself at the first pre-draw,
        // when getWidth holds the laid-out width the pieces are sized from.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (rightQuestionNum == 0) {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }

                // A rebuild keeps the alpha each segment had already faded in to.
                List<ProgressSegment> previous = segments;
                // Pieces new to this build start at alpha 0, so they stay invisible until the fade
                // reaches them.
                buildSegments();
                if (previous != null) {
                    for (int i = 0; i < segments.size() && i < previous.size(); i++) {
                        segments.get(i).alpha = previous.get(i).alpha;
                    }
                }

                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    // One segment per correct answer; the last one gets a rounded end only when every answer was right.
    private void buildSegments() {
        // Shares the width minus the gaps between maxQuestionNum pieces: 476 px, 12 questions and
        // gap 4 give (476 - 44) / 12 = 36 px, and offset is 36 / 3 = 12 after integer division.
        segmentWidth = (int) (1.0F * (getWidth() - (maxQuestionNum - 1) * gap) / maxQuestionNum);
        segments = new ArrayList<>();
        offset = segmentWidth / 3;

        ProgressSegment lastSegment;
        lastSegment = new FirstSegment(0, 0, dividerHeight);
        segments.add(lastSegment);

        // A single correct answer needs only the first piece.
        if (rightQuestionNum == 1) {
            return;
        }

        // First piece, rightQuestionNum - 2 inner pieces and one closing piece give
        // rightQuestionNum in all: 3 of 5 yields First, Middle, Middle; 5 of 5 yields First, three
        // Middle, Last.
        for (int i = 0; i < rightQuestionNum - 2; i++) {
            lastSegment = new MiddleSegment(lastSegment.right, 0, dividerHeight);
            segments.add(lastSegment);
        }

        // Only a full score ends the bar with a rounded end; otherwise it stops on a square edge.
        if (rightQuestionNum == maxQuestionNum) {
            lastSegment = new LastSegment(lastSegment.right, 0, dividerHeight);
        } else {
            lastSegment = new MiddleSegment(lastSegment.right, 0, dividerHeight);
        }
        segments.add(lastSegment);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first build.
        if (segments == null || segments.size() == 0) {
            return;
        }
        for (Element element : segments) {
            element.drawElement(canvas);
        }
    }

    public void setMaxQuestionNum(int maxQuestionNum) {
        this.maxQuestionNum = maxQuestionNum;
    }

    public void setRightQuestionNum(int rightQuestionNum) {
        this.rightQuestionNum = rightQuestionNum;
    }

    /**
     * The build divides getWidth, so this needs a laid-out view; it restarts the fade from the
     * first piece with every piece transparent.
     */
    public void start() {
        if (rightQuestionNum == 0) {
            return;
        }
        animIndex = 0;
        buildSegments();

        for (int i = 0; i < segments.size(); i++) {
            segments.get(i).alpha = 0;
        }
        animateSegment();
    }

    // Fades in the segment at animIndex, then moves on to the next one.
    private void animateSegment() {
        // Each index fades from 0 to 255 in 20 ms, and the chain continues up to index
        // maxQuestionNum - 1; indices past the last built piece match nothing in the update loop,
        // so those steps only redraw.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0xff);
        valueAnimator.setDuration(20);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animIndex < maxQuestionNum - 1) {
                    animIndex++;
                    animateSegment();
                }
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < segments.size(); i++) {
                    if (animIndex == i) {
                        segments.get(i).alpha = (Integer) animation.getAnimatedValue();
                        break;
                    }
                }

                invalidate();
            }
        });

        valueAnimator.start();
    }

    /**
     * Converts density-independent pixels to whole pixels for the current display: 2 dp at density
     * 2.0 gives 4.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                        .getDisplayMetrics()));
    }

}
