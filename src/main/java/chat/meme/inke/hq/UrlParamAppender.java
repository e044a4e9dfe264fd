package chat.meme.inke.hq;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleUtils;

public class UrlParamAppender {

    /**
     * append the 'channel' on the url param
     *
     * @param url raw url may with param
     */
    public static String appendChannel(String url) {
        if (StringUtils2.isEmpty(url)) {
            return url;
        }
        url = appendLangRegion(url);
        if (!url.contains("&channel=")) {
            url += "&channel="+AppUtils.getChannel();
        }
        return url;
    }

    /**
     * 拼接用户国家, country 字段.
     * @param url raw url may with param
     */
    public static String appendCountry(String url) {
        if (StringUtils2.isEmpty(url)) {
            return url;
        }

        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null) {
            return url;
        }

        if (!url.contains("&country=")) {
            url += "&country=" + userInfo.country;
        }
        return url;
    }

    /**
     * append the 'lang' on the url param
     * append the 'region' on the url param
     * <p/>
     * 新增拼接国家的标识.
     *
     * @param url raw url may with param
     * @return param added url
     */
    public static String appendLangRegion(String url) {
        if (StringUtils2.isEmpty(url)) {
            return url;
        }
        String newLocal = LocaleUtils.getSecondLocale();
        if (!url.contains("lang=")) {
            if (url.indexOf('?') > 0) {
                url += "&lang=" + newLocal;
            } else {
                url += "?lang=" + newLocal;
            }
        }
        if (!url.contains("region=")) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            if (userInfo != null) {
                url += "&region=" + userInfo.region;
            }
        }

        return UrlParamAppender.appendCountry(url);
    }

}
