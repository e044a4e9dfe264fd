package chat.meme.inke.bean.response;

/**
 * One banner of the banner list (BannerList2).
 */
public class Banner {
}
