package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

/**
 * Request body of service/fetchChargeConfig.
 */
public class FetchConfigRequest2 extends SecureParams {
}
