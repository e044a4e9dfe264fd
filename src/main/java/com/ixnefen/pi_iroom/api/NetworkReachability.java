/*
 * Watches network connectivity. start registers a ReachabilityCallback that is told each new
 * ConnectionType, and stop ends it. Peer calls start in its constructor with its PeerManager as
 * the callback, and calls stop in call().
 */
package com.ixnefen.pi_iroom.api;

import com.google.j2objc.annotations.ObjectiveCName;

public interface NetworkReachability {
  @ObjectiveCName("PIConnectionType")
  enum ConnectionType {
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

  @ObjectiveCName("PIReachabilityCallback")
  interface ReachabilityCallback {
    @ObjectiveCName("onConnectionTypeChanged:")
    void onConnectionTypeChanged(ConnectionType type);
  }

  @ObjectiveCName("start:")
  void start(ReachabilityCallback reachabilityCallback);
  void stop();
  @ObjectiveCName("notifyNetWorkChanged:")
  void notifyNetWorkChanged(boolean lossNetWork);
}
