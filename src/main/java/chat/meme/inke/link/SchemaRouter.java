/*
 * Maps an in-app schema string to a screen or URL and launches it. handleSchema first rejects a
 * null context, empty text, or a string without the shared prefix checked by
 * SchemaType.isMemeSchema. It then tests the string against SchemaType prefixes in a fixed order,
 * using the is...Schema helpers, and parses the text after the matched prefix as an id, path or
 * URL. Strings that match no dedicated branch fall through to a web-page branch that builds a URL
 * and opens it in BannerNotificationActivity. The result tells the caller whether the schema was
 * handled; any exception thrown inside is logged and yields false.
 */
package chat.meme.inke.link;

import timber.log.Timber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.DialogWebActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.HQADActivity;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.feedhot.ui.RecommendCastActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.MyMomentsActivity;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivity;
import chat.meme.inke.sevendaysingin.MyDayTasksActivity;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.MemeToast;

import com.facebook.common.util.UriUtil;

public class SchemaRouter {

    /**
     * 返回true表示schema已被成功处理，否则不能被正确处理
     */
    public static boolean handleSchema(Context context, String schema) {
        try {
            if (context == null
                    || TextUtils.isEmpty(schema)
                    || !SchemaType.isMemeSchema(schema)
                    ) {
                return false;
            }

            // If no user is loaded, or GuardManager disables the user's region, this branch does
            // nothing. The later branches are else-ifs, so the method then falls through to the
            // final return false.
            if (isOpenGuardSchema(schema)) {
                UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                if (userInfo != null && GuardManager.isEnabledForRegion(userInfo.region)) {
                    long guardUid = 0L;
                    // The text after the guard prefix is parsed as the uid; for example, prefix +
                    // "123" gives 123. A bare prefix, or a tail that Long.parseLong rejects,
                    // leaves guardUid at 0, and the dialog still opens.
                    try {
                        String head = SchemaType.SCHEMA_OPEN_GUARD.getString();
                        if (schema.length() > head.length()) {
                            guardUid = Long.parseLong(schema.substring(head.length()));
                        }
                    } catch (Exception e) {
                    }

                    // The dialog needs an Activity. With any other Context nothing is shown, yet
                    // the method still returns true.
                    if (context instanceof Activity) {
                        new GuideDialog((Activity) context, guardUid, "self").show();
                    }
                    return true;
                }
            } else if (isOpenSvipSchema(schema)) {
                UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                // The VIP page depends on the user's role, so the schema counts as unhandled until
                // user info is loaded.
                if (userInfo == null) {
                    return false;
                }
                CommonUtils.openVipPage(userInfo.getUserRole()  , context);
                return true;
            } else if (isHqInfoSchema(schema)) {
                Intent intent = new Intent(context, HQADActivity.class);
                // NEW_TASK lets this start from a non-Activity context such as the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else if (isMomentDetailSchema(schema)) {
                // The text after the moment prefix is read as uid/momentId, each segment through
                // CommonUtils.parseFirstLong. Fewer than two segments skip this branch and end in
                // false. An exception while building the extras is only logged, and the method
                // still returns true.
                String[] items = schema.substring(SchemaType.SCHEMA_MOMENT_DETAIL_URL.getPatternLength()).split("/");
                if (items.length >= 2) {
                    try {
                        long uid = CommonUtils.parseFirstLong(items[0]);
                        long moment_id = CommonUtils.parseFirstLong(items[1]);
                        Bundle extras = new Bundle();
                        extras.putLong("extra_moment_id", moment_id);
                        extras.putLong("extra_user_id", uid);
                        MeMeGoTo.startGoto(context, extras, MomentDetailFragment.class.getName());
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    return true;
                }
            } else if (isPopupUrlSchema(schema)) {
                // Everything after the popup prefix is passed on unchanged as the page URL.
                String url = schema.substring(SchemaType.SCHEMA_POPUP_URL.getPatternLength());
                context.startActivity(DialogWebActivity.newIntent(context, url));
                return true;
            } else if (isProfileSchema(schema)) {
                // The user id is the first number that parseFirstLong finds in the text after the
                // profile prefix.
                long userId = CommonUtils.parseFirstLong(schema.substring(SchemaType.SCHEMA_PROFILE.getPatternLength()));

                GeneralUserInfoActivity.launch(context, userId);

                return true;
            } else if (isPurchaseSchema(schema)) {
                // The wallet screen is started only from an Activity; other contexts still report
                // success.
                if (context instanceof Activity) {
                    CommonUtils.startMCoinActivity((Activity) context);
                }

                return true;
            } else if (isWatchLiveSchema(schema)) {
                // The host id is read with parseFirstLong from the text after the live prefix.
                long hostId = CommonUtils.parseFirstLong(schema.substring(SchemaType.SCHEMA_WATCH_LIVE.getPatternLength()));
                StreamService.startStreamWithTime(context, hostId, 1001, 0L);
                return true;
            } else if (isExternalUrlSchema(schema)) {
                // This blocks only when the current live host is the logged-in user, which is
                // narrower than LinkManager.canLeaveLive. The toast case still counts as handled.
                if (RtmHandler.getHostId() == LoginSession.getUid()) {
                    MemeToast memeToast = new MemeToast(context, context.getString(R.string.tip_cant_leave_live));
                    memeToast.show();
                } else {
                    // The domain-out prefix also starts with the external prefix, so it is tested
                    // first. Its tail is appended to the web server URL; otherwise the tail after
                    // the external prefix is used as the full URL.
                    String url = matchesSchema(schema, SchemaType.SCHEMA_DOMAIN_OUT)
                            ? NetworkUtils.getWebServerUrl() + schema.substring(SchemaType.SCHEMA_DOMAIN_OUT.getPatternLength())
                            : schema.substring(SchemaType.SCHEMA_EXTERNAL_URL.getPatternLength());
                    // The URL may still be dropped silently by openExternalUrl if it is not a
                    // network URI.
                    openExternalUrl(context, url);
                }
                return true;
            } else if (isMomentsListSchema(schema)) {
                Intent intent = new Intent(context, MyMomentsActivity.class);
                context.startActivity(intent);
                return true;
            } else if (isSevenDaySchema(schema)) {
                MyDayTasksActivity.start(context);
                return true;
            } else if (isOpenImSchema(schema)) {
                String uri = schema.substring(SchemaType.SCHEMA_OPEN_IM.getPatternLength());
                String[] params = null;
                try {
                    // Only the third piece of the '/'-split tail is used as the user id. For
                    // example, a tail of "/x/42" splits into "", "x" and "42", and opens a chat
                    // with user 42. A non-numeric piece is caught and printed, yet the method
                    // still returns true.
                    params = uri.split("/");
                    if (params.length > 2 && !TextUtils.isEmpty(params[2])) {
                        ChatActivity.startChatWithUser(context, Long.parseLong(params[2]));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (isNobleDetailSchema(schema)) {
                context.startActivity(new Intent(context, NobilityDetailActivity.class));
                return true;
            } else if (isHotRankSchema(schema)) {
                String uri = schema.substring(SchemaType.SCHEMA_OPEN_IM.getPatternLength());
                String[] params = null;
                try {
                    // The text after the first '?' is read as one key=value pair. For example,
                    // "?region=31" gives ["region", "31"], and only a key of region starts
                    // RecommendCastActivity, with "31" as its region.
                    params = uri.split("\\?");
                    if (params != null && params.length > 1 && !TextUtils.isEmpty(params[1])) {
                        String[] paramArray = params[1].split("=");
                        if (paramArray != null && paramArray.length > 1 && "region".equals(paramArray[0])) {
                            RecommendCastActivity.start(schema, "", paramArray[1], context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                String realUrl = null;

                // The domain prefix also starts with the navigate prefix, so it must be tested
                // first. Its tail is appended to the configured web address, or to
                // FlavorConfig.getConfigServer() while the system config is not yet loaded.
                if (matchesSchema(schema, SchemaType.SCHEMA_DOMAIN)) {
                    SystemConfig cfg = SettingsHandler.getSystemConfig();
                    // 系统设置未加载完成
                    if (cfg == null || cfg.configData == null || cfg.configData.web == null) {
                        // 使用默认网址
                        realUrl = FlavorConfig.getConfigServer() + schema.substring(SchemaType.SCHEMA_DOMAIN.getPatternLength());
                    } else {
                        realUrl = cfg.configData.web.toURL() + schema.substring(SchemaType.SCHEMA_DOMAIN.getPatternLength());
                    }
                } else if (isNavigateUrlSchema(schema)) {
                    realUrl = schema.substring(SchemaType.SCHEMA_NAVIGATE_URL.getPatternLength());
                }
                // Strings matching no prefix leave realUrl null and return false. This includes
                // SchemaType entries with no branch here, such as SCHEMA_NO_OP, SCHEMA_OPEN_HOME,
                // SCHEMA_FIRST_CHARGE and SCHEMA_OPEN_MESSAGE_LIST.
                if (TextUtils.isEmpty(realUrl)) {
                    return false;
                }
                Timber.e("url : : " + realUrl);
                Intent intent = BannerNotificationActivity.newIntent(context,
                        realUrl.startsWith("http://") || realUrl.startsWith("https://") ? realUrl : ("http://" + realUrl));
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Timber.tag("GcmService").e(e);
        }

        return false;
    }

    public static boolean isHqInfoSchema(String schema) {
        return schema != null && schema.startsWith(SchemaType.SCHEMA_HQ_INFO.getString());
    }

    public static void openExternalUrl(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            } else if (!UriUtil.isNetworkUri(UriUtil.parseUriOrNull(url))) {
                return;
            }

            Timber.tag("GcmService 1").d(url);
            Uri uri = Uri.parse(url);
            Intent it = new Intent();
            // ACTION_VIEW leaves the choice of handling app to the system. An exception, such as
            // no app being able to handle the intent, is logged rather than thrown.
            it.setAction(Intent.ACTION_VIEW);
            it.setData(uri);
            context.startActivity(it);
        } catch (Exception e) {
            Timber.tag("GcmService").e(e);
        }
    }

    public static boolean isExternalUrlSchema(String schema) {
        // This is true for both outside-browser prefixes, since the domain-out form also begins
        // with the plain external prefix.
        return schema.startsWith(SchemaType.SCHEMA_EXTERNAL_URL.getString())
                || schema.startsWith(SchemaType.SCHEMA_DOMAIN_OUT.getString())
                ;
    }

    /**
     * A plain startsWith test on the constant's current pattern; schema must be non-null.
     */
    public static boolean matchesSchema(String schema, @NonNull SchemaType schemaType) {
        return schema.startsWith(schemaType.getString());
    }

    public static boolean isNavigateUrlSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_NAVIGATE_URL.getString());
    }

    public static boolean isHotRankSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_HOT_RANK.getString());
    }

    public static boolean isPopupUrlSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_POPUP_URL.getString());
    }

    public static boolean isProfileSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_PROFILE.getString());
    }

    public static boolean isPurchaseSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_PURCHASE.getString());
    }

    public static boolean isWatchLiveSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_WATCH_LIVE.getString());
    }

    public static boolean isMomentDetailSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_MOMENT_DETAIL_URL.getString());
    }

    public static boolean isMomentsListSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_MOMENTS_LIST.getString());
    }

    public static boolean isSevenDaySchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_SEVEN_DAY.getString());
    }

    public static boolean isOpenGuardSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_OPEN_GUARD.getString());
    }

    public static boolean isOpenSvipSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_OPEN_SVIP.getString());
    }

    public static boolean isOpenImSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_OPEN_IM.getString());
    }

    private static boolean isNobleDetailSchema(String schema) {
        return schema.startsWith(SchemaType.SCHEMA_OPEN_NOBLE_DETAIL.getString());
    }
}
