// Stand-in for Instacapture 1.x (com.tarek360.instacapture), which no registry serves:
// one window's root view with its frame on screen and its window layout parameters.
package com.tarek360.instacapture.screenshot;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class RootViewInfo {
    private final View mView;
    private final Rect mRect;
    private final WindowManager.LayoutParams mLayoutParams;

    public RootViewInfo(View view, Rect rect, WindowManager.LayoutParams layoutParams) {
        mView = view;
        mRect = rect;
        mLayoutParams = layoutParams;
    }

    public View getView() {
        return mView;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }
}
