package chat.meme.inke.profile.request;

import chat.meme.inke.bean.response.FpnnResponse;

/**
 * Answer of service/getUserPicList.
 */
public class UserPicResponse extends FpnnResponse {
}
