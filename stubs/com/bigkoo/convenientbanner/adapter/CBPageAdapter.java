// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no registry serves:
// pages made by Holders; when looping, the pages repeat many times over so the pager can go on in
// both directions.
package com.bigkoo.convenientbanner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {
    static final int MULTIPLE = 300;

    protected List<T> mDatas;
    protected CBViewHolderCreator mHolderCreator;
    private boolean mCanLoop = true;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        mDatas = datas;
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    public boolean isLooping() {
        return mCanLoop && getRealCount() > 1;
    }

    public int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public int toRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    /** The first pager position of the real page 0; in loop mode it lies in the middle. */
    public int getStartPosition() {
        return isLooping() ? getRealCount() * (MULTIPLE / 2) : 0;
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() * MULTIPLE : getRealCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
        View view = holder.createView(container.getContext());
        if (mDatas != null && !mDatas.isEmpty()) {
            holder.UpdateUI(container.getContext(), realPosition, mDatas.get(realPosition));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
