/*
 * Watches network connectivity through a NetworkMonitorAutoDetect and relays what it reports in
 * two ways. Connect and disconnect events schedule a debounced re-application of the transcoder's
 * Android feature settings on the main thread. Connection-type changes are mapped onto the
 * NetworkReachability enum and passed to the registered callback. start and stop share the monitor
 * and listener under this object's lock: start replaces any earlier monitor, and stop clears the
 * listener so type changes that arrive later are dropped. notifyNetWorkChanged is separate and
 * forwards an externally reported state to the native layer.
 */
package com.ixnefen.pi_iroom.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.NetworkReachability;
import com.ixnefen.third_party.NetworkMonitorAutoDetect;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.utils.SimpleNetworkObserver;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AndroidReachability implements NetworkReachability {
    private static final String TAG = "AndroidReachability";
    /**
     * Debounce window: each new connect or disconnect event restarts the timer, so a burst of
     * events produces one feature update, one second after the last event.
     */
    private static final long RECONNECT_DELAY_MS = 1000;

    private final Context context;
    private final Logger2 logger;
    /**
     * Bound to the main looper, so the feature runnable runs on the UI thread whatever thread the
     * monitor reports on.
     */
    private final Handler handler;
    /**
     * Kept as one shared instance so removeCallbacks can find and cancel a pending post; a new
     * Runnable per event could not be cancelled.
     */
    private final Runnable applyFeatureRunnable =
            new Runnable() {
                @Override
                public void run() {
                    Transcoder.globalSetAndroidFeature(context);
                }
            };

    private ReachabilityCallback listener;
    private NetworkMonitorAutoDetect networkMonitor;

    public AndroidReachability(Context context, Logger2 logger) {
        this.context = context;
        this.logger = logger;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public synchronized void start(ReachabilityCallback callback) {
        listener = callback;
        // Destroying the previous monitor keeps a second start from leaving two monitors
        // delivering events.
        if (networkMonitor != null) {
            networkMonitor.destroy();
        }
        networkMonitor =
                new NetworkMonitorAutoDetect(
                        new SimpleNetworkObserver() {
                            @Override
                            protected void onNetworkFirstConnect(
                                    NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
                                scheduleFeatureUpdate();
                            }

                            @Override
                            protected void onNetworkDisconnect(
                                    NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
                                scheduleFeatureUpdate();
                            }

                            @Override
                            public void onConnectionTypeChanged(
                                    NetworkMonitorAutoDetect.ConnectionType connectionType) {
                                dispatchConnectionType(connectionType);
                            }
                        },
                        context);
        logger.severe(TAG, "started");
    }

    @Override
    public void notifyNetWorkChanged(boolean connected) {
        // The native side takes an int flag: 1 for connected, 0 for disconnected.
        PSJNILib.onNetWorkChange(connected ? 1 : 0);
        if (connected) {
            // The player refresh happens only on connect, not on disconnect.
            IjkMediaPlayer.psglobal_refresh();
        }
    }

    @Override
    public synchronized void stop() {
        if (networkMonitor != null) {
            networkMonitor.destroy();
            networkMonitor = null;
        }
        listener = null;
        // Drops a pending feature update so it does not fire after stop.
        handler.removeCallbacks(applyFeatureRunnable);
        logger.severe(TAG, "stopped");
    }

    private void scheduleFeatureUpdate() {
        // Example: a disconnect at t=0 posts for t=1000 ms, and a connect at t=400 ms removes that
        // post and re-posts for t=1400 ms, so the feature is applied once.
        handler.removeCallbacks(applyFeatureRunnable);
        handler.postDelayed(applyFeatureRunnable, RECONNECT_DELAY_MS);
    }

    /**
     * Synchronized with start and stop, so the listener cannot be cleared between the null check
     * and the call.
     */
    private synchronized void dispatchConnectionType(NetworkMonitorAutoDetect.ConnectionType connectionType) {
        if (listener == null) {
            return;
        }

        switch (connectionType) {
            case CONNECTION_ETHERNET:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_ETHERNET);
                break;
            case CONNECTION_WIFI:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_WIFI);
                break;
            case CONNECTION_4G:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_4G);
                break;
            case CONNECTION_3G:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_3G);
                break;
            case CONNECTION_2G:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_2G);
                break;
            case CONNECTION_UNKNOWN_CELLULAR:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_UNKNOWN_CELLULAR);
                break;
            case CONNECTION_BLUETOOTH:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_BLUETOOTH);
                break;
            case CONNECTION_NONE:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_NONE);
                break;
            // Any monitor value not listed above is reported as CONNECTION_UNKNOWN.
            default:
                listener.onConnectionTypeChanged(ConnectionType.CONNECTION_UNKNOWN);
                break;
        }
    }
}
