/*
 * Decodes a reply holding a list of draw records, each a prize type, subtype and number together
 * with a draw type and a time stamp.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DrawRecordResponse extends FpnnResponse {

    /**
     * Null when the reply has no list key, so check it before iterating.
     */
    @Expose
    @SerializedName("list")
    public List<DrawRecord> list;


    public static class DrawRecord {

        @Expose
        @SerializedName("type")
        public long type;

        @Expose
        @SerializedName("subtype")
        public long subtype;

        @Expose
        @SerializedName("number")
        public long number;

        @Expose
        @SerializedName("drawType")
        public long drawType;

        @Expose
        @SerializedName("timeStamp")
        public long timeStamp;
    }
}
