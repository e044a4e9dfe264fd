/*
 * Handles profile deep links. It recognises share intents whose action contains
 * "com.facebook.application" and whose data holds "/p/", and pulls the numeric profile id out of
 * such a link. It also keeps one pending user id in static state, shared across the process until
 * clear() or a new set. openPendingProfile looks that user up through FpnnClient and, if the user
 * has a stream, opens it via StreamService.
 */
package chat.meme.inke.deeplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import rx.schedulers.Schedulers;

public class DeepLinkHandler {
    /**
     * 0 means no pending profile; openPendingProfile ignores any value of 0 or less.
     */
    private static long pendingUserId = 0;

    public static boolean isFacebookShareIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // The action must be non-empty and contain that string. A missing data string counts as ""
        // and so fails the "/p/" check.
        if (!TextUtils.isEmpty(intent.getAction()) &&
                intent.getAction().contains("com.facebook.application")) {
            String deepLink = "";
            if (!TextUtils.isEmpty(intent.getDataString())) {
                deepLink = intent.getDataString();
            }
            return deepLink.contains("/p/");
        }
        return false;
    }

    public static long parseProfileId(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return 0;
        }

        try {
            String profilePrefix = "/p/";
            int profileIndex = deepLink.indexOf(profilePrefix);
            String profileId = "";

            // Example: "x/p/42?s=1" gives index 1 and remainder "42?s=1"; with no slash the cut
            // falls at "?", yielding 42. A link whose "/p/" sits at index 0 skips this branch and
            // returns 0.
            if (profileIndex > 0) {
                profileId = deepLink.substring(profileIndex + profilePrefix.length());

                // only keep whats before query params or /
                int slashIndex = profileId.indexOf("/");
                int queryIndex = profileId.indexOf("?");

                // Cut at "?" when there is no slash or the "?" comes first. For example, "42?a=/b"
                // is cut at index 2, not at the later slash.
                if (slashIndex < 0 || (queryIndex >= 0 && slashIndex > queryIndex)) {
                    slashIndex = queryIndex;
                }

                // neither "/" nor "?" follows the id
                if (slashIndex < 0) {
                    slashIndex = profileId.length();
                }

                profileId = profileId.substring(0, slashIndex);
            }

            if (TextUtils.isEmpty(profileId)) {
                return 0;
            }

            // Ids with non-digits, or values beyond long range, throw NumberFormatException, which
            // the catch turns into 0.
            return Long.parseLong(profileId);
        } catch (Exception e) {
            return 0;
        }

    }

    public static void setPendingUserId(long pendingUserId) {
        DeepLinkHandler.pendingUserId = pendingUserId;
    }

    public static long getPendingUserId() {
        return DeepLinkHandler.pendingUserId;
    }

    public static void clear() {
        DeepLinkHandler.pendingUserId = 0;
    }

    public static void openPendingProfile(final Context context) {
        // Without a positive pending id nothing happens; the id is not cleared here either way.
        if (pendingUserId <= 0) {
            return;
        }
        UserInfoParams infoParams = new UserInfoParams(pendingUserId);

        FpnnClient.getUserInfo(null, BaseActivity.LifeCycleEvent.ON_STOP,
                Schedulers.io(),
                null, infoParams, new SimpleSubscriber<ObjectReturn<UserInfo>>(context) {

                    @Override
                    public void onNext(ObjectReturn<UserInfo> userInfoObjectReturn) {
                        handleUserInfo(userInfoObjectReturn);
                    }

                    public void handleUserInfo(ObjectReturn<UserInfo> userInfoObjectReturn) {
                        // super.onNext runs the base subscriber's own handling before the user
                        // check.
                        super.onNext(userInfoObjectReturn);
                        UserInfo userInfo = userInfoObjectReturn.getReturnObject(UserInfo.class);
                        if (userInfo == null) {
                            return;
                        } else {
                            // The stream opens only when the returned user has a positive stream
                            // id. pendingUserId is read again at this point, so a clear() made
                            // while the request was in flight passes 0.
                            if (userInfo.getStreamId() > 0) {
                                StreamService.startStreamWithTime(context, pendingUserId, 1003, 0L);
                            }
                        }
                    }
                });
    }

}
