/*
 * Fluent builder of the publish request: create() and chained setters fill the text, photo URLs
 * and location, each returning this.
 */
package chat.meme.inke.moments.publish;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request of service/publishMoment: the text, the URLs of the uploaded photos and the place.
 */
public class MomentsPublishParams extends SecureParams {
    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("photoUrls")
    private List<String> photoUrls;

    @Expose
    @SerializedName("location")
    private String location;

    public static MomentsPublishParams create() {
        return new MomentsPublishParams();
    }

    public MomentsPublishParams setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes to that list before sending show in
     * the request.
     */
    public MomentsPublishParams setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
        return this;
    }

    public MomentsPublishParams setLocation(String location) {
        this.location = location;
        return this;
    }
}
