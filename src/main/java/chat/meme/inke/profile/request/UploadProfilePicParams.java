/*
 * Builds the upload body by chaining create, setImageData, setExtension and one addSize per size
 * wanted; the answer lists URLs in the same order as these sizes.
 */
package chat.meme.inke.profile.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one image (Base64) and asks for it in the listed sizes ({width, height} each).
 */
public class UploadProfilePicParams extends SecureParams {
    @Expose
    @SerializedName("pic")
    private String imageData;

    @Expose
    @SerializedName("format")
    private String extension;

    /**
     * Each entry is sent as a JSON array, so addSize(new int[]{200, 300}) adds [200,300]. The
     * array is kept as passed, so changing it after the call changes the body.
     */
    @Expose
    @SerializedName("sizes")
    private final List<int[]> sizes = new ArrayList<>();

    public static UploadProfilePicParams create() {
        return new UploadProfilePicParams();
    }

    public UploadProfilePicParams setImageData(String imageData) {
        this.imageData = imageData;
        return this;
    }

    public UploadProfilePicParams setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public UploadProfilePicParams addSize(int[] size) {
        sizes.add(size);
        return this;
    }
}
