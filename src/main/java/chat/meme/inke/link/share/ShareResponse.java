package chat.meme.inke.link.share;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.SerializedName;

public class ShareResponse extends JavaBaseResponse {

    @SerializedName("data")
    public ShareData shareData;

    public class ShareData {

        @SerializedName("from")
        public String from;

        @SerializedName("uid")
        public long uid;

        @SerializedName("thirdId")
        public String thirdId;

        @SerializedName("url")
        public String url;

        /**
         * The JSON key is "event" even though the field is named schema.
         */
        @SerializedName("event")
        public String schema;
    }
}
