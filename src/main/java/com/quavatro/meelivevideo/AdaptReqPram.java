/*
 * Builds the device-info request URL from a fixed base, the URL-encoded device model and hardware
 * name, and min_sdk_ver=1; an empty or failing value is sent as an empty parameter.
 */
package com.quavatro.meelivevideo;

import android.os.Build;

import java.net.URLEncoder;

public class AdaptReqPram {
    private String REQUEST_URL = "http://service.vendor.example/api/sdk/info?";

    /**
     * For model "AB 12" and hardware "xy" this appends dev_model=AB+12&cpu_info=xy&min_sdk_ver=1
     * to the base.
     */
    public String getRequestUrl() {
        return (REQUEST_URL
                + getDevModel()
                + "&"
                + getCpuInfo()
                + "&min_sdk_ver=1");
    }

    private String getCpuInfo() {
        String str = "cpu_info=";
        return str + toURLEncoded(Build.HARDWARE);
    }

    private String getDevModel() {
        String str = "dev_model=";
        return str + toURLEncoded(Build.MODEL);
    }

    private String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            return "";
        }
    }
}
