/*
 * Carries the fields of one push notification: sender and stream ids, location, display text, a
 * schema string and extra links. It is filled either by Gson from JSON, using the annotated names,
 * or from a string map of key/value pairs by the Map constructor. That constructor also derives
 * schemaType from the schema string. The Parcelable methods write and read the fields in one fixed
 * order that both sides must keep.
 */
package chat.meme.inke.push;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.link.SchemaType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PushBundle implements Parcelable {

    @Expose
    @SerializedName("nickname")
    public String nickname;

    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("streamid")
    public long streamId;

    @Expose
    @SerializedName("msgid")
    public long messageId;

    @Expose
    @SerializedName("latitude")
    public double latitude;

    @Expose
    @SerializedName("longitude")
    public double longitude;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("alert")
    public String content;

    /**
     * The raw schema string; it decides schemaType and later holds the target id or URL after a
     * schema prefix.
     */
    @Expose
    @SerializedName("schema")
    public String extra;

    @Expose
    @SerializedName("portrait")
    public String portrait;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("h5url")
    public String h5url;

    @Expose
    @SerializedName("reviveUrl")
    public String reviveUrl;

    @Expose
    @SerializedName("pushId")
    public String pushId;

    @Expose
    @SerializedName("bigUrl")
    public String bigUrl;

    /**
     * Defaults to 1 when the key is missing or cannot be parsed.
     */
    @Expose
    @SerializedName("show")
    public int showFlag = 1;

    /**
     * Not annotated for Gson and only set by the Map constructor or when read from a Parcel; the
     * no-arg constructor leaves it null.
     */
    public SchemaType schemaType;

    public PushBundle() {
    }

    /**
     * String fields are copied as given, so a missing key leaves them null.
     */
    public PushBundle(Map<String, String> pushPackage) {
        schemaType = SchemaType.SCHEMA_WATCH_LIVE; //default value
        nickname = pushPackage.get("nickname");
        content = pushPackage.get("alert");
        location = pushPackage.get("location");
        title = pushPackage.get("title");
        extra = pushPackage.get("schema");
        portrait = pushPackage.get("portrait");
        h5url = pushPackage.get("h5url");
        reviveUrl = pushPackage.get("reviveUrl");
        pushId = pushPackage.get("pushId");
        bigUrl = pushPackage.get("bigUrl");
        showFlag = 1;  // 默认值 为1

        // Each number is parsed in its own try block, so a missing or malformed value leaves only
        // that field at 0 while the rest still load; Long.parseLong(null) throws and is caught.
        try {
            uid = Long.parseLong(pushPackage.get("uid"));
        } catch (Exception e) {
        }
        try {
            messageId = Long.parseLong(pushPackage.get("msgid"));
        } catch (Exception e) {
        }
        try {
            streamId = Long.parseLong(pushPackage.get("streamid"));
        } catch (Exception e) {
        }
        try {
            latitude = Double.parseDouble(pushPackage.get("latitude"));
        } catch (Exception e) {
        }
        try {
            longitude = Double.parseDouble(pushPackage.get("longitude"));
        } catch (Exception e) {
        }
        // Unlike the fields above, a failed parse here sets the field back to 1 rather than
        // leaving it at 0.
        try {
            showFlag = Integer.parseInt(pushPackage.get("show"));
        } catch (Exception e) {
            showFlag = 1;
        }
        // The first constant in declaration order whose matches(extra) accepts the schema string
        // wins; if none matches, the SCHEMA_WATCH_LIVE default set at the top stays.
        SchemaType[] typeArray = SchemaType.values();
        for (SchemaType type : typeArray) {
            if (type.matches(extra)) {
                schemaType = type;
                break;
            }
        }

        // Set after the loop because inside it the name type refers to the loop variable, not this
        // field.
        type = pushPackage.get("type");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nickname);
        out.writeString(location);
        out.writeLong(uid);
        out.writeLong(streamId);
        out.writeLong(messageId);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeString(title);
        out.writeString(content);
        out.writeString(extra);
        out.writeString(portrait);
        out.writeString(type);
        out.writeString(h5url);
        out.writeString(reviveUrl);
        out.writeString(pushId);
        // Written as a nested Parcelable, so the reader must supply SchemaType's class loader.
        out.writeParcelable(schemaType, flags);
        out.writeInt(showFlag);
        out.writeString(bigUrl);
    }

    public static final Creator<PushBundle> CREATOR = new Creator<PushBundle>() {

        public PushBundle parseFromParcel(Parcel in) {
            return new PushBundle(in);
        }

        public PushBundle[] newBundleArray(int size) {
            return new PushBundle[size];
        }

        @Override
        public PushBundle createFromParcel(Parcel parcel) {
            return parseFromParcel(parcel);
        }

        @Override
        public PushBundle[] newArray(int i) {
            return newBundleArray(i);
        }
    };

    /**
     * Mirrors writeToParcel field by field; reordering either side shifts every later value.
     */
    protected PushBundle(Parcel in) {

        nickname = in.readString();
        location = in.readString();
        uid = in.readLong();
        streamId = in.readLong();
        messageId = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        title = in.readString();
        content = in.readString();
        extra = in.readString();
        portrait = in.readString();
        type = in.readString();
        h5url = in.readString();
        reviveUrl = in.readString();
        pushId = in.readString();
        schemaType = in.readParcelable(SchemaType.class.getClassLoader());
        showFlag = in.readInt();
        bigUrl = in.readString();
    }
}
