package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SearchParams;

/**
 * Chart request for one user's contributors; the same fields as a search.
 */
public class TickerRankRequestParams extends SearchParams {
    public TickerRankRequestParams(long uid) {
        super(uid);
    }
}
