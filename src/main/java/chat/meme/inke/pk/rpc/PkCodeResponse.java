/*
 * Response that carries one integer result code, read from the "code" key.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkCodeResponse extends FpnnResponse {
    public static final int PROTOCOL_CODE = 1;
    @SerializedName("code")
    @Expose
    public int code;
}
