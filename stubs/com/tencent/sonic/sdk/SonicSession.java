/*
 * Stand-in for VasSonic (com.tencent.sonic:sdk), class com.tencent.sonic.sdk.SonicSession. The stand-in
 * caches nothing: a session hands its URL straight to the WebView through the bound client, and
 * resource requests are left to the WebView.
 */
package com.tencent.sonic.sdk;

/** One page load: once its client is ready, it has the client load the URL. */
public class SonicSession {
    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient sessionClient;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public SonicSessionConfig getConfig() {
        return config;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient == null && client != null && !destroyed) {
            sessionClient = client;
            client.bindSession(this);
            return true;
        }
        return false;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    boolean onClientReady() {
        if (destroyed || sessionClient == null) {
            return false;
        }
        sessionClient.loadUrl(url, null);
        return true;
    }

    void onClientPageFinished(String pageUrl) {
    }

    /** No cache: null lets the WebView fetch the resource itself. */
    Object onClientRequestResource(String resourceUrl) {
        return null;
    }

    public void destroy() {
        destroyed = true;
        sessionClient = null;
    }
}
