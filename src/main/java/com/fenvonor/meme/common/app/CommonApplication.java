package com.fenvonor.meme.common.app;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A module's share of the application: BaseApplication creates each registered module, hands it
 * the application context through setContext(), and forwards the application's lifecycle to it.
 */
public abstract class CommonApplication {
    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onTerminate() {
    }
}
