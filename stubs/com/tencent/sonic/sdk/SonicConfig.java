/*
 * Stand-in for VasSonic (com.tencent.sonic:sdk), class com.tencent.sonic.sdk.SonicConfig. The stand-in
 * caches nothing: a session hands its URL straight to the WebView through the bound client, and
 * resource requests are left to the WebView.
 */
package com.tencent.sonic.sdk;

/** Engine-wide settings; the stand-in has none that change its behaviour. */
public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        private final SonicConfig target = new SonicConfig();

        public Builder() {
        }

        public SonicConfig build() {
            return target;
        }
    }
}
