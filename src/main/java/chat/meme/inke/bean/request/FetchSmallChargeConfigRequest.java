package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

/**
 * Asks for the small-charge (quick top-up) configuration.
 */
public class FetchSmallChargeConfigRequest extends SecureParams {
}
