/*
 * Describes a configuration fetch: the config kind, a timestamp, a language, the app channel and
 * an optional identifier. The stored kind is the wire name of a ConfigKind. This class does not
 * extend SecureParams, so it keeps its own language field.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.AppUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchConfigRequest {
    @Expose
    @SerializedName(value = "kind")
    public String kind;

    @Expose
    @SerializedName(value = "language")
    public String language;

    @Expose
    @SerializedName(value = "timestamp")
    public long timeStamp;

    @Expose
    @SerializedName(value = "channel")
    private int channel;

    @Expose
    @SerializedName(value = "identifier")
    private String identifier;


    /**
     * Leaves identifier null; the four-argument form sets it. A null type throws
     * NullPointerException when type.name is read.
     */
    public FetchConfigRequest(ConfigKind type, long timeStamp, String language) {
        this.kind = type.name;
        this.timeStamp = timeStamp;
        this.language = language;
        this.channel = AppUtils.getChannel();
    }

    public FetchConfigRequest(ConfigKind type, long timeStamp, String language, String id) {
        this.kind = type.name;
        this.timeStamp = timeStamp;
        this.language = language;
        this.channel = AppUtils.getChannel();
        identifier = id;
    }

    public String getKind() {
        return kind;
    }

    public String getLanguage() {
        return language;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * A null kind is ignored and the previous value is kept.
     */
    public void setKind(ConfigKind kind) {
        if (null != kind)
            this.kind = kind.name;
    }

    @Override
    public String toString() {
        // Labels follow the values with no separator, for example "kind: chatTopictimeStamp:
        // 0language: en".
        return "kind: " + kind + "timeStamp: " + timeStamp + "language: " + language;
    }

    /**
     * Maps each config kind to the string sent as kind.
     */
    public enum ConfigKind {
        KIND_COUNTRYCODE("countryCode"),
        KIND_CHATTOPIC("chatTopic"),
        KIND_RADIO("radioTopic"),
        KIND_ANDROID_SKU("androidSKU");

        public final String name;

        private ConfigKind(String name) {
            this.name = name;
        }
    }
}
