/*
 * Server reply to a share-award request, adding the retCode that SharePresenter forwards to the
 * view.
 */
package chat.meme.inke.live.share.bean;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareAwardResponse extends FpnnResponse {

    @Expose
    @SerializedName("retCode")
    private int retCode;

    public int getRetCode() {
        return retCode;
    }
}
