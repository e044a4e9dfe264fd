// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves:
// the view shown above the content while it is pulled down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
