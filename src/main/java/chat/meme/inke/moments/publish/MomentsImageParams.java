/*
 * Fluent builder of one photo upload body: create(), then the setters, each returning this so
 * calls chain. Fields left unset keep Java defaults, null for pic and format and 0 for width and
 * height.
 */
package chat.meme.inke.moments.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One photo of a moment for service/uploadPhoto: the image as Base64, its format and size.
 */
public class MomentsImageParams extends UploadPhotoParams {
    @Expose
    @SerializedName("pic")
    private String pic;

    @Expose
    @SerializedName("format")
    private String format;

    @Expose
    @SerializedName("width")
    private int width;

    @Expose
    @SerializedName("height")
    private int height;

    /**
     * Plain factory with no setup; the result holds no image until setPic.
     */
    public static MomentsImageParams create() {
        return new MomentsImageParams();
    }

    public MomentsImageParams setPic(String pic) {
        this.pic = pic;
        return this;
    }

    public MomentsImageParams setFormat(String format) {
        this.format = format;
        return this;
    }

    public MomentsImageParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public MomentsImageParams setHeight(int height) {
        this.height = height;
        return this;
    }
}
