package chat.meme.inke.beauty.model;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Beauty/face resource configuration: whether the server has a newer one than the version asked
 * for, its version, and the configuration JSON.
 */
public class BeautyFaceResResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    private ResponseData data;

    public ResponseData getResponseData() {
        return data;
    }

    public static class ResponseData {
        @Expose
        @SerializedName("remote")
        private boolean remote;

        @Expose
        @SerializedName("version")
        private int version;

        @Expose
        @SerializedName("url")
        private String url;

        public boolean isRemote() {
            return remote;
        }

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
