/*
 * Gson-mapped reply to a stream list request: total and offset describe paging, and list holds one
 * StreamItem per stream with its id, length, cover, title, count and playback URL.
 */
package chat.meme.inke.radio.playback.bean;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StreamListResponse extends FpnnResponse {

    @Expose
    @SerializedName(value = "total")
    public long total;

    @Expose
    @SerializedName(value = "offset")
    public long offset;

    @Expose
    @SerializedName(value = "list")
    public List<StreamItem> streams;

    public static class StreamItem {

        @Expose
        @SerializedName(value = "streamId")
        public long streamId;

        /**
         * The JSON key is length, but the value lands in the field named time.
         */
        @Expose
        @SerializedName(value = "length")
        public long time;

        /**
         * The JSON key coverUrl fills the field named portrait.
         */
        @Expose
        @SerializedName(value = "coverUrl")
        public String portrait;

        @Expose
        @SerializedName(value = "title")
        public String title;

        @Expose
        @SerializedName(value = "count")
        public int count;

        @Expose
        @SerializedName(value = "url")
        public String url;
    }
}
