/*
 * Gson-mapped reply to a grab request, whose Data carries a grab result code, a pid and a count.
 */
package chat.meme.inke.operate_activity.cere2018_2;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CereGrapResp extends JavaBaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @Expose
        @SerializedName("grabCode")
        public int grabCode;
        @Expose
        @SerializedName("pid")
        public long pid;
        @Expose
        @SerializedName("count")
        public int count;

        /**
         * True for exactly one code, 100014; every other value, including 0 when the field is
         * missing, gives false.
         */
        public boolean isWishLimit(){
            return grabCode == 100014;
        }
    }
}
