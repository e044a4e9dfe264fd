/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk, mcssdk jar), class
 * com.coloros.mcssdk.mode.SubscribeResult: one alias, account or tag and its id.
 */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private String subscribeId;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{mSubscribeId='" + subscribeId + "', mContent='" + content + "'}";
    }
}
