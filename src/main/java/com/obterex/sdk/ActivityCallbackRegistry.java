package com.obterex.sdk;

import android.app.Application;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * This class keeps a list of registered activity lifecycle callbacks.
 */
class ActivityCallbackRegistry {
    /** A list of activity callbacks */
    @NonNull
    private final List<Application.ActivityLifecycleCallbacks> callbacks;

    /**
     * Construct a new {@link ActivityCallbackRegistry}.
     */
    ActivityCallbackRegistry() {
        callbacks = new ArrayList<>();
    }

    /**
     * Add an activity callback to the callback list.
     *
     * @param callback The callback to be used to monitor activity lifecycle events.
     */
    void addCallback(@NonNull Application.ActivityLifecycleCallbacks callback) {
        // Duplicates are kept and insertion order is preserved.
        callbacks.add(callback);
    }

    /**
     * Get the registered activity lifecycle callbacks.
     *
     * @return The list of registered callbacks.
     */
    @NonNull
    List<Application.ActivityLifecycleCallbacks> getCallbacks() {
        // The backing list itself is returned, not a copy, so callers see later additions and any
        // change they make alters the registry.
        return callbacks;
    }
}
