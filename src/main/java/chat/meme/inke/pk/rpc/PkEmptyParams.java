/*
 * Request body with no fields of its own beyond SecureParams.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.parameter.SecureParams;

public class PkEmptyParams extends SecureParams {
    // empty
}
