// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no registry serves:
// marks the indicator dot of the selected page and passes the page events on.
package com.bigkoo.convenientbanner.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class CBPageChangeListener implements ViewPager.OnPageChangeListener {
    private final ArrayList<ImageView> mPointViews;
    private final int[] mPageIndicatorId;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public CBPageChangeListener(ArrayList<ImageView> pointViews, int[] pageIndicatorId) {
        mPointViews = pointViews;
        mPageIndicatorId = pageIndicatorId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int index) {
        for (int i = 0; i < mPointViews.size(); i++) {
            mPointViews.get(i).setImageResource(mPageIndicatorId[i == index ? 1 : 0]);
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
