/*
 * Maps Android's active network to a ConnectionType and turns each change of that type into
 * observer calls. The constructor reads the current type, reports a connect if there is one and
 * then registers for connectivity broadcasts. onReceive reads the state again, and when the type
 * differs from the stored one it reports the new type, then a disconnect of the previous network
 * if there was one, then a connect of the new one.
 */
package com.ixnefen.third_party;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Watches the device's connectivity and tells its observer when the connection type changes and
 * when the network connects or disconnects.
 */
public class NetworkMonitorAutoDetect extends BroadcastReceiver {

    /**
     * Ordinals are used as network handles in onNetworkDisconnect, so reordering these constants
     * changes the handles the observer sees; WIFI is 2, for example.
     */
    public enum ConnectionType {
        CONNECTION_UNKNOWN,
        CONNECTION_ETHERNET,
        CONNECTION_WIFI,
        CONNECTION_4G,
        CONNECTION_3G,
        CONNECTION_2G,
        CONNECTION_UNKNOWN_CELLULAR,
        CONNECTION_BLUETOOTH,
        CONNECTION_NONE
    }

    /**
     * The connected network's name and type.
     */
    public static class NetworkInformation {
        public final String name;
        public final ConnectionType type;

        public NetworkInformation(String name, ConnectionType type) {
            this.name = name;
            this.type = type;
        }
    }

    public interface Observer {
        void onConnectionTypeChanged(ConnectionType newConnectionType);

        void onNetworkConnect(NetworkInformation networkInfo);

        void onNetworkDisconnect(long networkHandle);
    }

    private final Observer observer;
    private final Context context;
    /**
     * This is compared on every broadcast. connected is null exactly when this is CONNECTION_NONE.
     */
    private ConnectionType connectionType;
    private NetworkInformation connected;

    public NetworkMonitorAutoDetect(Observer observer, Context context) {
        this.observer = observer;
        // When one exists, the application context is used, so registration is tied to the
        // application rather than to the context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.connectionType = currentType();
        if (connectionType != ConnectionType.CONNECTION_NONE) {
            // The network name is the constant's name, such as "CONNECTION_WIFI".
            connected = new NetworkInformation(connectionType.name(), connectionType);
            observer.onNetworkConnect(connected);
        }
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void destroy() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // calling destroy twice is harmless.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // not registered any more
        }
    }

    private ConnectionType currentType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all count as no connection.
        if (info == null || !info.isConnected()) {
            return ConnectionType.CONNECTION_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return ConnectionType.CONNECTION_BLUETOOTH;
            case ConnectivityManager.TYPE_MOBILE:
                // Cellular subtypes not listed become CONNECTION_UNKNOWN_CELLULAR; network types
                // not listed become CONNECTION_UNKNOWN.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return ConnectionType.CONNECTION_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return ConnectionType.CONNECTION_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return ConnectionType.CONNECTION_4G;
                    default:
                        return ConnectionType.CONNECTION_UNKNOWN_CELLULAR;
                }
            default:
                return ConnectionType.CONNECTION_UNKNOWN;
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The intent's extras are not read; the state is queried again, and a broadcast that
        // leaves the type unchanged reports nothing.
        ConnectionType type = currentType();
        if (type == connectionType) {
            return;
        }
        connectionType = type;
        observer.onConnectionTypeChanged(type);
        if (type == ConnectionType.CONNECTION_NONE) {
            if (connected != null) {
                long handle = connected.type.ordinal();
                connected = null;
                observer.onNetworkDisconnect(handle);
            }
        } else {
            // A switch from WIFI to LTE gives onConnectionTypeChanged(CONNECTION_4G), then
            // onNetworkDisconnect(2), then onNetworkConnect for CONNECTION_4G, in that order.
            NetworkInformation info = new NetworkInformation(type.name(), type);
            if (connected != null) {
                observer.onNetworkDisconnect(connected.type.ordinal());
            }
            connected = info;
            observer.onNetworkConnect(info);
        }
    }
}
