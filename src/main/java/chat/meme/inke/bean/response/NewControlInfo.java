package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Window/feature controls asked for by code; data maps each code to its control.
 */
public class NewControlInfo extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public Map<String, ControlInfo> data;

    public static class ControlInfo {
        @Expose
        @SerializedName("code")
        public String code;

        @Expose
        @SerializedName("region")
        public String region;
    }

    /**
     * Body of the request: the control codes wanted.
     */
    public static class NewControlInfoReq {
        @Expose
        @SerializedName("codes")
        public String[] codes;

        public NewControlInfoReq(String[] codes) {
            this.codes = codes;
        }
    }
}
