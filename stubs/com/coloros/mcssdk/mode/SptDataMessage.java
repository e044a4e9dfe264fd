/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk, mcssdk jar), class
 * com.coloros.mcssdk.mode.SptDataMessage: a pass-through data message for the app.
 */
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private String globalID;
    private String content;
    private String description;
    private String appID;

    public String getGlobalID() {
        return globalID;
    }

    public void setGlobalID(String globalID) {
        this.globalID = globalID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
