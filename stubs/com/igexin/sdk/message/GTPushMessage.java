/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, GetuiSDK jar), class
 * com.igexin.sdk.message.GTPushMessage: what every Getui message carries.
 */
package com.igexin.sdk.message;

public class GTPushMessage {
    private String appid;
    private String clientId;
    private String pkgName;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
