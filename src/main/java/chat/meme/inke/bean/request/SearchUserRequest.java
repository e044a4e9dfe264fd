package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

/**
 * Body of service/search: the same shape as FpnnSecureRequest (session token and encrypted
 * params).
 */
public class SearchUserRequest<T extends SecureParams> extends FpnnSecureRequest<T> {
    public SearchUserRequest(T req) {
        super(req);
    }
}
