/*
 * Picks the share destinations that can earn an award when it is built, using the user's region
 * and, for the "Default" region, the app channel, and pushes that list to the view at once.
 * reqeustForAwardOption asks the server whether the award is on and reports the answer through
 * getShareAwardEnable. requestForAward asks for the award and passes the destination back with the
 * return code. A local preference records whether the award animation has been shown.
 */
package chat.meme.inke.live.share;

import android.content.Context;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.share.bean.ShareAwardResponse;
import chat.meme.inke.live.share.bean.ShareAwardStatus;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ShareUtil;

import com.fenvonor.meme.common.util.SpHelper;

public class SharePresenter implements ShareContract.Presenter {


    private final ShareContract.ShareView view;
    private final Context mContext;
    /**
     * Set only from the server status in reqeustForAwardOption; it stays false until that reply
     * arrives.
     */
    private boolean awardEnabled;
    /**
     * True only for the "Default" region on channel 2, the one case where app installation is
     * checked.
     */
    private boolean weiboChannel;


    private ShareBottomViewManager.ShareDestination[] destinations;


    public SharePresenter(ShareContract.ShareView view, Context mContext) {

        this.view = view;
        this.mContext = mContext;

        // Starts empty, so any other region, a missing user, or an exception before assignment
        // leaves the view with no award channels.
        destinations = new ShareBottomViewManager.ShareDestination[0];
        try {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            String region = "";
            if (userInfo != null) {
                region = userInfo.region;
                if (region == null) region = "";
            }
            // For example, region "Default" with channel 2 yields WeiBo and WeChatTimeline and
            // sets weiboChannel. Channel 0 yields Facebook and LINE. Any other channel keeps the
            // empty list.
            switch (region) {
                case "Default":
                    int channel = AppUtils.getChannel();
                    if (channel == 2) {
                        weiboChannel = true;
                        destinations = new ShareBottomViewManager.ShareDestination[]{
                                ShareBottomViewManager.ShareDestination.WeiBo,
                                ShareBottomViewManager.ShareDestination.WeChatTimeline
                        };
                    } else if (channel == 0) {
                        destinations = new ShareBottomViewManager.ShareDestination[]{
                                ShareBottomViewManager.ShareDestination.Facebook,
                                ShareBottomViewManager.ShareDestination.LINE
                        };
                    }
                    break;
                case "Perky":
                    destinations = new ShareBottomViewManager.ShareDestination[]{
                            ShareBottomViewManager.ShareDestination.Twitter
                    };
                    break;
                case "India":
                    destinations = new ShareBottomViewManager.ShareDestination[]{
                            ShareBottomViewManager.ShareDestination.Facebook,
                            ShareBottomViewManager.ShareDestination.Whatsapp
                    };
                    break;
            }
        } catch (Exception e) {
        }
        // The view is notified synchronously inside the constructor, before the caller holds a
        // reference to this presenter.
        this.view.onAwardChannel(destinations);
    }

    @Override
    public void requestForAward(long performUid, long streamId, String deviceId, ShareBottomViewManager.ShareDestination destination) {

        // The destination is not part of the request; the subscriber keeps it and returns it to
        // the view with the result.
        FpnnClient.requestShareAward(performUid, streamId, deviceId, new SimpleSubscriber(mContext) {
            @Override
            public void onNext(Object o) {
                handleAwardResult((ObjectReturn<ShareAwardResponse>) o);
            }

            public void handleAwardResult(ObjectReturn<ShareAwardResponse> result) {

                super.onNext(result);

                ShareAwardResponse response;
                try {
                    response = result.getReturnObject(ShareAwardResponse.class);
                    // deviceId is passed as the view's code argument. If unwrapping throws or
                    // returns null, the exception is printed and the view is not called.
                    view.onShareAwardResult(response.getRetCode(), deviceId, destination);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    @Override
    public void reqeustForAwardOption() {
        FpnnClient.getShareAwardStatus(null, new SimpleSubscriber(mContext) {
            @Override
            public void onNext(Object o) {
                handleAwardStatus((ObjectReturn<ShareAwardStatus>) o);
            }

            public void handleAwardStatus(ObjectReturn<ShareAwardStatus> result) {
                super.onNext(result);
                try {
                    ShareAwardStatus status = result.getReturnObject(ShareAwardStatus.class);
                    // Only a status of exactly 1 enables the award. The view is then told through
                    // getShareAwardEnable, so the app-installed check applies on the Weibo
                    // channel.
                    awardEnabled = status.getStatus() == 1;
                    view.onShareAwardEnable(getShareAwardEnable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean getShareAwardEnable() {

        // Outside the Weibo channel, or when the server has disabled the award, the server flag is
        // returned unchanged.
        if (destinations == null || !weiboChannel || !awardEnabled) {
            return awardEnabled;
        }

        // on this channel the award needs at least one of the target apps installed
        boolean weibo = false;
        boolean wechat = false;

        for (ShareBottomViewManager.ShareDestination share : destinations) {

            switch (share) {
                case WeiBo:
                    weibo = ShareUtil.isWeiboInstalled();
                    break;
                case WeChatTimeline:
                    wechat = ShareUtil.isWechatInstalled();
                    break;


                default:
                    break;
            }
        }
        // For example, with WeiBo and WeChatTimeline listed, having only WeChat installed gives
        // true; having neither gives false even though the server enabled the award.
        return weibo || wechat;

    }

    @Override
    public boolean isAwardAnimationNote() {
        // True until setAwardHasAnimated(true) stores the "share_award_shown" flag; when the key
        // is absent it reads false, so the animation is due.
        return !SpHelper.getDefault().getBoolean("share_award_shown", false);
    }

    @Override
    public void setAwardHasAnimated(boolean shown) {
        SpHelper.getDefault().put("share_award_shown", shown);
    }

    @Override
    public ShareBottomViewManager.ShareDestination[] getAwardDest() {
        return destinations;
    }
}
