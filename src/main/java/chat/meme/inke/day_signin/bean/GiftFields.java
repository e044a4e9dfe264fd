/*
 * String key constants for gift entries: a list key plus keys for product id, name, price, picture
 * and price title.
 */
package chat.meme.inke.day_signin.bean;

public class GiftFields {

    public static final String LIST = "list";

    public static final String productId = "productId";
    public static final String giftname = "giftname";
    public static final String PRICE = "price";
    public static final String GIFT_PIC = "giftpic";
    public static final String PRICE_TITLE = "priceTitle";

}
