package chat.meme.inke.bean.response;

/**
 * Answer of the recommended-streamers REST call.
 */
public class RecommendStreamersResponse extends JavaBaseResponse {
}
