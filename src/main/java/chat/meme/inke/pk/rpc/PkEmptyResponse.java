/*
 * Response type with no fields of its own beyond FpnnResponse.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.response.FpnnResponse;

public class PkEmptyResponse extends FpnnResponse {
    // empty
}
