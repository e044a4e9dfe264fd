/*
 * Counts activity start and stop callbacks once register hooks the shared instance into the
 * Application, and reports foreground and background transitions to one weakly held listener.
 * Unregister resets the count, so each registration counts from zero.
 */
package chat.meme.inke.pip;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class BackgroundDetectManager implements Application.ActivityLifecycleCallbacks {

    private static BackgroundDetectManager instance;

    interface OnBackgroundListener {
        void onForeground();
        void onBackground();
    }

    public static BackgroundDetectManager getInstance() {
        if (instance == null) {
            instance = new BackgroundDetectManager();
        }
        return instance;
    }

    /**
     * Held weakly: once the listener object is collected, callbacks are skipped without notice.
     */
    private WeakReference<OnBackgroundListener> listenerRef;

    /**
     * Attached to Application
     */
    private boolean mAttached;

    /**
     * Started activity count
     */
    private int activityCount;

    private BackgroundDetectManager() {

    }

    public void register(Application app) {
        if (app != null) {
            mAttached = true;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public void unregister(Application app) {
        if (app != null) {
            mAttached = false;
            activityCount = 0;
            app.unregisterActivityLifecycleCallbacks(this);
        }
    }

    public boolean isAttached() {
        return mAttached;
    }

    public void setBackgroundListener(OnBackgroundListener listener) {
        listenerRef = new WeakReference<>(listener);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // A start notifies the listener whenever the count is then zero or more, for example from
        // -1 to 0 after the stop traced below, or from 0 to 1.
        if (activityCount >= 0 && listenerRef != null) {
            OnBackgroundListener listener = listenerRef.get();
            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // Background is reported only when stops outnumber starts since registration. If
        // registered while one activity was started, its stop takes the count from 0 to -1 and
        // fires here; if none was started, the count just returns to 0.
        if (activityCount < 0 && listenerRef != null) {
            OnBackgroundListener listener = listenerRef.get();
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
