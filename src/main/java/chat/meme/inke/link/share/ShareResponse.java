/*
 * Gson-mapped reply to a share request: "data" carries the sharer's source, uid, third-party id,
 * url and the "event" value stored as schema, while "openInfo" reuses LinkData.ShareData.
 */
package chat.meme.inke.link.share;

import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.link.data.LinkData;

import com.google.gson.annotations.SerializedName;

public class ShareResponse extends JavaBaseResponse {

    @SerializedName("data")
    public ShareData shareData;

    /**
     * How the shared link opens in the app, if it does.
     */
    @SerializedName("openInfo")
    public LinkData.ShareData openInfo;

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
         * The JSON key is "event" but the field is read as schema.
         */
        @SerializedName("event")
        public String schema;
    }
}
