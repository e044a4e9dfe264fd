/*
 * Request for sending a gift from the bag, adding a time-zone offset and an end time to the fields
 * inherited from BaseSendGiftInBagReq.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 送背包礼物请求
 */
public class SendGiftInBagReq extends BaseSendGiftInBagReq {

  @Expose
  @SerializedName("tzOffset")
  public int tzOffset;

  @Expose
  @SerializedName("endTime")
  public long endTime;

  /**
   * giftId is the inherited field; tzOffset is taken from LocaleUtils at construction, while
   * endTime stays 0 unless the caller assigns it.
   */
  public SendGiftInBagReq(long giftId) {
    this.giftId = giftId;
    this.tzOffset = LocaleUtils.getTimeZoneOffsetSeconds();
  }
}
