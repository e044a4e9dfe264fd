/*
 * Decodes a reply whose list key holds wheel gift entries; the list stays null if that key is
 * absent.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WheelGiftsResponse extends FpnnResponse {

    @Expose
    @SerializedName("list")
    public List<WheelGift> list;

}
