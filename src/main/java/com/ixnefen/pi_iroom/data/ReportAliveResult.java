/*
 * Holds only the heartbeat's result code, which stays 0 until its setter is called.
 */
package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

/**
 * Answer of the heartbeat call.
 */
@Keep
public class ReportAliveResult {
    private int rs_result;

    public int getRs_result() {
        return rs_result;
    }

    public void setRs_result(int rs_result) {
        this.rs_result = rs_result;
    }
}
