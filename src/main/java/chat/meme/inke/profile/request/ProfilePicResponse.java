package chat.meme.inke.profile.request;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * URLs of an uploaded image, one per size asked for, in the order asked.
 */
public class ProfilePicResponse extends FpnnResponse {
    @Expose
    @SerializedName("urls")
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }
}
