/*
 * Stand-in for Fabric (io.fabric.sdk.android, part of com.crashlytics.sdk.android:crashlytics),
 * class Fabric. No crash reporting service is used here: with() only records the kits and starts
 * nothing, so no report ever leaves the device.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class Fabric {
    private static volatile Fabric singleton;

    private final Collection<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = new Fabric(kits);
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
