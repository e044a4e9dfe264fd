// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no registry serves:
// a ViewPager over a CBPageAdapter that reports page indexes of the data (not of the repeated
// pages), can be locked against swiping, and reports taps on a page.
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

public class CBLoopViewPager extends ViewPager {
    private boolean mCanScroll = true;
    private boolean mCanLoop = true;
    private CBPageAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnPageChangeListener mOuterPageChangeListener;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    private final OnPageChangeListener mRealPositionListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageSelected(toReal(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CBLoopViewPager(Context context) {
        this(context, null);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.addOnPageChangeListener(mRealPositionListener);
    }

    private int toReal(int position) {
        return mAdapter == null ? position : mAdapter.toRealPosition(position);
    }

    public void setAdapter(PagerAdapter adapter, boolean canLoop) {
        mCanLoop = canLoop;
        // An adapter that is not a CBPageAdapter is accepted here and then gets no position
        // mapping, while the library casts it to CBPageAdapter, which throws for any other
        // adapter.
        mAdapter = adapter instanceof CBPageAdapter ? (CBPageAdapter) adapter : null;
        if (mAdapter != null) {
            mAdapter.setCanLoop(canLoop);
        }
        super.setAdapter(adapter);
        if (mAdapter != null) {
            setCurrentItem(mAdapter.getStartPosition(), false);
        }
    }

    @Override
    public CBPageAdapter getAdapter() {
        return mAdapter;
    }

    /** The index in the data of the page showing. */
    public int getRealItem() {
        return mAdapter == null ? 0 : mAdapter.toRealPosition(super.getCurrentItem());
    }

    /** Shows the page with this index in the data, in the current round of repeated pages. */
    @Override
    public void setCurrentItem(int item) {
        if (mAdapter != null && mAdapter.isLooping() && item < mAdapter.getRealCount()) {
            int current = super.getCurrentItem();
            item = current - mAdapter.toRealPosition(current) + item;
        }
        super.setCurrentItem(item);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterPageChangeListener = listener;
    }

    public boolean isCanScroll() {
        return mCanScroll;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public boolean isCanLoop() {
        return mCanLoop;
    }

    public void setCanLoop(boolean canLoop) {
        if (mCanLoop == canLoop) {
            return;
        }
        mCanLoop = canLoop;
        if (mAdapter != null) {
            int real = getRealItem();
            mAdapter.setCanLoop(canLoop);
            mAdapter.notifyDataSetChanged();
            super.setCurrentItem(mAdapter.getStartPosition() + real, false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnItemClickListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is a press that moves less than the system touch slop on both axes,
                    // while the library checks only the horizontal move, against a fixed small
                    // distance.
                    if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                        mOnItemClickListener.onItemClick(getRealItem());
                    }
                    break;
                default:
                    break;
            }
        }
        if (!mCanScroll) {
            return mOnItemClickListener != null;
        }
        return super.onTouchEvent(ev);
    }
}
