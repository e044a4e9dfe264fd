/*
 * Server response for the quiz server address: the data key holds the address and two connection
 * timing values, cTimeout and cInteTime, which HQTracker.traceHQAddr logs.
 */
package chat.meme.inke.hq.model;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HQAddrResponse extends JavaBaseResponse {
    @Expose @SerializedName("data")
    public HQAddrInfo addrData;

    public static class HQAddrInfo {
        @Expose @SerializedName("addr")
        public String addr;
        @Expose @SerializedName("cTimeout")
        public long connectTimeout;
        @Expose @SerializedName("cInteTime")
        public long connectTime;
    }
}
