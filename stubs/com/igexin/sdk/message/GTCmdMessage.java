/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, GetuiSDK jar), class
 * com.igexin.sdk.message.GTCmdMessage: the result of a command (set tag, bind alias, ...).
 */
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
