// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no registry serves:
// a banner of pages made by Holders, with indicator dots, an optional shadow drawn over the pages,
// looping and automatic turning (paused while the user touches it). Its views are built in code.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.CBPageChangeListener;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a CBLoopViewPager over the given data, with the shadow and indicator dots laid over it in
 * a RelativeLayout built in code; after startTurning, a posted task moves one page per interval,
 * and a touch pauses it until release.
 */
public class ConvenientBanner<T> extends LinearLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final CBLoopViewPager mViewPager;
    private final ImageView mShadowView;
    private final LinearLayout mIndicatorContainer;
    private final ArrayList<ImageView> mPointViews = new ArrayList<>();
    private List<T> mDatas;
    private int[] mPageIndicatorId;
    private CBPageAdapter<T> mPageAdapter;
    private boolean mCanLoop = true;
    private long mAutoTurningTime;
    private boolean mTurning;
    private boolean mCanTurn;

    private final Runnable mAdSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mPageAdapter != null && mPageAdapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(next >= mPageAdapter.getCount() ? 0 : next, true);
            }
            if (mTurning) {
                postDelayed(this, mAutoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    /**
     * The attrs only reach LinearLayout here: the library reads its canLoop attribute from them,
     * while this stub always starts with looping on until setCanLoop is called.
     */
    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout root = new RelativeLayout(context);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager = new CBLoopViewPager(context);
        root.addView(mViewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShadowView = new ImageView(context);
        mShadowView.setVisibility(GONE);
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        shadowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(mShadowView, shadowParams);
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(HORIZONTAL);
        mIndicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorParams.setMargins(margin, margin, margin, margin);
        root.addView(mIndicatorContainer, indicatorParams);
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mDatas = datas;
        mPageAdapter = new CBPageAdapter<>(holderCreator, datas);
        mViewPager.setAdapter(mPageAdapter, mCanLoop);
        if (mPageIndicatorId != null) {
            setPageIndicator(mPageIndicatorId);
        }
        return this;
    }

    /** Two drawables: [0] for the other pages' dots, [1] for the selected page's dot. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        mPageIndicatorId = pageIndicatorId;
        mIndicatorContainer.removeAllViews();
        mPointViews.clear();
        if (mDatas == null) {
            return this;
        }
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView pointView = new ImageView(getContext());
            pointView.setPadding(padding, 0, padding, 0);
            pointView.setImageResource(pageIndicatorId[mPointViews.isEmpty() ? 1 : 0]);
            mPointViews.add(pointView);
            mIndicatorContainer.addView(pointView);
        }
        CBPageChangeListener pageChangeListener = new CBPageChangeListener(mPointViews, pageIndicatorId);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        pageChangeListener.onPageSelected(mViewPager.getRealItem());
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndicatorContainer.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        mIndicatorContainer.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mViewPager.setOnItemClickListener(onItemClickListener);
        return this;
    }

    /** A drawable laid over the bottom of the pages (under the dots). */
    public ConvenientBanner setShadowDrawable(Drawable drawable) {
        mShadowView.setImageDrawable(drawable);
        mShadowView.setScaleType(ImageView.ScaleType.FIT_XY);
        mShadowView.setVisibility(drawable == null ? GONE : VISIBLE);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        mViewPager.setCanLoop(canLoop);
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        if (mTurning) {
            stopTurning();
        }
        mCanTurn = true;
        mAutoTurningTime = autoTurningTime;
        mTurning = true;
        postDelayed(mAdSwitchTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mAdSwitchTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (mCanTurn) {
                stopTurning();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mCanTurn) {
                startTurning(mAutoTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
