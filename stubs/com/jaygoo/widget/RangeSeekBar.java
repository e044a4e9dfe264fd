// Stand-in for RangeSeekBar (com.jaygoo.widget), which no registry serves:
// a horizontal bar with two thumbs that pick a range between min and max. min and max come from
// the layout attributes app:rsb_min / app:rsb_max when the layout sets them, else 0 and 100.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private float mMin;
    private float mMax;
    private float mLeftValue;
    private float mRightValue;
    private final float mThumbRadius;
    private final float mTrackHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The colours are fixed here and the bar always has two thumbs, whereas the library's
     * RangeSeekBar reads its colours and its single or range mode from layout attributes such as
     * rsb_progress_color and rsb_mode.
     */
    private int mTrackColor = 0xFFD7D7D7;
    private int mProgressColor = 0xFFFF1E76;
    private OnRangeChangedListener mListener;
    private boolean mDraggingLeft;
    private boolean mDragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mTrackHeight = 2 * density;
        mMin = attrs == null ? 0 : attrs.getAttributeFloatValue(APP_NS, "rsb_min", 0);
        mMax = attrs == null ? 100 : attrs.getAttributeFloatValue(APP_NS, "rsb_max", 100);
        if (mMax <= mMin) {
            mMax = mMin + 100;
        }
        mLeftValue = mMin;
        mRightValue = mMax;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /** Sets both ends (clamped to min..max); the listener is told with isFromUser false. */
    public void setValue(float leftValue, float rightValue) {
        mLeftValue = clamp(Math.min(leftValue, rightValue));
        mRightValue = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, false);
        }
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(value, mMax));
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        return Math.max(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius, 1);
    }

    private float xOf(float value) {
        return trackLeft() + (value - mMin) / (mMax - mMin) * trackWidth();
    }

    private float valueOf(float x) {
        return clamp(mMin + (x - trackLeft()) / trackWidth() * (mMax - mMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom() + 2, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTrackColor);
        canvas.drawRect(trackLeft(), cy - mTrackHeight / 2, trackLeft() + trackWidth(), cy + mTrackHeight / 2, mPaint);
        float left = xOf(mLeftValue);
        float right = xOf(mRightValue);
        mPaint.setColor(mProgressColor);
        canvas.drawRect(left, cy - mTrackHeight / 2, right, cy + mTrackHeight / 2, mPaint);
        for (float x : new float[]{left, right}) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x, cy, mThumbRadius - 1, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mTrackHeight);
            mPaint.setColor(mProgressColor);
            canvas.drawCircle(x, cy, mThumbRadius - mTrackHeight, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float left = xOf(mLeftValue);
                float right = xOf(mRightValue);
                // The nearer thumb is taken; when they meet, the side the finger is on decides.
                mDraggingLeft = Math.abs(x - left) < Math.abs(x - right) || (left == right && x < left);
                mDragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mDraggingLeft);
                }
                moveThumb(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this, mDraggingLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = valueOf(x);
        if (mDraggingLeft) {
            mLeftValue = Math.min(value, mRightValue);
        } else {
            mRightValue = Math.max(value, mLeftValue);
        }
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
        }
    }
}
