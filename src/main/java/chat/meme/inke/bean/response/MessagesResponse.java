package chat.meme.inke.bean.response;

/**
 * Answer of the letter-messages REST call.
 */
public class MessagesResponse extends JavaBaseResponse {
}
