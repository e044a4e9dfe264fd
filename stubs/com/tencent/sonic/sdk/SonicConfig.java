/*
 * Stand-in for VasSonic (com.tencent.sonic:sdk), class com.tencent.sonic.sdk.SonicConfig. The stand-in
 * caches nothing: a session hands its URL straight to the WebView through the bound client, and
 * resource requests are left to the WebView.
 */
package com.tencent.sonic.sdk;

/** Engine-wide settings; the stand-in has none that change its behaviour. */
public class SonicConfig {
    int maxPreloadSessionCount = 5;

    private SonicConfig() {
    }

    public static class Builder {
        private final SonicConfig target = new SonicConfig();

        public Builder() {
        }

        public Builder setMaxPreloadSessionCount(int count) {
            target.maxPreloadSessionCount = count;
            return this;
        }

        public SonicConfig build() {
            return target;
        }
    }
}
