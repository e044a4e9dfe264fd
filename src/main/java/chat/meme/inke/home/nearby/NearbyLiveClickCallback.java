package chat.meme.inke.home.nearby;

import chat.meme.inke.bean.response.StreamFeed;

/**
 * Opens the live room of a tapped nearby live.
 */
public interface NearbyLiveClickCallback {
    void gotoLiveRoom(StreamFeed feed);
}
