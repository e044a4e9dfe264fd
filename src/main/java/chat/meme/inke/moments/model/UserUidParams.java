/*
 * Request parameters holding one uid under the "uid" key; its JSON shape is the same as that of
 * UserIdParams.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserUidParams extends SecureParams {

    @Expose
    @SerializedName("uid")
    private long uid;
    
    public UserUidParams(long uid){
        this.uid = uid;
    }
}
