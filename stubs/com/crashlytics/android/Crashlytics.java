/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), class
 * com.crashlytics.android.Crashlytics. No crash reporting service is used here: the kit does nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void log(String msg) {
    }

    public static void logException(Throwable throwable) {
    }
}
