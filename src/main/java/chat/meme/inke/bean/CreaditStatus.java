/*
 * Gson model of a status reply that carries an error code and a message.
 */
package chat.meme.inke.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 上架成功，失败的状态
 */
public class CreaditStatus {

    public static final String STATUS_ING = "100005";
    public static final String STATUS_FAIL = "100006";

    @Expose
    @SerializedName("errorCode")
    public String errorCode;

    @Expose
    @SerializedName("msg")
    public String msg;

    /**
     * True only for the exact code "0"; null, empty, STATUS_ING and STATUS_FAIL all give false.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(errorCode) && TextUtils.equals(errorCode, "0");
    }
}
