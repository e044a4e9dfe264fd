package chat.meme.inke.bean.response;

/**
 * Answer of service/getMeQShare.
 */
public class MeQShareResp extends FpnnResponse {
}
