/*
 * Bag-gift send request that adds a guest uid, sent as guestUid, to the gift id and time-zone
 * fields set up by SendGiftInBagReq.
 */
package chat.meme.inke.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendGiftInBag2Req extends SendGiftInBagReq {

  @Expose
  @SerializedName("guestUid")
  public long guestUid;

  public SendGiftInBag2Req(long giftId, long guestUid) {
    super(giftId);
    this.guestUid = guestUid;
  }
}
