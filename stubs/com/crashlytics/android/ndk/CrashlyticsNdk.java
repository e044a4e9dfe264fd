/*
 * Stand-in for Crashlytics NDK (com.crashlytics.sdk.android:crashlytics-ndk), class
 * com.crashlytics.android.ndk.CrashlyticsNdk. No native crash reporting here: the kit does nothing.
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    public CrashlyticsNdk() {
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics-ndk";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }
}
