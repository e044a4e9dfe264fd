/*
 * Unbind request body whose only own field is the BindType value, serialized by Gson as "type".
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountUnbindParams extends SecureParams {

    @Expose
    @SerializedName("type")
    public int accountType;

    public AccountUnbindParams(int accountType) {
        this.accountType = accountType;
    }
}
