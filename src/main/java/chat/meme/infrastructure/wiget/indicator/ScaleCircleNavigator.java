/*
 * Draws pager dots through MagicIndicator's IPagerNavigator callbacks. onPageSelected sets the
 * current dot, onPageScrolled records which pair of dots a swipe lies between and how far it has
 * gone, and onPageScrollStateChanged clears the swipe once the pager is idle. onDraw turns that
 * state into a fraction from 0 to 1 for each dot, which picks both the dot's radius and its
 * colour. setMaxRadius derives the sizes, and centerX places the dots both for drawing and for
 * hit-testing taps.
 */
package chat.meme.infrastructure.wiget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * A row of dots for a MagicIndicator, one per page: the current page's dot is larger and in the
 * selected colour, the others smaller in the normal colour; during a swipe the two dots involved
 * grow and shrink with the offset (unless follow-touch is off). A tap on a dot is reported to the
 * click listener.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    /**
     * A single Paint is reused; its colour is set for each dot before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    private int maxRadius;
    private int minRadius;
    private int circleSpacing;
    private boolean followTouch = true;
    private int currentIndex;
    /**
     * -1 means no swipe is in progress; otherwise it is the left page of the pair being swiped
     * between.
     */
    private int scrollingIndex = -1;
    /**
     * The pager's offset in [0,1): how far the swipe has gone from scrollingIndex toward the next
     * page.
     */
    private float scrollOffset;
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The default radius is 4dp. At density 3 that is 12px, giving minRadius 8 and spacing 24.
        setMaxRadius(Math.round(4 * density));
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // Clamps the current dot into the new range. For example, index 5 with count 3 becomes 2,
        // and count 0 gives 0.
        currentIndex = Math.min(currentIndex, Math.max(0, count - 1));
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    /**
     * The selected dot's radius (px); the others are 2/3 of it, with a gap of twice the radius.
     */
    public void setMaxRadius(int radius) {
        maxRadius = radius;
        // Uses integer math: radius 12 gives 8, and radius 4 gives 2. The floor of 1 keeps dots
        // visible when the radius is 1, where 1*2/3 is 0.
        minRadius = Math.max(1, radius * 2 / 3);
        circleSpacing = radius * 2;
        // The measured width and height depend on both the radius and the spacing.
        requestLayout();
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
        // The view is clickable only while a listener is set.
        setClickable(listener != null);
    }

    private float centerX(int index) {
        // The row is centred in the full view width, ignoring padding. With 3 dots, radius 12 and
        // spacing 24, the total is 72+48=120; in a width of 200 it starts at 40, so the centres
        // are 52, 100 and 148.
        float total = circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing;
        float start = (getWidth() - total) / 2f;
        return start + maxRadius + index * (maxRadius * 2 + circleSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The same row width as centerX plus padding; resolveSize fits it to the parent's
        // constraints.
        int width = circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing
                + getPaddingLeft() + getPaddingRight();
        int height = maxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // Without a swipe, the current dot gets 1 and every other dot 0.
            float fraction = i == currentIndex ? 1f : 0f;
            // During a swipe the pair overrides this. For scrollingIndex 1 and offset 0.3, dot 1
            // gets 0.7, dot 2 gets 0.3, and all others get 0, even the current dot if it is
            // outside the pair.
            if (followTouch && scrollingIndex >= 0) {
                if (i == scrollingIndex) {
                    fraction = 1f - scrollOffset;
                } else if (i == scrollingIndex + 1) {
                    fraction = scrollOffset;
                } else {
                    fraction = 0f;
                }
            }
            // The colour flips at the halfway point of a swipe.
            paint.setColor(fraction >= 0.5f ? selectedCircleColor : normalCircleColor);
            // The radius grows linearly with the fraction: min 8, max 12 and fraction 0.7 give
            // 10.8.
            canvas.drawCircle(centerX(i), centerY, minRadius + (maxRadius - minRadius) * fraction, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < circleCount; i++) {
                // Each dot's hit zone is its radius plus half the gap on either side, so
                // neighbouring zones touch. Only x is compared, and the first match wins.
                if (Math.abs(event.getX() - centerX(i)) <= maxRadius + circleSpacing / 2f) {
                    circleClickListener.onClick(i);
                    return true;
                }
            }
        }
        // With a listener, every event is consumed, which includes ACTION_DOWN; that is what makes
        // ACTION_UP arrive at all.
        return circleClickListener != null || super.onTouchEvent(event);
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of 0 means the pager rests on a page, so no swipe state is kept.
        scrollingIndex = positionOffset > 0 ? position : -1;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the pager's idle state; the swipe pair is dropped so only currentIndex shows.
        if (state == 0) {
            scrollingIndex = -1;
            invalidate();
        }
    }
}
