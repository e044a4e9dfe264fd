/*
 * Builds the ordered list of bindable accounts for the settings screen, with one list for the
 * China build and one for all others. It also defines BindType, whose value is the type number
 * matched against server bind states. The WeChat row in both lists, and the Weibo and QQ rows in
 * the China list, appear only when ShareUtil reports the app as installed, so list length varies
 * by device.
 */
package chat.meme.inke.bind;

import chat.meme.china.R;
import chat.meme.inke.bind.bean.BindItem;
import chat.meme.inke.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

public class BindDataFactory {
    /**
     * 全球不包括中国
     * 逻辑：手机, fb, ins, twitter, 微信, line
     */
    public static List<BindItem> createGlobalItems() {

        List<BindItem> items = new ArrayList<>();

        // The phone row comes first in both lists, and Facebook, Instagram and Twitter always
        // follow it here.
        items.add(new BindItem(R.drawable.ic_phone, R.string.binding_er, BindType.PHONE));
        items.add(new BindItem(R.drawable.ic_facebook_bule, R.string.facebook, BindType.FACE_BOOK));
        items.add(new BindItem(R.drawable.ic_instagram, R.string.instagram, BindType.INSTAGRAM));
        items.add(new BindItem(R.drawable.ic_twitter, R.string.twitter, BindType.TWITTER));
        if (ShareUtil.isWechatInstalled()) {
            items.add(new BindItem(R.drawable.ic_weixin, R.string.wechat_name, BindType.WEICHAT));
        }
        items.add(new BindItem(R.drawable.ic_line, R.string.line, BindType.LINE));
        return items;
    }


    /**
     * 中国
     * 逻辑：手机-微信-微博-qq,-FRB-TWITTER
     */
    public static  List<BindItem> createChinaItems() {

        // This list has no Instagram or Line rows, while the global list has no Weibo or QQ rows.
        List<BindItem> items = new ArrayList<>();

        items.add(new BindItem(R.drawable.ic_phone, R.string.binding_er, BindType.PHONE));
        if (ShareUtil.isWechatInstalled())
            items.add(new BindItem(R.drawable.ic_weixin, R.string.wechat_name, BindType.WEICHAT));
        if (ShareUtil.isWeiboInstalled())
            items.add(new BindItem(R.drawable.ic_weibo, R.string.weibo, BindType.WEIBO));
        if (ShareUtil.isQqInstalled())
            items.add(new BindItem(R.drawable.ic_qq, R.string.qq, BindType.QQ));
        items.add(new BindItem(R.drawable.ic_facebook_bule, R.string.facebook, BindType.FACE_BOOK));
        items.add(new BindItem(R.drawable.ic_twitter, R.string.twitter, BindType.TWITTER));
        return items;
    }

    //按照BindStateResponse中的type排序
    public static enum BindType {
        PHONE(1, R.string.binding_er),
        FACE_BOOK(2, R.string.facebook),
        TWITTER(3, R.string.twitter),
        INSTAGRAM(4, R.string.instagram),
        LINE(5, R.string.line),
        WEICHAT(6, R.string.wechat_name),
        QQ(7, R.string.qq),
        WEIBO(8, R.string.weibo);

        int value;
        int text;

        /**
         * value is compared with BindStateInfo.type in AccountSecurityFragment.updateBindStatus,
         * so a row is matched only when the two numbers agree.
         */
        BindType(int value, int text) {
            this.value = value;
            this.text = text;
        }
    }

}
