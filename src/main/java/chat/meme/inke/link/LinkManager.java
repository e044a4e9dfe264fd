/*
 * Turns an incoming share link into an in-app action. parseLinkInfo cuts a LINK_SCHEME string into
 * a LinkInfo. A caller can park it with setPendingInfo; openPendingLink or openPendingLinkDelayed
 * later takes it out, clears the slot, and hands it to openLink after a delay on the main thread.
 * openLink sends the link fields to the config server. On a successful response it posts a
 * LinkStateEvent for in-app openings and passes any returned schema to SchemaRouter, unless
 * canLeaveLive refuses. The pending slot is one static field shared by every caller.
 */
package chat.meme.inke.link;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.link.share.LinkParams;
import chat.meme.inke.link.share.ShareResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.view.MemeToast;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 分享链接处理
 */

public class LinkManager {

    private static final String TAG = "LinkManager";

    public static final String LINK_SCHEME = "memelive://";

    /**
     * Holds at most one deferred link: a later setPendingInfo overwrites an earlier one, and
     * openPendingLinkDelayed empties it before scheduling the open.
     */
    private static LinkInfo pendingInfo;

    /**
     * 保存分享链接，进入App打开
     */
    public static void setPendingInfo(LinkInfo pendingInfo) {
        LinkManager.pendingInfo = pendingInfo;
    }

    public static LinkInfo getPendingInfo() {
        return pendingInfo;
    }

    public static void clearPendingInfo() {
        pendingInfo = null;
    }

