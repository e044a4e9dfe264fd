/*
 * Declares the share-award contract. The presenter decides which share destinations earn an award,
 * checks whether the award is on and requests it. The view receives the destinations, the enabled
 * state and each award result.
 */
package chat.meme.inke.live.share;

import chat.meme.inke.manager.ShareBottomViewManager;

public interface ShareContract {

    interface Presenter {

        void requestForAward(long performUid, long streamId, String deviceId, ShareBottomViewManager.ShareDestination cc);

        void reqeustForAwardOption();

        boolean getShareAwardEnable();

        boolean isAwardAnimationNote();

        void setAwardHasAnimated(boolean shown);

        ShareBottomViewManager.ShareDestination[] getAwardDest();
    }

    interface ShareView {

        void onShareAwardEnable(boolean enable);

        void onShareAwardResult(int retCode, String code, ShareBottomViewManager.ShareDestination cc);

        void onAwardChannel(ShareBottomViewManager.ShareDestination... destinations);

    }
}
