package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * FPNN result that carries only a result code; 0 is success.
 */
public class CodeFpnnResponse extends FpnnResponse {
    @Expose
    @SerializedName("code")
    public long code;

    public long getRetCode() {
        return code;
    }
}
