/*
 * Reduces the auto-detect observer's events to one held network at a time: a connect while nothing
 * is held is stored and reported, further connects are dropped, and a disconnect whose handle
 * matches the held network clears it and reports it.
 */
package com.ixnefen.transcoder.utils;

import com.ixnefen.third_party.NetworkMonitorAutoDetect;

/**
 * Network observer that reports the first connect after a disconnect (or after start), and the
 * disconnect of the network it reported.
 */
public abstract class SimpleNetworkObserver implements NetworkMonitorAutoDetect.Observer {
    /**
     * The reported network, or null when none is held; the first-connect test reads it.
     */
    private NetworkMonitorAutoDetect.NetworkInformation connected;

    @Override
    public final void onNetworkConnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
        if (connected == null) {
            connected = networkInfo;
            onNetworkFirstConnect(networkInfo);
        }
    }

    @Override
    public final void onNetworkDisconnect(long networkHandle) {
        if (connected != null && connected.type.ordinal() == networkHandle) {
            NetworkMonitorAutoDetect.NetworkInformation lost = connected;
            connected = null;
            onNetworkDisconnect(lost);
        }
    }

    protected abstract void onNetworkFirstConnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo);

    protected abstract void onNetworkDisconnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo);

    /**
     * Type changes are ignored unless a subclass overrides this.
     */
    @Override
    public void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connectionType) {
    }
}
