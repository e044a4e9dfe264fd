package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

/**
 * One room command sent to the room server: the room id and the command JSON (a LegacyCmd).
 */
@Keep
public class Cmd {
    private long rid;
    private String cmd;

    public Cmd() {
    }

    public Cmd(long rid, String cmd) {
        this.rid = rid;
        this.cmd = cmd;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "Cmd{rid=" + rid + ", cmd=" + cmd + "}";
    }
}