    /**
     * 点击分享信息的链接打开应用
     */
    public static void openLink(final Context context, LinkInfo linkInfo) {
        if (linkInfo == null) {
            return;
        }

        // Any of the three fields may be null here, since parseLinkInfo only requires one of them
        // to be set.
        LinkParams params = new LinkParams(linkInfo.url, linkInfo.param, linkInfo.msg);

        // The request runs on the io scheduler and is handled on the main thread, because the
        // handler may show a toast and start activities. retry(2) resubscribes up to two more
        // times, so the error action only sees the third consecutive failure.
        ConfigClient.getInstance()
                .parseOpenInfo(params)
                .retry(2L)// 重试2次
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ShareResponse>() {
                    @Override
                    public void call(ShareResponse shareResponse) {
                        handleShareResponse(shareResponse);
                    }

                    public void handleShareResponse(ShareResponse shareResponse) {
                        if (shareResponse != null) {
                            // Error codes 100010 and 100011 end handling with no event, routing or
                            // log. Any other non-zero code also does nothing, because the branch
                            // below needs code 0 and a non-null openInfo.
                            if (shareResponse.getErrorCode() == 100010L) {
                                return;
                            }

                            if (shareResponse.getErrorCode() == 100011L) {
                                return;
                            }

                            if (shareResponse.getErrorCode() == 0L && shareResponse.openInfo != null) {
                                // Only an openType of "in" posts the event. The schema check below
                                // runs whatever the openType is, so one response can both post the
                                // event and route a schema.
                                if ("in".equals(shareResponse.openInfo.openType)) {
                                    EventBus.getDefault().post(new Events.LinkStateEvent(shareResponse.openInfo));
                                }

                                // canLeaveLive is evaluated last, so its toast appears only when
                                // there is actually a schema to route.
                                if (!TextUtils.isEmpty(shareResponse.openInfo.schema) && canLeaveLive(context)) {
                                    SchemaRouter.handleSchema(context, shareResponse.openInfo.schema);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        logError(e);
                    }

                    public void logError(Throwable throwable) {
                        Timber.tag(TAG).e(throwable);
                    }
                });
    }

    /**
     * 如果当前在直播中，不允许离开直播界面，弹个Toast提示用户
     *
     * @return 是否允许离开当前直播间
     */
    public static boolean canLeaveLive(Context context) {
        // A non-zero host id from RtmHandler is taken as being inside a live room. The toast is
        // built on the multi-language application context, but its text comes from the passed
        // context.
        if (RtmHandler.getHostId() != 0) {
            MemeToast.makeText(StreamingApplication.getMultiLangContext(), context.getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 点击分享信息的链接打开应用
     */
    public static void openPendingLink(final Context context) {
        // Waits 200 ms; callers needing no wait can call openPendingLinkDelayed with 0.
        openPendingLinkDelayed(context, 200);
    }

    /**
     * 延迟 delayMsec 打开应用, 可传0
     */
    public static void openPendingLinkDelayed(final Context context, long delayMsec) {
        final LinkInfo info = getPendingInfo();
        if (info != null) {
            // 清除掉 pendingInfo，下次进入应用不再打开
            clearPendingInfo();
            // delay emits on a background scheduler, so observeOn moves the call back to the main
            // thread before openLink runs. Because the slot is already cleared, a second call made
            // during the delay finds nothing and cannot open the same link twice.
            Observable.just(info)
                    .delay(delayMsec, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<LinkInfo>() {
                        @Override
                        public void call(LinkInfo linkInfo) {
                            openLinkInfo(linkInfo);
                        }

                        public void openLinkInfo(LinkInfo linkInfo) {
                            // If the captured context is null, nothing opens and the link is gone
                            // for good, since the slot was cleared before scheduling.
                            if (context != null && linkInfo != null) {
                                openLink(context, linkInfo);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            logError(e);
                        }

                        public void logError(Throwable throwable) {
                            Timber.e(throwable);
                        }
                    });
        }
    }

    public static class LinkInfo {

        public String url;
        public String msg;
        public String param;

        /**
         * True when at least one of url, param or msg is non-empty.
         */
        boolean isValid() {
            if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(param) || !TextUtils.isEmpty(msg)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 解析分享链接
     */
    public static LinkInfo parseLinkInfo(String inLink) {
        if (TextUtils.isEmpty(inLink)) {
            return null;
        }
        if (!inLink.startsWith(LINK_SCHEME)) {
            return null;
        }

        // Example: LINK_SCHEME + "url=a&msg=b" loses its prefix to leave "url=a&msg=b", splits
        // into two parts, and gives url "a" and msg "b" with param left null.
        int prefixLen = LINK_SCHEME.length();
        String strUrlParam = inLink;
        // A trailing "://" is dropped before the prefix is cut off.
        if (inLink.endsWith("://")) {
            strUrlParam = inLink.substring(0, inLink.length() - 3);
        }
        strUrlParam = strUrlParam.substring(prefixLen);
        // Any further LINK_SCHEME text inside the remainder is removed as well.
        strUrlParam = strUrlParam.replace(LINK_SCHEME, "");
        String[] params;
        if (!TextUtils.isEmpty(strUrlParam)) {
            params = strUrlParam.split("&");
        } else {
            params = new String[]{};
        }
        // A non-empty remainder can still give zero parts: split drops trailing empty strings, so
        // a remainder made only of '&' characters yields an empty array.
        if (params.length == 0) { // 无效格式
            return null;
        }

        LinkInfo linkInfo = new LinkInfo();
        for (String param : params) {
            // Keys are tried in the order url, param, msg, using contains rather than a prefix
            // test. The first key found decides the field, and every occurrence of that key text
            // is removed from the value. Parts with no key are ignored, and a repeated key keeps
            // its last value.
            if (param.contains("url=")) {
                linkInfo.url = param.replace("url=", "");
            } else if (param.contains("param=")) {
                linkInfo.param = param.replace("param=", "");
            } else if (param.contains("msg=")) {
                linkInfo.msg = param.replace("msg=", "");
            }
        }
        // A link whose parts carried no recognized key, or only empty values, is rejected here.
        if (!linkInfo.isValid()) {
            return null;
        }

        return linkInfo;
    }

}
