package com.obterex.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * This is a simple service locator, which is responsible for instantiating and caching instances of
 * classes within this SDK.
 */
class ServiceLocator {
    /** A reference to the session manager. */
    @Nullable private static ISessionManager sessionManager = null;
    /** A reference to the ObteRex ID service interface. */
    @Nullable private static IObteRexID obteRexId = null;
    /** A reference to the RUM service interface. */
    @Nullable private static IObteRexRUM obteRexRum = null;
    /** A reference to the Data service interface. */
    @Nullable private static IObteRexData obteRexData = null;
    /** A reference to network request queue. */
    @Nullable private static RequestQueue requestQueue = null;
    /** A reference to persistent storage. */
    @Nullable private static SdkUtils storage = null;
    /** A reference to the event tracker. */
    @Nullable private static EventTrackerImpl eventTracker = null;
    /** A reference to callback registry. */
    @Nullable private static ActivityCallbackRegistry callbackRegistry = null;
    /** A reference to event logger. */
    @Nullable private static ILogger logger = null;

    /**
     * Get the event logger. If no logger is defined yet, this method will create one.
     *
     * @param  sdkConfig The SDK configuration object
     * @return A reference to the logger object
     */
    @NonNull
    synchronized static ILogger getLogger(@NonNull SdkConfig sdkConfig) {
        // The config is read only on the first call; later calls return the existing logger even
        // if a different config is passed.
        if (logger == null) {
            logger = new DefaultLogger(sdkConfig);
        }
        return logger;
    }

    /**
     * Get the session manager. If none has already been created, a new instance is created.
     *
     * @param  sdkConfig The SDK configuration object
     * @return An instance of a session manager
     */
    @NonNull
    synchronized static ISessionManager getSessionManager(@NonNull SdkConfig sdkConfig) {
        // Because these getters are static and synchronized on the class, each instance is created
        // at most once even when called from several threads.
        if (sessionManager == null) {
            sessionManager = new SessionManagerImpl(sdkConfig);
        }
        return sessionManager;
    }

    /**
     * Get the ObteRex ID object. If none has already been created, a new instance is created
     * using the provided SDK configuration.
     *
     * @param   sdkConfig The SDK configuration object
     * @return  A reference to the ObteRex ID object
     */
    @NonNull
    synchronized static IObteRexID getObteRexId(@NonNull SdkConfig sdkConfig) {
        // As with the logger, a config passed after the first call is ignored.
        if (obteRexId == null) {
            obteRexId = new ObteRexID(sdkConfig);
        }
        return obteRexId;
    }

    /**
     * Get the ObteRex RUM  object. If none has already been created, a new instance is created
     * using the provided SDK configuration.
     *
     * @param  sdkConfig The SDK configuration object
     * @return A reference to the ObteRex RUM object
     */
    @NonNull
    synchronized static IObteRexRUM getObteRexRum(@NonNull SdkConfig sdkConfig) {
        if (obteRexRum == null) {
            obteRexRum = new RumImpl(sdkConfig);
        }
        return obteRexRum;
    }

    /**
     * Get the ObteRex Data object. If none has already been created, a new instance is created
     * using the provided SDK configuration.
     *
     * @param  sdkConfig The SDK configuration object
     * @return A reference to the ObteRex Data object
     */
    @NonNull
    synchronized static IObteRexData getObteRexData(@NonNull SdkConfig sdkConfig) {
        if (obteRexData == null) {
            obteRexData = new ObteRexData(sdkConfig);
        }
        return obteRexData;
    }

    /**
     * Get the global request queue, creating and starting it on first use.
     * 
     * @param   context The Android app context
     * @return  A reference to the global request queue
     */
    @NonNull
    synchronized static RequestQueue getRequestQueue(@NonNull Context context) {
        // Only the first caller's context picks the cache directory; a context passed on later
        // calls has no effect.
        if (requestQueue == null) {
            // The disk cache is capped at 1024 * 1024 = 1,048,576 bytes (1 MiB) under the app's
            // cache directory.
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // A Volley queue processes nothing until started; start() launches the cache and
            // network dispatcher threads.
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * Get the global storage instance. This will be used to get and update any data in persistent
     * storage.
     *
     * @param  context The Android app context
     * @return A reference to the global storage module.
     */
    @NonNull
    synchronized static SdkUtils getStorage(@NonNull Context context) {
        // Created once; a context passed on later calls is not used.
        if (storage == null) {
            storage = new SdkUtils(context);
        }
        return storage;
    }

    /**
     * Get the event tracker object. This will internally create a new event tracker if one does
     * not already exist.
     *
     * @param  sdkConfig The SDK configuration object
     * @return A reference to the global event tracker object.
     */
    @NonNull
    synchronized static EventTrackerImpl getEventTracker(@NonNull SdkConfig sdkConfig) {
        // The concrete type is returned rather than an interface, and it is built from the first
        // config only.
        if (eventTracker == null) {
            eventTracker = new EventTrackerImpl(sdkConfig);
        }
        return eventTracker;
    }

    /**
     * Get the callback registry object. This will internally create a new callback registry object
     * if one does not already exist.
     *
     * @return A reference to the global callback registry.
     */
    @NonNull
    synchronized static ActivityCallbackRegistry getInstance() {
        // It takes no arguments, so every caller shares this one registry and its callback list.
        if (callbackRegistry == null) {
            callbackRegistry = new ActivityCallbackRegistry();
        }
        return callbackRegistry;
    }
}
