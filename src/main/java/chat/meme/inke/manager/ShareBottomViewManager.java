/*
 * Builds the ordered list of share targets shown in a share panel and remembers the last target
 * the user picked. The building constructors assemble buttons from the app flavor, the user's
 * region and which apps are installed, then move the button whose destination matches the saved
 * choice in SettingsHandler to the front. recordShareOrder and saveShareButton write a chosen
 * button back as JSON, which the next instance built this way reads. Two static builders serve
 * other callers: one turns a web page's comma-separated channel list into buttons, the other gives
 * a default list with no saved-choice reordering.
 */
package chat.meme.inke.manager;

import android.text.TextUtils;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomViewManager {

    /**
     * Order here is display order; getShareButtons hands out this same list object.
     */
    private ArrayList<ShareButtonBean> shareButtons = new ArrayList<>();
    /**
     * Starts empty for each instance and holds the buttons chosen through this instance, newest
     * first. recordShareOrder saves only the newest one.
     */
    private ArrayList<ShareButtonBean> shareOrderCache = new ArrayList<>();

    public ShareBottomViewManager() {
        init(false);
    }

    /**
     * Uses the given list as is, with no building and no reordering by the saved choice.
     */
    public ShareBottomViewManager(ArrayList<ShareButtonBean> shareButtons) {
        this.shareButtons = shareButtons;
    }

    /**
     * remove only drops the Instagram button; see buildShareButtons.
     */
    public ShareBottomViewManager(boolean remove) {
        init(remove);
    }

    /**
     * Example: a built list [Facebook, Twitter, CopyLink] with saved Twitter becomes [Twitter,
     * Facebook, CopyLink]. A saved value that parses to null, or names a destination not in the
     * list, leaves the order unchanged.
     */
    private void init(boolean remove) {
        shareButtons = buildShareButtons(remove);
        String shareButtonOrder = SettingsHandler.getShareButtonOrder();
        Logger2.d("shareButtonOrder :%s", shareButtonOrder);
        if (!TextUtils.isEmpty(shareButtonOrder)) {
            ShareButtonBean shareButtonBean2 = JsonUtils.fromJson(shareButtonOrder, ShareButtonBean.class);
            ShareButtonBean shareButtonBean1 = null;
            for (ShareButtonBean shareButtonBean : shareButtons) {
                // Matching is by destination only, and the loop keeps the last match.
                if (shareButtonBean2 != null && shareButtonBean2.getShareDestination() == shareButtonBean.getShareDestination()) {
                    shareButtonBean1 = shareButtonBean;
                }
            }
            if (shareButtonBean1 != null) {
                shareButtons.remove(shareButtonBean1);
                shareButtons.add(0, shareButtonBean1);
            }
        }
    }

    public ArrayList<ShareButtonBean> getShareButtons() {
        return shareButtons;
    }

    /**
     * Removing an equal entry before inserting at the front keeps one copy per button. Only the
     * newest button is persisted, and errors from serializing or storing are logged and dropped.
     */
    public void recordShareOrder(ShareButtonBean shareButtonBean) {
        try {
            shareOrderCache.remove(shareButtonBean);
            shareOrderCache.add(0, shareButtonBean);
            Logger2.d("mShareOrderCache : %s", shareOrderCache.toString());
            SettingsHandler.setShareButtonOrder(JsonUtils.toJson(shareButtonBean));

        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * Same storage as recordShareOrder, but the cache is left untouched.
     */
    public void saveShareButton(ShareButtonBean shareButtonBean) {
        try {
            SettingsHandler.setShareButtonOrder(JsonUtils.toJson(shareButtonBean));
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * Order: Xender for non-China, non-Japan users whose region is India (any case), then the
     * China-flavor buttons, Facebook, LINE, Messenger, Twitter, WhatsApp, Instagram, the two
     * WeChat buttons, and CopyLink last. Facebook, Twitter and CopyLink are always present; the
     * rest depend on flavor and installed apps.
     */
    private ArrayList<ShareButtonBean> buildShareButtons(boolean remove) {
        ArrayList<ShareButtonBean> data = new ArrayList<>();
        if (!AppUtils.isChinaFlavor() && !AppUtils.isJapanFlavor()) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            if (userInfo != null && userInfo.region != null && "India".equalsIgnoreCase(userInfo.region)) {
                data.add(new ShareButtonBean(ShareDestination.Xender, R.drawable.share_ic_xender, R.string.xender));
            }
        }
        // 国内包
        addChinaShareButtons(data);
        data.add(new ShareButtonBean(ShareDestination.Facebook, R.drawable.ic_facebook_bule, R.string.facebook));
        if (!AppUtils.isChinaFlavor() && ShareUtil.isLineInstalled()) {
            data.add(new ShareButtonBean(ShareDestination.LINE, R.drawable.ic_line, R.string.line));
        }
        if (ShareUtil.isMessengerInstalled()) {
            data.add(new ShareButtonBean(ShareDestination.Messenger, R.drawable.ic_messenger, R.string.messenger));
        }
        data.add(new ShareButtonBean(ShareDestination.Twitter, R.drawable.ic_twitter, R.string.twitter));
        if (ShareUtil.isWhatsAppInstalled() && !AppUtils.isChinaFlavor()) {
            data.add(new ShareButtonBean(ShareDestination.Whatsapp, R.drawable.ic_whatsup, R.string.whatsapp));
        }
        if (!AppUtils.isChinaFlavor() && ShareUtil.isInstagramInstalled() && !remove) {
            data.add(new ShareButtonBean(ShareDestination.Instagram, R.drawable.ic_instagram, R.string.instagram));
        }
        if (!AppUtils.isChinaFlavor() && ShareUtil.isWechatInstalled() && !AppUtils.isJapanFlavor()) {
            data.add(new ShareButtonBean(ShareDestination.WeChatSession, R.drawable.ic_weixin, R.string.wechat_friend));
            data.add(new ShareButtonBean(ShareDestination.WeChatTimeline, R.drawable.ic_friends, R.string.wechat_timeline));
        }
        data.add(new ShareButtonBean(ShareDestination.CopyLink, R.drawable.ic_link, R.string.copy_link));
        return data;
    }

    /**
     * Channel names are trimmed and matched case-sensitively, so "Facebook, qq,foo" gives
     * Facebook, QQ and CopyLink; unknown names are skipped and repeats kept. Only the WeChat
     * entries check installation. Null input, an empty channel string, no match or any throwable
     * return null rather than a list holding only CopyLink.
     */
    public static ArrayList<ShareButtonBean> buildShareButtonsFromWeb(WebShareBean webShareBean) {
        if (webShareBean == null || TextUtils.isEmpty(webShareBean.channel))
            return null;
        ArrayList<ShareButtonBean> arrayList = new ArrayList<>();

        try {
            String[] channels = webShareBean.channel.split(",");
            for (String channel : channels) {
                channel = channel.trim();
                if ("Facebook".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.Facebook, R.drawable.ic_facebook_bule, R.string.facebook));
                } else if (ShareUtil.isWechatInstalled() && "Wechat".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.WeChatSession, R.drawable.ic_weixin, R.string.wechat_friend));
                } else if (ShareUtil.isWechatInstalled() && "Moments".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.WeChatTimeline, R.drawable.ic_friends, R.string.wechat_timeline));
                } else if ("qq".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.QQ, R.drawable.ic_qq, R.string.qq));
                } else if ("weibo".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.WeiBo, R.drawable.ic_weibo, R.string.weibo));
                } else if ("Messenger".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.Messenger, R.drawable.ic_messenger, R.string.messenger));
                } else if ("LINE".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.LINE, R.drawable.ic_line, R.string.line));
                } else if ("Twitter".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.Twitter, R.drawable.ic_twitter, R.string.twitter));
                } else if ("Whatsapp".equals(channel)) {
                    arrayList.add(new ShareButtonBean(ShareDestination.Whatsapp, R.drawable.ic_whatsup, R.string.whatsapp));
                }
            }
        } catch (Throwable e) {
            arrayList = null;
        }

        if (arrayList == null || arrayList.isEmpty())
            return null;

        arrayList.add(new ShareButtonBean(ShareDestination.CopyLink, R.drawable.ic_link, R.string.copy_link));

        return arrayList;
    }


    /**
     * 构建默认的socialmedia list
     */
    public static ArrayList<ShareButtonBean> buildDefaultShareButtons() {
        // Unlike buildShareButtons there is no Xender, no remove flag and no CopyLink button.
        ArrayList<ShareButtonBean> data = new ArrayList<>();
        // 国内包
        addChinaShareButtons(data);
        data.add(new ShareButtonBean(ShareDestination.Facebook, R.drawable.ic_facebook_bule, R.string.facebook));
        if (ShareUtil.isLineInstalled() && !AppUtils.isChinaFlavor()) {
            data.add(new ShareButtonBean(ShareDestination.LINE, R.drawable.ic_line, R.string.line));
        }
        if (ShareUtil.isMessengerInstalled()) {
            data.add(new ShareButtonBean(ShareDestination.Messenger, R.drawable.ic_messenger, R.string.messenger));
        }
        data.add(new ShareButtonBean(ShareDestination.Twitter, R.drawable.ic_twitter, R.string.twitter));
        if (ShareUtil.isWhatsAppInstalled() && !AppUtils.isChinaFlavor()) {
            data.add(new ShareButtonBean(ShareDestination.Whatsapp, R.drawable.ic_whatsup, R.string.whatsapp));
        }
        if (ShareUtil.isInstagramInstalled() && !AppUtils.isChinaFlavor()) {
            data.add(new ShareButtonBean(ShareDestination.Instagram, R.drawable.ic_instagram, R.string.instagram));
        }
        if (!AppUtils.isChinaFlavor() && ShareUtil.isWechatInstalled() && !AppUtils.isJapanFlavor()) {
            data.add(new ShareButtonBean(ShareDestination.WeChatSession, R.drawable.ic_weixin, R.string.wechat_friend));
            data.add(new ShareButtonBean(ShareDestination.WeChatTimeline, R.drawable.ic_friends, R.string.wechat_timeline));
        }
        return data;
    }


    /**
     * The saved choice and the reordering compare buttons by these values.
     */
    public enum ShareDestination {
        MOMENT, Facebook, Xender, WeChatSession, WeChatTimeline, LINE, Messenger, Instagram, Twitter, Whatsapp, CopyLink, QQ, WeiBo
    }

    /**
     * 在国内包的情况下 添加 国内使用的分享渠道
     */
    private static void addChinaShareButtons(List<ShareButtonBean> data) {
        // Outside the China flavor nothing is added; the callers add the WeChat buttons themselves
        // there under their own checks.
        if (!AppUtils.isChinaFlavor()) {
            return;
        }
        // 微信需要判断有没有安装
        if (ShareUtil.isWechatInstalled()) {
            data.add(new ShareButtonBean(ShareDestination.WeChatSession, R.drawable.ic_weixin, R.string.wechat_friend));
            data.add(new ShareButtonBean(ShareDestination.WeChatTimeline, R.drawable.ic_friends, R.string.wechat_timeline));
        }

        // qq
        if (ShareUtil.isQqInstalled()) {
            data.add(new ShareButtonBean(ShareDestination.QQ, R.drawable.ic_qq, R.string.qq));
        }
        // weibo
        if (ShareUtil.isWeiboInstalled()) {
            data.add(new ShareButtonBean(ShareDestination.WeiBo, R.drawable.ic_weibo, R.string.weibo));
        }


    }
}
