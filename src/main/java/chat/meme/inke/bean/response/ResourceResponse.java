package chat.meme.inke.bean.response;

/**
 * Answer of service/getResources.
 */
public class ResourceResponse extends FpnnResponse {
}
