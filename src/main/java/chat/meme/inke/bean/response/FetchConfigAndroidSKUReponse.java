/*
 * Describes one in-app product SKU: id, product id, icon, title, description, bonus, extra amount,
 * price and type. The constructor fills everything except price and type, which stay 0.0 and null
 * until their setters run or Gson fills them. toString prints the object as JSON.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchConfigAndroidSKUReponse {

  @Expose
  @SerializedName("skuId")
  private long skuId;

  @Expose
  @SerializedName("productId")
  private String productId;

  @Expose
  @SerializedName("iconUrl")
  private String iconUrl;

  /**
   * title is an int here, while description and bonus are strings.
   */
  @Expose
  @SerializedName("title")
  private int title;

  @Expose
  @SerializedName("description")
  private String description;

  @Expose
  @SerializedName("bonus")
  private String bonus;

  @Expose
  @SerializedName("extra")
  private int extra;

  @Expose
  @SerializedName("price")
  private double price;

  @Expose
  @SerializedName("type")
  private String type;

  public long getSkuId() {
    return skuId;
  }

  public String getProductId() {
    return productId;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public int getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getBonus() {
    return bonus;
  }

  public int getExtra() {
    return extra;
  }

  /**
   * Price and type are not parameters; call setPrice and setType after construction, otherwise
   * price reads 0.0 and type null.
   */
  public FetchConfigAndroidSKUReponse(long skuId, String productId, String iconUrl, int title,
      String description, String bonus, int extra) {
    this.skuId = skuId;
    this.productId = productId;
    this.iconUrl = iconUrl;
    this.title = title;
    this.description = description;
    this.bonus = bonus;
    this.extra = extra;
  }

  public double getPrice() {
    return price;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  @Override public String toString() {
    return JsonUtils.toJson(this);
  }
}
