/*
 * Stand-in for Fabric (io.fabric.sdk.android, part of com.crashlytics.sdk.android:crashlytics),
 * class Kit: a part that Fabric.with starts. The stand-in kits do nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
    public abstract String getIdentifier();

    public abstract String getVersion();
}
