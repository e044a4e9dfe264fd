/*
 * Builds secure request parameters naming a stream and a pk id.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkParams extends SecureParams {

    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("pkId")
    public long pkId;

    /**
     * Sets only streamId; pkId stays 0 unless it is assigned afterward.
     */
    public PkParams(long streamId){
        this.streamId=streamId;
    }
}
