/*
 * Callback that reports how a share to a destination ended, as one of three int codes.
 */
package chat.meme.inke.social_platform;

import chat.meme.inke.manager.ShareBottomViewManager;

public interface ShareResultCallback {
    int SUCCESS = 1;
    int FAILURE = 2;
    int CANCEL = 3;

    void onShareResult(ShareBottomViewManager.ShareDestination destination, int result);
}
