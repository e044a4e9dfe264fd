/*
 * Gson model of the privilege answer, nested two deep: the body's "data" object holds
 * privilegeList, and each list entry is read into a DataBean.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The level privileges: for each, the level that unlocks it, its icons, texts and action link.
 */
public class PrivilegeResp extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public PrivilegeData data;

    public static class PrivilegeData {
        @Expose
        @SerializedName("privilegeList")
        public List<DataBean> privilegeList;
    }

    public static class DataBean {
        @Expose
        @SerializedName("level")
        public long level;

        /**
         * The SerializedName string must match the server's key character for character, so the
         * field can be renamed but this key must stay exactly as written.
         */
        @Expose
        @SerializedName("iconHigtlightUrl")
        public String iconHigtlightUrl;

        @Expose
        @SerializedName("iconNormalUrl")
        public String iconNormalUrl;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("subTitle")
        public String subTitle;

        @Expose
        @SerializedName("actionUrl")
        public String actionUrl;
    }
}
