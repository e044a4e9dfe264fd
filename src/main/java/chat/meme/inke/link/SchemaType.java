/*
 * Lists the schema prefixes that SchemaRouter recognizes. SchemaRouter matches each pattern with
 * startsWith and uses its length to cut off the text that follows. Some prefixes extend others:
 * the two domain forms start with the url forms, so callers test the longer one first. As a
 * Parcelable, the enum writes its ordinal and pattern, and reading sets that pattern back on the
 * constant chosen by the ordinal.
 */
package chat.meme.inke.link;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public enum SchemaType implements Parcelable {
    /**
     * 连接主播
     */
    SCHEMA_WATCH_LIVE("meme://live/"),
    /**
     * 空操作
     */
    SCHEMA_NO_OP("meme://empty"),
    /**
     * 打开首页
     */
    SCHEMA_OPEN_HOME("meme://open/home"),
    /**
     * Webview 内打开链接
     */
    SCHEMA_NAVIGATE_URL("meme://open/url/"),
    /**
     * 外部浏览器打开链接
     */
    SCHEMA_EXTERNAL_URL("meme://open/url_out/"),
    /**
     * 打开个人资料
     */
    SCHEMA_PROFILE("meme://open/profile/"),
    /**
     * 打开钱包
     */
    SCHEMA_PURCHASE("meme://account"),
    /**
     * Webview 内打开，domain 替换为 Web 服务器地址
     */
    SCHEMA_DOMAIN("meme://open/url/domain"),
    /**
     * 外部浏览器打开，domain 替换为 Web 服务器地址
     */
    SCHEMA_DOMAIN_OUT("meme://open/url_out/domain"),
    /**
     * 首充界面
     */
    SCHEMA_FIRST_CHARGE("meme://open/firstCharge"),

    /**
     * 热门榜单
     * 示例：meme://open/hotrank/?region=31
     */
    SCHEMA_HOT_RANK("meme://open/hotrank/"),

    /**
     * 打开 HQADActivity
     */
    SCHEMA_HQ_INFO("meme://open/foreshow"),


    /**
     * 在 DialogWebActivity 中打开后面的 url
     */
    SCHEMA_POPUP_URL("meme://popup/url/"),

    SCHEMA_MOMENT_DETAIL_URL("meme://open/moment/"),

    /**
     * 打开7日签到界面
     */
    SCHEMA_SEVEN_DAY("meme://open/sevenDay"),
    SCHEMA_MOMENTS_LIST("meme://open/personalMoments/"),
    SCHEMA_OPEN_GUARD("meme://open/guard/"),
    SCHEMA_OPEN_SVIP("meme://open/SVIP"),

    /**
     * 打开会话列表
     */
    SCHEMA_OPEN_MESSAGE_LIST("meme://open/message_list"),
    /**
     * 打开聊天界面
     */
    SCHEMA_OPEN_IM("meme://open/im"),

    /**
     *  贵族详情
     */
    SCHEMA_OPEN_NOBLE_DETAIL("meme://open/noble/detail")
    ;

    /**
     * The field is not final: setPattern, called only from createFromParcel, can replace it. Enum
     * constants are shared, so a replaced pattern affects every later match of that constant.
     */
    private String pattern;

    SchemaType(String pattern) {
        this.pattern = pattern;
    }

    public boolean matches(String schema) {
        // Null or empty input gives false rather than an exception.
        return !TextUtils.isEmpty(schema) && schema.startsWith(pattern);
    }

    public int getPatternLength() {
        return pattern.length();
    }

    public String getString() {
        return pattern;
    }

    private void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ordinal first, then pattern; createFromParcel reads them in the same order. Reordering
        // the constants changes which constant a written ordinal maps back to.
        dest.writeInt(this.ordinal());
        dest.writeString(this.pattern);
    }

    public static final Creator<SchemaType> CREATOR = new Creator<SchemaType>() {

        @Override
        public SchemaType createFromParcel(Parcel source) {
            // The ordinal selects an existing constant; no new instance is created.
            SchemaType type = SchemaType.values()[source.readInt()];
            type.setPattern((source.readString()));
            return type;
        }

        @Override
        public SchemaType[] newArray(int size) {
            return new SchemaType[size];
        }
    };

    /**
     * Checks only the shared prefix, so it also accepts strings that match no constant.
     * handleSchema uses it as its first filter.
     */
    public static boolean isMemeSchema(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return false;
        }
        return schema.startsWith("meme://");
    }
}
