package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Prices and limits of the paid bullet-comment props.
 */
public class BulletResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public PropsData data;

    public static class PropsData {
        @Expose
        @SerializedName("props")
        private List<BulletData> props;

        public List<BulletData> getProps() {
            return props;
        }
    }

    /**
     * One prop: its id, its price in diamonds and the longest text it carries.
     */
    public static class BulletData {
        @Expose
        @SerializedName("propid")
        public int propid;

        @Expose
        @SerializedName("diamond")
        public long diamond;

        @Expose
        @SerializedName("limit")
        public int limit;
    }
}
