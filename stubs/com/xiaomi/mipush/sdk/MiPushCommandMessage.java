/*
 * Stand-in for the Xiaomi MiPush SDK (MiPush_SDK_Client jar), class
 * com.xiaomi.mipush.sdk.MiPushCommandMessage: the result of a command such as "register".
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Arguments cannot be read back here, unlike the MiPush SDK, whose getCommandArguments returns
     * them.
     */
    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }
}
