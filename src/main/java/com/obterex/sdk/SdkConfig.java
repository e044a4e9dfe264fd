/*
 * Holds the settings the app installs the SDK with. Other SDK classes read its public final
 * fields; ObteRexID, for example, takes its context to reach storage. LegacyConfigBuilder builds
 * one from a plain or JSON app key through the six-argument constructor.
 */
package com.obterex.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * How the app installed the SDK: its ids and keys, the environment, and the event sampling rate
 * (1.0 reports every event).
 */
public class SdkConfig {
    @NonNull
    public final Context context;
    @NonNull
    public final String appId;
    @NonNull
    public final String appKey;
    public final String tdAppID;
    public final String tdChannel;
    @NonNull
    public final SDKEnvironment environment;
    public final double sampleRate;

    public SdkConfig(@NonNull Context context, @NonNull String appId, @NonNull String appKey, String tdAppID,
                     String tdChannel, @NonNull SDKEnvironment environment) {
        // With no rate given, every event is reported (1.0).
        this(context, appId, appKey, tdAppID, tdChannel, environment, 1.0);
    }

    public SdkConfig(@NonNull Context context, @NonNull String appId, @NonNull String appKey, String tdAppID,
                     String tdChannel, @NonNull SDKEnvironment environment, double sampleRate) {
        // Keeps the application context when the given context returns one, and falls back to the
        // given context when getApplicationContext is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appKey = appKey;
        this.tdAppID = tdAppID;
        this.tdChannel = tdChannel;
        this.environment = environment;
        this.sampleRate = sampleRate;
    }
}
