package com.fenvonor.meme.common.ui;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.ref.WeakReference;

/**
 * A bottom sheet behaviour for a sheet that holds a ViewPager: the behaviour scrolls the sheet
 * with the nested scrolling child it found when the sheet was laid out, in a pager the one of the
 * page shown, so after the page changes refreshNestedScrollingChild() lays the sheet out again to
 * find the child of the page now shown.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private WeakReference<V> sheetRef;

    public ViewPagerBottomSheetBehavior() {
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        sheetRef = new WeakReference<>(child);
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        // The base takes the sheet's first nested scrolling child, which in a pager is on the first
        // page whichever page is shown; the shown page's child takes its place.
        View scrollingChild = findShownScrollingChild(child);
        if (scrollingChild != null) {
            try {
                Field ref = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
                ref.setAccessible(true);
                ref.set(this, new WeakReference<>(scrollingChild));
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return handled;
    }

    /**
     * The first nested scrolling view, as the base finds it, but looking in a pager only at the
     * page it shows (a page's left edge is its position times the page's width and margin).
     */
    private static View findShownScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View page = group.getChildAt(i);
                if (view instanceof ViewPager && !((ViewPager.LayoutParams) page.getLayoutParams()).isDecor) {
                    ViewPager pager = (ViewPager) view;
                    int pageWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
                    if (pageWidth > 0 && Math.round((page.getLeft() - pager.getPaddingLeft()) / (float) pageWidth) != pager.getCurrentItem()) {
                        continue;
                    }
                }
                View scrollingChild = findShownScrollingChild(page);
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    public void refreshNestedScrollingChild() {
        V sheet = sheetRef == null ? null : sheetRef.get();
        if (sheet != null) {
            sheet.requestLayout();
        }
    }
}
