/*
 * REST response for a quiz round's winners: data.list holds one entry per winner, and each field
 * is a public string filled straight from JSON.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Winners of a quiz round: portrait, nickname and the prize money as display text.
 */
public class HQWinnerResp extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        @Expose
        @SerializedName("list")
        public List<ListBean> list;

        public static class ListBean {
            @Expose
            @SerializedName("portrait")
            public String portrait;

            @Expose
            @SerializedName("nick")
            public String nick;

            /**
             * Kept as display text, so no arithmetic is done on it here.
             */
            @Expose
            @SerializedName("money")
            public String money;
        }
    }
}
