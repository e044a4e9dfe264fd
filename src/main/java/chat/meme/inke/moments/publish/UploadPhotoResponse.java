package chat.meme.inke.moments.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of service/uploadPhoto: the URL of the stored photo.
 */
public class UploadPhotoResponse {
    @Expose
    @SerializedName("photoUrl")
    public String photoUrl;
}
