/*
 * Stand-in for VasSonic (com.tencent.sonic:sdk), class com.tencent.sonic.sdk.SonicSessionConfig. The stand-in
 * caches nothing: a session hands its URL straight to the WebView through the bound client, and
 * resource requests are left to the WebView.
 */
package com.tencent.sonic.sdk;

/** Per-session settings. */
public class SonicSessionConfig {
    boolean supportLocalServer;

    private SonicSessionConfig() {
    }

    public static class Builder {
        private final SonicSessionConfig target = new SonicSessionConfig();

        public Builder() {
        }

        public Builder setSupportLocalServer(boolean enable) {
            target.supportLocalServer = enable;
            return this;
        }

        public SonicSessionConfig build() {
            return target;
        }
    }
}
