/*
 * Stand-in for the Xiaomi MiPush SDK (MiPush_SDK_Client jar), class
 * com.xiaomi.mipush.sdk.MiPushMessage: a message pushed to the app.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Only five fields here, unlike the MiPush SDK's message, which also carries extras, topic and
 * alias.
 */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageId;
    private int passThrough;
    private String content;
    private String title;
    private String description;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
