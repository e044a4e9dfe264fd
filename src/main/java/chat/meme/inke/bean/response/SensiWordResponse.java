package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sensitive-word list status: its latest version, whether the client must update, and the zip URL.
 */
public class SensiWordResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public SensiWordData data;

    public static class SensiWordData {
        @Expose
        @SerializedName("version")
        public long version;

        @Expose
        @SerializedName("needUpdate")
        public boolean needUpdate;

        @Expose
        @SerializedName("url")
        public String url;
    }
}
