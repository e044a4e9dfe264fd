package chat.meme.inke.profile.request;

import chat.meme.inke.bean.parameter.SecureParams;

/**
 * Body of service/getUserPicList.
 */
public class GetUserPicParams extends SecureParams {
}
