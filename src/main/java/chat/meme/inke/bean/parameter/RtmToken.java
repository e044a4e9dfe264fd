package chat.meme.inke.bean.parameter;

import chat.meme.inke.bean.response.FpnnResponse;

/**
 * A fresh RTM token, answer of service/updateRtmToken.
 */
public class RtmToken extends FpnnResponse {
}
