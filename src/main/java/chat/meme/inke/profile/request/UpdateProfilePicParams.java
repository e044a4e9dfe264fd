/*
 * Builds the body that sets a user's picture list: create, then setUid and one addPic per picture,
 * all chained. The pictures are sent in the order they were added.
 */
package chat.meme.inke.profile.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces a user's profile pictures with the listed ones (full image and thumbnail URLs).
 */
public class UpdateProfilePicParams extends SecureParams {
    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * Final and created empty, so a body built with no addPic call sends an empty list rather than
     * leaving the field out.
     */
    @Expose
    @SerializedName("pics")
    private final List<Pic> pics = new ArrayList<>();

    public static UpdateProfilePicParams create() {
        return new UpdateProfilePicParams();
    }

    public UpdateProfilePicParams setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public UpdateProfilePicParams addPic(String srcUrl, String thumbUrl) {
        pics.add(new Pic(srcUrl, thumbUrl));
        return this;
    }

    private static class Pic {
        @Expose
        @SerializedName("srcUrl")
        final String srcUrl;

        @Expose
        @SerializedName("littleUrl")
        final String thumbUrl;

        /**
         * The thumbnail URL is sent under the JSON name littleUrl, and the full image under
         * srcUrl.
         */
        Pic(String srcUrl, String thumbUrl) {
            this.srcUrl = srcUrl;
            this.thumbUrl = thumbUrl;
        }
    }
}
