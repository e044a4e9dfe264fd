/*
 * Picks, for a stream host, the resolved address that answers a reachability probe fastest, and
 * caches it per host in a static map. findServer fills the cache, either synchronously or on its
 * own thread. SDKToolkit.getFastServerInfo reads it through fastestAddress and uses replaceHost to
 * point the URL at that address, and SDKToolkit.releaseHandle empties it through clear. Once a
 * host has a result, later calls skip it until the cache is cleared.
 */
package com.quavatro.meelivevideo.utilities;

import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the fastest server for a stream host: resolves the host's addresses and keeps the one
 * that answered a reachability probe first. The result is read through SDKToolkit.getFastServerInfo.
 */
public final class FastServerSelector {
    public static volatile String lastStreamURL;

    /**
     * Maps host to IP text. Only successful probes are stored, so a missing key means no probe has
     * found a reachable address yet.
     */
    private static final ConcurrentHashMap<String, String> fastest = new ConcurrentHashMap<String, String>();

    private FastServerSelector() {
    }

    /**
     * Starts the search for the URL's host (on a worker thread when async).
     */
    public static void findServer(final String url, boolean async) {
        final String host = SDKToolkit.getUrlHost(url);
        // A URL with no host or an unparseable one gives "" and is ignored. A host whose earlier
        // probe found nothing is still missing here, so it is probed again.
        if (host.length() == 0 || fastest.containsKey(host)) {
            return;
        }
        Runnable probe = new Runnable() {
            @Override
            public void run() {
                try {
                    // An unknown host throws here and is logged by the catch below; nothing is
                    // cached for it.
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    String best = null;
                    long bestTime = Long.MAX_VALUE;
                    for (InetAddress a : addresses) {
                        long start = System.nanoTime();
                        // Addresses that do not answer within 500 ms are skipped. With answers in
                        // 12 ms and 40 ms, the 12 ms address is kept; because the comparison is
                        // strict, a tie keeps the earlier address.
                        if (a.isReachable(500)) {
                            long t = System.nanoTime() - start;
                            if (t < bestTime) {
                                bestTime = t;
                                best = a.getHostAddress();
                            }
                        }
                    }
                    if (best != null) {
                        fastest.put(host, best);
                    }
                } catch (Exception e) {
                    SDKToolkit.sdkLogString(3, "findServer " + host + " failed: " + e);
                }
            }
        };
        // When async, the call returns at once and the result appears in the map later. Otherwise
        // the caller blocks through DNS and up to 500 ms per address.
        if (async) {
            new Thread(probe, "FastServerSelector").start();
        } else {
            probe.run();
        }
    }

    /**
     * The fastest address found for host, or null.
     */
    static String fastestAddress(String host) {
        return fastest.get(host);
    }

    static String replaceHost(String url, String ip) {
        try {
            URI u = new URI(url);
            String s = new URI(u.getScheme(), u.getUserInfo(), ip, u.getPort(), null, null, null).toString();
            if (u.getRawPath() != null) {
                s += u.getRawPath();
            }
            if (u.getRawQuery() != null) {
                s += "?" + u.getRawQuery();
            }
            if (u.getRawFragment() != null) {
                s += "#" + u.getRawFragment();
            }
            return s;
        } catch (Exception e) {
            return url;
        }
    }

    static void clear() {
        fastest.clear();
    }
}
