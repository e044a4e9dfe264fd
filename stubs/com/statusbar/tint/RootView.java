// Stand-in for the status-bar tint helper (com.statusbar.tint, SystemBarTint style), which no
// registry serves: with a translucent status bar (API 19/20) it lays a view of the status bar's
// height over the top of the window's decor view and colours it.
package com.statusbar.tint;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RootView {
    private final View mTintView;

    public RootView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        mTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        mTintView.setLayoutParams(params);
        mTintView.setVisibility(View.GONE);
        decorView.addView(mTintView);
    }

    public void setTintEnabled(boolean enabled) {
        mTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintResource(int res) {
        mTintView.setBackgroundResource(res);
    }
}
