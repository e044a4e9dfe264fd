package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Brief form of a user list: the ids only.
 */
public class IdList extends FpnnResponse {
    @Expose
    @SerializedName("uids")
    private List<Long> uids;

    public List<Long> getUids() {
        return uids;
    }
}
