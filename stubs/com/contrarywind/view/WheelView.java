// Stand-in for Android-PickerView (com.contrarywind wheelview), which no registry serves:
// a vertical wheel of text items: the user drags or flings it, it snaps to the nearest item and
// reports that item to its OnItemSelectedListener. The centre row is drawn between two lines in the
// centre colour, the other rows fade out in the outer colour.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mCyclic = true;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mTextColorOut = 0xFFA8A8A8;
    private int mDividerColor = 0xFFD5D5D5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mItemHeight;
    /** Scroll offset in pixels; item i is centred when mOffset == i * mItemHeight. */
    private float mOffset;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private final OverScroller mScroller;
    private final int mMinFling;
    private boolean mSettling;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to View; this stub reads none of the wheel's own XML attributes,
     * which the library's WheelView does read.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is fixed at 18sp here, and the divider colour keeps its default, because
        // this stub has no setTextSize or setDividerColor, which the library's WheelView offers.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mItemHeight = mPaint.getTextSize() * 2f;
        mScroller = new OverScroller(context);
        mMinFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        dataChanged();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setTextColorCenter(int textColorCenter) {
        mTextColorCenter = textColorCenter;
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        mTextColorOut = textColorOut;
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public void setCurrentItem(int currentItem) {
        mScroller.forceFinished(true);
        mSettling = false;
        mOffset = currentItem * mItemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(mOffset / mItemHeight);
        return mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    /** Redraws (and measures again) after the adapter's items changed; the current item is kept inside the list. */
    public void dataChanged() {
        if (!mCyclic && count() > 0) {
            mOffset = Math.max(0, Math.min(mOffset, (count() - 1) * mItemHeight));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        // At wrap_content the wheel is as wide as its widest item, with a text size of room on either side.
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            Object item = mAdapter.getItem(i);
            widest = Math.max(widest, mPaint.measureText(item == null ? "" : item.toString()));
        }
        int width = resolveSize(Math.max(getSuggestedMinimumWidth(), (int) Math.ceil(widest + 2 * mPaint.getTextSize())),
                widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(mDividerColor);
        mPaint.setStrokeWidth(1);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor(mOffset / mItemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = first; i <= last; i++) {
            int index = mCyclic ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(y - centerY) / (mItemHeight * (VISIBLE_ITEMS / 2f + 0.5f));
            if (distance > 1) {
                continue;
            }
            boolean center = Math.abs(y - centerY) < mItemHeight / 2;
            mPaint.setColor(center ? mTextColorCenter : mTextColorOut);
            mPaint.setAlpha((int) (255 * (center ? 1f : Math.max(0.2f, 1f - distance))));
            Object item = mAdapter.getItem(index);
            // Rows are drawn flat and only fade with distance, while the library's WheelView
            // squeezes the rows away from the centre so the wheel looks like a turning drum.
            canvas.drawText(item == null ? "" : item.toString(), centerX, y + baselineShift, mPaint);
        }
        mPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += mLastY - event.getY();
                mLastY = event.getY();
                clampOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                float target = mOffset;
                if (Math.abs(velocity) > mMinFling) {
                    target -= velocity * 0.3f;
                }
                target = Math.round(target / mItemHeight) * mItemHeight;
                if (!mCyclic) {
                    target = Math.max(0, Math.min(target, (count() - 1) * mItemHeight));
                }
                mScroller.startScroll(0, (int) mOffset, 0, (int) (target - mOffset), 400);
                mSettling = true;
                postOnAnimation(mSettle);
                break;
            default:
                break;
        }
        return true;
    }

    private void clampOffset() {
        if (!mCyclic) {
            float max = (count() - 1) * mItemHeight;
            mOffset = Math.max(-mItemHeight / 2, Math.min(mOffset, max + mItemHeight / 2));
        }
    }

    /** Moves the wheel one animation frame towards the item it snaps to; at rest, reports that item. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (!mSettling) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                mOffset = mScroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                mSettling = false;
                mOffset = getCurrentItemRaw() * mItemHeight;
                invalidate();
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(WheelView.this, getCurrentItem());
                }
            }
        }
    };

    private int getCurrentItemRaw() {
        return Math.round(mOffset / mItemHeight);
    }
}
