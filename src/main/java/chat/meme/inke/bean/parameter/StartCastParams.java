/*
 * Request parameters for starting a broadcast. Callers fill the title, location, coordinates and
 * tag list through the setters and addTag before the object is sent. The no-arg constructor sets
 * the language tag and seeds the additionalInfos map with the platform name and a build number.
 * The object is also Parcelable, so it can be passed between Android components, with the payload
 * map carried inside a Bundle under the "payload" key.
 */
package chat.meme.inke.bean.parameter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartCastParams extends SecureParams implements Parcelable {

    private static final String BUILD_NUM = "buildNum";
    private static final String PLATFORM_NAME = "Android";
    private static final String PLATFORM_TAG = "platform";
    private static final String PARCELED_MAP_NAME = "payload";

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "location")
    private String location;

    @Expose
    @SerializedName(value = "latitude")
    private double latitude;

    @Expose
    @SerializedName(value = "longitude")
    private double longitude;

    /**
     * This class has no setter for this field or for status, so instances built here keep the
     * defaults 1 and 2 unless a parcel carries other values.
     */
    @Expose
    @SerializedName(value = "pkSupported")
    private int pkSupported = 1;

    @Expose
    @SerializedName(value = "status")
    private int status = 2;

    @Expose
    @SerializedName(value = "tags")
    private List<String> tags = new ArrayList<>();

    @Expose
    @SerializedName(value = "roomType")
    public int roomType = 0;

    /**
     * Sent under the JSON key additionalInfos. It starts as a HashMap, which is Serializable, and
     * that is what lets writeToParcel cast it to Serializable.
     */
    @Expose
    @SerializedName(value = "additionalInfos")
    private Map<String, String> payload = new HashMap<>();

    @Expose
    @SerializedName(value = "topic")
    public long topic;

    public StartCastParams() {
        super();
        lang = LocaleUtils.getLanguageTag();
        // Both entries are stored as strings because the map is String to String; the build number
        // 718 is stored as the text "718".
        payload.put(PLATFORM_TAG, PLATFORM_NAME);
        payload.put(BUILD_NUM, String.valueOf(718));
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them. It
     * does not run the no-arg constructor, so lang is taken again from the current locale instead
     * of from the parcel, and the platform entries come only from the parcelled map.
     */
    protected StartCastParams(Parcel in) {
        lang = LocaleUtils.getLanguageTag();
        title = in.readString();
        location = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        tags = in.createStringArrayList();
        pkSupported = in.readInt();
        status = in.readInt();
        roomType = in.readInt();
        topic = in.readLong();
        // Passing this class's loader lets the Bundle resolve the serialized map when it is read
        // back.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        payload = (Map<String, String>) bundle.getSerializable(PARCELED_MAP_NAME);
    }

    public static final Creator<StartCastParams> CREATOR = new Creator<StartCastParams>() {
        @Override
        public StartCastParams createFromParcel(Parcel in) {
            return new StartCastParams(in);
        }

        @Override
        public StartCastParams[] newArray(int size) {
            return new StartCastParams[size];
        }
    };

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor; adding or reordering a
        // field means changing both methods together.
        dest.writeString(title);
        dest.writeString(location);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeStringList(tags);
        dest.writeInt(pkSupported);
        dest.writeInt(status);
        dest.writeInt(roomType);
        dest.writeLong(topic);
        Bundle bundle = new Bundle();
        // This cast only holds while payload is a Serializable map such as the HashMap created in
        // the field initializer.
        bundle.putSerializable(PARCELED_MAP_NAME, (Serializable) payload);
        dest.writeBundle(bundle);
    }
}
