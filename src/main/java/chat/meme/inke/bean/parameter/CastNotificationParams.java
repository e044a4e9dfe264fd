/*
 * Request body announcing a broadcast start: the constructor fixes stream, position, place text
 * and anchor id, and roomType is set afterwards through setRoomType; unlike most parameter classes
 * here it does not extend SecureParams.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Start-of-broadcast notice sent to the streamer's followers.
 */
public class CastNotificationParams {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("latitude")
    public double latitude;

    @Expose
    @SerializedName("longitude")
    public double longitude;

    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("anchorId")
    public String anchorId;

    public CastNotificationParams(long streamId, double latitude, double longitude, String location, String anchorId) {
        this.streamId = streamId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = location;
        this.anchorId = anchorId;
    }

    /**
     * Stays 0 unless setRoomType is called, and as an exposed field it is still sent then, so call
     * the setter before serializing when the room type matters.
     */
    @Expose
    @SerializedName("roomType")
    public int roomType;

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
