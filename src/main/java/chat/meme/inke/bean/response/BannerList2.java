/*
 * Banner response whose data holds a timestamp and the banners read from the bannerList key.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerList2 extends JavaBaseResponse {

  @Expose
  @SerializedName("data")
  public BannerData bannerData;

  public static class BannerData {
    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    @Expose
    @SerializedName("bannerList")
    public List<Banner> banners;
  }

}
