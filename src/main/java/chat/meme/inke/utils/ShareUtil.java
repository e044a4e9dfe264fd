/*
 * Static helpers that pass share content to social apps and to the system share sheet. Facebook
 * and Messenger shares go through SDK dialogs, Twitter through TweetComposer, and WeChat, QQ and
 * Weibo through their SDKs or manager singletons. WhatsApp, LINE and Instagram get explicit
 * ACTION_SEND intents. When a share starts from an image URL, Glide loads the bitmap on an RxJava
 * io thread before the share runs, and for WhatsApp and Instagram the bitmap is first saved to
 * MediaStore so a content URI can be sent. The class keeps two pieces of state: a lazily created
 * Facebook CallbackManager, and an in-memory set of ids marked as shared. Activity results are
 * routed to the Weibo and QQ managers through handleShareResult, and reportShareSuccess sends a
 * shareReward event for the current stream.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.log.Logger2;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.EventParams;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.social_platform.qq.QqShareManager;
import chat.meme.inke.social_platform.weibo.WeiboShareManager;
import chat.meme.inke.wxapi.WXApiHolder;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.common.util.UriUtil;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareUtil {

    public static final String MYTAG = "";
    private static final String TAG = "ShareUtil";

    /**
     * Share-target names. reportShareSuccess drops COPY_LINK_LABEL and falls back to
     * FACEBOOK_LABEL or MESSENGER_LABEL when it is given an empty name.
     */
    public static final String LINE_LABEL = "LINE";
    public static final String MESSENGER_LABEL = "Messenger";
    public static final String INSTAGRAM_LABEL = "Instagram";
    public static final String COPY_LINK_LABEL = "CopyLink";
    public static final String WECHAT_LABEL = "Wechat";
    public static final String QQ_LABEL = "QQ";
    public static final String WEIBO_LABEL = "WeiBo";
    public static final String TWITTER_LABEL = "Twitter";
    public static final String WECHAT_TIMELINE_LABEL = "Wechat Timeline";
    public static final String WHATSAPP_LABEL = "WhatsApp";
    public static final String FACEBOOK_LABEL = "Facebook";

    public static final  boolean SHARE_ENABLED = true;
    /**
     * Event name that reportShareSuccess puts into EventParams when it reports a completed share.
     */
    public static final  String SHARE_REWARD_EVENT = "shareReward";

    /**
     * Package names used by the isXxxInstalled checks and by setPackage/ComponentName to target
     * one app instead of showing a chooser.
     */
    public static final String INFASHION_PACKAGE = "com.jiuyan.infashion";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";

    public static final String FACEBOOK_SHARE_ALIAS = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    /**
     * Two LINE entry points. Each LINE share targets the first and switches to the second only
     * when the package manager cannot resolve the first.
     */
    public static final String LINE_SELECT_CHAT_ACTIVITY = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
    public static final String LINE_SELECT_CHAT_LAUNCH_ACTIVITY = "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String TWITTER_PACKAGE = "com.twitter.android";

    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
    /**
     * Permission name that callers can pass to hasFacebookPermission or
     * loginFacebookWithPermissions.
     */
    public static final String PUBLISH_ACTIONS_PERMISSION = "publish_actions";

    /**
     * Maps each value to a WeChat SDK scene constant. shareToWechat copies getWXScene() into
     * req.scene, so this choice decides where WeChat posts the message.
     */
    public enum WechatScene {
        SESSION(SendMessageToWX.Req.WXSceneSession),   // 聊天界面
        TIMELINE(SendMessageToWX.Req.WXSceneTimeline), // 朋友圈
        FAVORITE(SendMessageToWX.Req.WXSceneFavorite); // 收藏

        WechatScene(int scene) {
            wxScene = scene;
        }

        /**
         * Set only by the constructor, so each constant always reports the same SDK scene.
         */
        private int wxScene;

        public int getWXScene() {
            return wxScene;
        }
    }

    /**
     * Process-wide record of ids passed to markShared. It lives only in memory, a repeated id is
     * stored once, and only clearShared empties it.
     */
    private static final Set<Long>
            sharedIds = new HashSet<>();

    /**
     * Shared instance returned by getCallbackManager. It is separate from the callbackManager
     * parameters the share methods take, and those methods never use this field.
     */
    private static CallbackManager callbackManager;

    /**
     * Creates the manager on the first call and returns that same instance on every later call.
     */
    public static CallbackManager getCallbackManager() {
        if (null == callbackManager) {
            callbackManager = createCallbackManager();
        }
        return callbackManager;
    }

    /**
     * Appends the current millisecond clock to the prefix, e.g. "meme.image" becomes "meme.image"
     * followed by the clock digits. A null prefix gives the digits alone, and two calls in the
     * same millisecond return equal ids.
     */
    private static String createTransactionId(String prefix) {
        return null == prefix ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * Forwards every argument unchanged to shareFacebookLink.
     */
    public static void shareToFacebook(Activity activity, String webUrl, String title, String imageUrl, String quote, String hashtag, String subImageUrl, CallbackManager callbackManager, FacebookCallback<Sharer.Result> cb) {
        shareFacebookLink(activity, webUrl, title, imageUrl, quote, hashtag, subImageUrl, callbackManager, cb);
    }

    /**
     * Fields are mapped as follows: webUrl becomes the content title, title the description,
     * imageUrl the content (link) URL, and subImageUrl the preview image. Each empty argument is
     * left unset. A null activity returns without showing anything, and the callback is registered
     * only when both cb and callbackManager are non-null.
     */
    public static void shareFacebookLink(Activity activity, String webUrl, String title, String imageUrl, String quote, String hashtag, String subImageUrl, CallbackManager callbackManager, FacebookCallback<Sharer.Result> cb) {
        if (null == activity) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(activity);

        if (cb != null && callbackManager != null) {
            shareDialog.registerCallback(callbackManager, cb);
        }

        ShareLinkContent.Builder shareLinkContent = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(webUrl)) {
            shareLinkContent.setContentTitle(webUrl);
        }

        if (!TextUtils.isEmpty(title))
            shareLinkContent.setContentDescription(title);
        if (!TextUtils.isEmpty(imageUrl))
            shareLinkContent.setContentUrl(Uri.parse(imageUrl));
        if (!TextUtils.isEmpty(subImageUrl)) {
            shareLinkContent.setImageUrl(Uri.parse(subImageUrl));
        }
        if (!TextUtils.isEmpty(quote)) {
            shareLinkContent.setQuote(quote);
        }
        if (!TextUtils.isEmpty(hashtag)) {
            // Adds the hash sign only when it is missing: "live" becomes "#live" and "#live" stays
            // as it is.
            if (!hashtag.startsWith("#")) {
                hashtag = "#" + hashtag;
            }
            ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(hashtag).build();
            shareLinkContent.setShareHashtag(shareHashtag);
        }
        // Content is built only here, after every optional field has been set on the builder.
        shareDialog.show(shareLinkContent.build());
    }

    /**
     * Forwards unchanged to shareFacebookDialog: link is used as the content URL and imageLink as
     * the preview image.
     */
    public static void shareToMessenger(Activity activity, String link, String imageLink, CallbackManager callbackManager, FacebookCallback<Sharer.Result> cb) {
        shareFacebookDialog(activity, link, imageLink, callbackManager, cb);
    }

    /**
     * 官方的Messenger的分享界面
     */
    public static void shareFacebookDialog(Activity activity, String titile, String videoimagLink, CallbackManager callbackManager, FacebookCallback<Sharer.Result> cb) {
        // A null activity returns silently. Otherwise titile is parsed as the link URL and
        // videoimagLink as the image URL, each only when non-empty, and the MessageDialog is
        // created after the content is built.
        if (null == activity) {
            return;
        }

        MessageDialog messageDialog;
        ShareLinkContent.Builder shareLinkContent = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(titile)) {
            shareLinkContent.setContentUrl(Uri.parse(titile));
        }
        if (!TextUtils.isEmpty(videoimagLink)) {
            shareLinkContent.setImageUrl(Uri.parse(videoimagLink));
        }
        ShareLinkContent shareLinkContentGenerateContent = shareLinkContent.build();
        messageDialog = new MessageDialog(activity);
        if (cb != null && callbackManager != null) {
            messageDialog.registerCallback(callbackManager, cb);
        }
        messageDialog.show(shareLinkContentGenerateContent);
    }

    /**
     * Returns a new manager on every call, unlike getCallbackManager, which caches one.
     */
    public static CallbackManager createCallbackManager() {
        return CallbackManager.Factory.create();
    }

    /**
     * Shares through ShareApi directly instead of through a dialog. An empty URL returns before
     * anything is built, so cb is never invoked in that case.
     */
    public static void shareFacebookUrl(String webUrl, FacebookCallback<Sharer.Result> cb) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        ShareLinkContent.Builder builder =
                new ShareLinkContent.Builder();

        Uri uri = Uri.parse(webUrl);
        builder.setContentUrl(uri);

        ShareLinkContent shareLinkContent = builder.build();

        ShareApi.share(shareLinkContent, cb);
    }

    /**
     * Adds uid to sharedIds; adding the same uid again changes nothing.
     */
    public static void markShared(long uid) {
        sharedIds.add(uid);
    }

    public static void clearShared() {
        sharedIds.clear();
    }

    /**
     * Checks in order: no current token returns false, a declined permission returns false, and a
     * permission missing from the granted set returns false. Only a permission that is granted and
     * not declined returns true, e.g. granted {"email"} queried with "publish_actions" returns
     * false.
     */
    public static boolean hasFacebookPermission(String permission) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return false;
        }

        Set<String> deniedPermissions = accessToken.getDeclinedPermissions();
        if (deniedPermissions != null && deniedPermissions.contains(permission)) {
            return false;
        }

        Set<String> grantedPermissions = accessToken.getPermissions();
        if (grantedPermissions == null || !grantedPermissions.contains(permission)) {
            return false;
        }

        return true;
    }

    public static void loginFacebookWithPermissions(Activity activity, Collection<String> permissions, CallbackManager callbackManager, FacebookCallback<LoginResult> cb) {
        LoginManager loginManager = LoginManager.getInstance();
        if (null == activity) {
            return;
        }

        // Logs out first, so the login that follows asks for a fresh token with the requested
        // publish permissions rather than reusing the current session.
        loginManager.logOut();

        // The callback is attached to the LoginManager singleton, and only when both cb and
        // callbackManager are non-null.
        if (cb != null && callbackManager != null) {
            loginManager.registerCallback(callbackManager, cb);
        }

        loginManager.logInWithPublishPermissions(activity, permissions);
    }

    public static boolean isShared(long uid) {
        return sharedIds.contains(uid);
    }

    /**
     * Each of these checks asks AppUpdater about one fixed package, using the application instance
     * as the context.
     */
    public static boolean isWechatInstalled() {
        return AppUpdater.isPackageInstalled(StreamingApplication.getInstance(), WECHAT_PACKAGE);
    }

    public static boolean isQqInstalled() {
        return AppUpdater.isPackageInstalled(StreamingApplication.getInstance(), QQ_PACKAGE);
    }

    public static boolean isWeiboInstalled() {
        return AppUpdater.isPackageInstalled(StreamingApplication.getInstance(), WEIBO_PACKAGE);
    }

    public static boolean isLineInstalled() {
        return AppUpdater.isPackageInstalled(StreamingApplication.getInstance(), LINE_PACKAGE);
    }

    public static boolean isWhatsAppInstalled() {
        return AppUpdater.isPackageInstalled(StreamingApplication.getInstance(), WHATSAPP_PACKAGE);
    }

    public static boolean isInstagramInstalled() {
        return AppUpdater.isPackageInstalled(StreamingApplication.getInstance(), INSTAGRAM_PACKAGE);
    }

    public static boolean isTwitterInstalled() {
        return AppUpdater.isPackageInstalled(StreamingApplication.getInstance(), TWITTER_PACKAGE);
    }

    public static boolean isMessengerInstalled() {
        return AppUpdater.isPackageInstalled(StreamingApplication.getInstance(), MESSENGER_PACKAGE);
    }

    //分享文字、链接和视频
    public static boolean shareToTwitter(Activity activity, String text, String tweetText, String link) {
        // Forwards unchanged to shareToTwitterText: text becomes the tweet body, tweetText is
        // treated as a URL and link as the media link.
        return shareToTwitterText(activity, text, tweetText, link);
    }

    /**
     * Needs a non-null body (favco) and activity, otherwise returns false. Once those hold it
     * returns true, even when createIntent gives null and nothing is started.
     */
    public static boolean shareToTwitterText(Activity activity, String favco, String tweetText, String videoLink) {
        if (favco != null && activity != null) {
            TweetComposer.Builder tweet = new TweetComposer.Builder(activity);

            //地址（链接和图片都算）
            if (!TextUtils.isEmpty(tweetText)) {
                // A malformed URL only prints a stack trace, and the tweet is sent without a url.
                try {
                    tweet.url(new URL(tweetText));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(videoLink)) {
                Uri videoPath = UriUtil.parseUriOrNull(videoLink);
                //视频
                if (UriUtil.isNetworkUri(videoPath)) {
                    favco = favco.concat("\n").concat(videoLink);
                } else {
                    // The authority is the app package name plus ".provider". FileProvider throws
                    // IllegalArgumentException for a file outside the provider's configured paths,
                    // and this method does not catch it.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(videoLink));
                    tweet.image(uri);
                }
            }

            tweet.text(favco); //构建Intent，分享图片视频，并接收返回值
            Intent tweetIntent = tweet.createIntent();
            if (tweetIntent != null) {
                // Request code 7002 identifies Twitter results in the caller's onActivityResult.
                activity.startActivityForResult(tweetIntent, 7002);
            }
            return true;
        }
        return false;
    }

    /**
     * Same flow as shareToTwitterText, except that localUri is attached as the image without any
     * conversion. Returns false only when tweetText or activity is null.
     */
    public static boolean shareToTwitterImage(Activity activity, String tweetText, String link, Uri localUri) {
        if (tweetText != null && activity != null) {
            TweetComposer.Builder tweet = new TweetComposer.Builder(activity);

            if (!TextUtils.isEmpty(link)) {
                try {
                    tweet.url(new URL(link));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            if (localUri != null) {
                tweet.image(localUri);
            }

            tweet.text(tweetText);
            Intent tweetIntent = tweet.createIntent();
            if (tweetIntent != null) {
                activity.startActivityForResult(tweetIntent, 7002);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as the background work is scheduled, so the result does not say whether
     * WhatsApp was opened. Steps: the image URL is resolved through ImageLoader, Glide downloads
     * the bitmap on an io thread, MediaStore stores it and returns a content URI string, and that
     * URI is sent to WhatsApp.
     */
    public static boolean shareImageToWhatsApp(final Activity activity, final String imageUrl, final String textMessage, final String url) {
        if (TextUtils.isEmpty(imageUrl) || activity == null) {
            return false;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Integer.MIN_VALUE requests the original size
                    Bitmap finalBitmap = Glide.with(StreamingApplication.getInstance())
                            .load(ImageLoader.resolveImageUrl(imageUrl))
                            .asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    // MediaStore writes the bitmap into the shared image collection and returns
                    // its content URI as a string. That URI is what makes the image readable by
                    // another app.
                    String path = MediaStore.Images.Media.insertImage(StreamingApplication.getInstance().getContentResolver(), finalBitmap, "MeMe_share", "MeMe share whatsapp image");
                    if (!path.isEmpty()) {
                        subscriber.onNext(path);
                    } else {
                        subscriber.onError(new Throwable());
                    }
                } catch (InterruptedException ex) {
                    Logger2.e(ex);
                } catch (Exception ex) {
                    Logger2.e(ex);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable exception) {
                        Logger2.e(exception);
                    }

                    @Override
                    public void onNext(Object object) {
                        shareImageUri((String) object);
                    }

                    void shareImageUri(String imageUri) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setPackage(WHATSAPP_PACKAGE);

                        Uri photoUri = Uri.parse(imageUri);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, photoUri);
                        // Text is attached when either part is present, joined by a single space,
                        // e.g. "Hi" and link L give "Hi L".
                        if (!TextUtils.isEmpty(textMessage) || !TextUtils.isEmpty(url)) {
                            String additionalMessage = textMessage + " " + url;
                            share.putExtra(Intent.EXTRA_TEXT, additionalMessage);
                        }

                        // The read grant lets WhatsApp open the MediaStore content URI placed in
                        // EXTRA_STREAM.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Request code 7001 identifies WhatsApp results.
                        activity.startActivityForResult(share, 7001);
                    }
                });
        return true;
    }

    /**
     * Forwards unchanged to shareTextToWhatsApp.
     */
    public static boolean shareToWhatsapp(Activity activity, String textMessage, String url) {
        return shareTextToWhatsApp(activity, textMessage, url);
    }

    public static boolean shareTextToWhatsApp(Activity activity, String textMessage, String url) {
        // Needs an activity and at least one of url or textMessage to be non-empty. The body is
        // the two joined by a space and is sent to the WhatsApp package only.
        if (activity == null || (TextUtils.isEmpty(url) && TextUtils.isEmpty(textMessage))) {
            return false;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setPackage(WHATSAPP_PACKAGE);
        sharingIntent.setType("text/plain");
        String shareBody = textMessage + " " + url;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(sharingIntent, 7001);
        return true;
    }

    /**
     * Needs an activity and a non-empty videoLink. The text is three lines: favcoPath, liveTitle,
     * videoLink. Any failure while starting the activity is logged and returns false, so true
     * means LINE was actually launched.
     */
    public static boolean shareToLine(Activity activity, String favcoPath, String videoLink, String liveTitle) {
        if (activity != null && !TextUtils.isEmpty(videoLink)) {
            Logger2.e("shareToLine");
            Intent lineIntent = new Intent(android.content.Intent.ACTION_SEND);
            lineIntent.setType("text/plain"); //可以为"image/*"或者"text/plain"
            lineIntent.putExtra(android.content.Intent.EXTRA_TEXT, favcoPath + "\n" + liveTitle + "\n" + videoLink);
            lineIntent.setComponent(new ComponentName(LINE_PACKAGE, LINE_SELECT_CHAT_ACTIVITY));
            try {
                // This check runs only when the chat-select activity cannot be resolved, and then
                // switches the intent to LINE's launch alias. The switched intent is not checked
                // again; startActivity throws if it is also missing, and the catch below turns
                // that into false.
                if (!isIntentResolvable(lineIntent)){
                    lineIntent.setComponent(new ComponentName(LINE_PACKAGE, LINE_SELECT_CHAT_LAUNCH_ACTIVITY));
                }
                activity.startActivity(lineIntent);
            } catch (Exception e) {
                Logger2.e(e);
                return false;
            }
            Logger2.e("shareToLine true");
            return true;
        }
        return false;
    }

    /**
     * Resolves against the application's PackageManager with MATCH_DEFAULT_ONLY, which matches
     * activities that accept implicit launches, before startActivity is attempted.
     */
    private static boolean isIntentResolvable(Intent intent) {
        PackageManager packageManager = StreamingApplication.getContext().getPackageManager();
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Builds one text line from the inputs. With an empty tweetText and a non-empty liveTitle, the
     * share_to_line resource format gets liveTitle and videoLink as its two arguments. With a
     * non-empty tweetText, that text is placed before the link and shortened when long. With both
     * empty, only the link is sent.
     */
    public static boolean shareToLineWithText(Activity activity, String liveTitle, String videoLink, String tweetText) {
        if (activity != null && !TextUtils.isEmpty(videoLink)) {
            Logger2.e("shareToLine");
            Intent lineIntent = new Intent(android.content.Intent.ACTION_SEND);
            lineIntent.setType("text/plain");

            if (TextUtils.isEmpty(tweetText)) {
                if (!TextUtils.isEmpty(liveTitle)) {
                    // live video shared
                    String title = activity.getString(R.string.share_to_line);
                    videoLink = String.format(title, liveTitle, videoLink);
                }
            } else {
                // Texts longer than 20 characters keep the first 19 characters: a 25-character
                // text gives 19 characters plus "... " plus the link. A text of exactly 20
                // characters is kept whole and followed by a space and the link.
                if (tweetText.length() > 20) {
                    videoLink = tweetText.subSequence(0, 19) + "... " + videoLink;
                } else {
                    videoLink = tweetText + " " + videoLink;
                }
            }
            lineIntent.putExtra(android.content.Intent.EXTRA_TEXT, videoLink);
            lineIntent.setComponent(new ComponentName(LINE_PACKAGE, LINE_SELECT_CHAT_ACTIVITY));
            try {
                if (!isIntentResolvable(lineIntent)){
                    lineIntent.setComponent(new ComponentName(LINE_PACKAGE, LINE_SELECT_CHAT_LAUNCH_ACTIVITY));
                }
                activity.startActivity(lineIntent);
            } catch (Exception e) {
                Logger2.e(e);
                return false;
            }
            Logger2.e("shareToLine true");
            return true;
        }
        return false;
    }

    /**
     * Same as shareToLineWithText without the live-title format: a non-empty tweetText is placed
     * before the link, with the same 20-character rule that keeps 19 characters, and the link
     * alone is sent otherwise.
     */
    public static boolean shareToLineText(Activity activity, String videoLink, String tweetText) {
        if (activity != null && !TextUtils.isEmpty(videoLink)) {
            Logger2.e("shareToLine");
            Intent lineIntent = new Intent(android.content.Intent.ACTION_SEND);
            lineIntent.setType("text/plain");

            if (!TextUtils.isEmpty(tweetText)) {
                if (tweetText.length() > 20) {
                    videoLink = tweetText.subSequence(0, 19) + "... " + videoLink;
                } else {
                    videoLink = tweetText + " " + videoLink;
                }
            }
            lineIntent.putExtra(android.content.Intent.EXTRA_TEXT, videoLink);
            lineIntent.setComponent(new ComponentName(LINE_PACKAGE, LINE_SELECT_CHAT_ACTIVITY));
            try {
                if (!isIntentResolvable(lineIntent)){
                    lineIntent.setComponent(new ComponentName(LINE_PACKAGE, LINE_SELECT_CHAT_LAUNCH_ACTIVITY));
                }
                activity.startActivity(lineIntent);
            } catch (Exception e) {
                Logger2.e(e);
                return false;
            }
            Logger2.e("shareToLine true");
            return true;
        }
        return false;
    }

    /**
     * 分享图片，不包含文字或连接
     */
    public static boolean shareImageToLine(Activity activity, String tweetText, String videoLink) {
        // videoLink is sent as the image stream URI and tweetText is not used. Unlike the text
        // variants, a launch failure returns false without logging.
        if (TextUtils.isEmpty(videoLink) || activity == null) {
            return false;
        }

        Intent lineIntent = new Intent(android.content.Intent.ACTION_SEND);
        Uri photoUri = Uri.parse(videoLink);
        lineIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoUri);
        lineIntent.setType("image/jpeg");
        lineIntent.setComponent(new ComponentName(LINE_PACKAGE, LINE_SELECT_CHAT_ACTIVITY));
        try {
            if (!isIntentResolvable(lineIntent)){
                lineIntent.setComponent(new ComponentName(LINE_PACKAGE, LINE_SELECT_CHAT_LAUNCH_ACTIVITY));
            }
            activity.startActivity(lineIntent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The chooser is limited to the Instagram package. InstagramShareEvent is posted whether or
     * not startActivity succeeded, because the catch only logs the error.
     */
    private static void shareImageToInstagram(Activity activity, Uri imageUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        shareIntent.setPackage(INSTAGRAM_PACKAGE);
        try {
            activity.startActivity(Intent.createChooser(shareIntent, "Share to"));
        } catch (Exception e) {
            Logger2.e(e);
        }
        EventBus.getDefault().post(new Events.InstagramShareEvent());
    }

    /**
     * A content URI goes straight to Instagram. Any other URI is first downloaded with Glide and
     * saved to MediaStore on an io thread, and the new content URI is what gets shared. Load or
     * save failures are only logged, and the empty onError ignores them.
     */
    public static  void shareImageUriToInstagram(final Activity activity, final String imageUri) {
        if (TextUtils.isEmpty(imageUri) || activity == null) {
            return;
        }

        Uri uri = Uri.parse(imageUri);
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            shareImageToInstagram(activity, uri);
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        // Integer.MIN_VALUE requests the original size
                        Bitmap finalBitmap = Glide.with(StreamingApplication.getInstance())
                                .load(ImageLoader.resolveImageUrl(imageUri))
                                .asBitmap()
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        String path = MediaStore.Images.Media.insertImage(StreamingApplication.getInstance().getContentResolver(), finalBitmap, "MeMe_snapshot", "MeMe Snapshot image");
                        if (!path.isEmpty()) {
                            subscriber.onNext(path);
                        } else {
                            subscriber.onError(new Throwable());
                        }
                    } catch (InterruptedException ex) {
                        Logger2.e(ex);
                    } catch (Exception ex) {
                        Logger2.e(ex);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable exception) {
                        }

                        @Override
                        public void onNext(Object object) {
                            shareImageUri((String) object);
                        }

                        void shareImageUri(String imageUri) {
                            Uri uri = Uri.parse(imageUri);
                            shareImageToInstagram(activity, uri);
                        }
                    });
        }
    }

    /**
     * Chooses the payload in priority order: a non-empty url gives a webpage object, otherwise a
     * bitmap gives an image object, otherwise title is sent as plain text. The type prefix of the
     * transaction id follows the same choice.
     */
    public static void shareToWechat(String title, String content, String url, Bitmap bitmap, WechatScene scene) {
        WXMediaMessage.IMediaObject object;
        String typePrefix;
        if (!TextUtils.isEmpty(url)) {
            Logger2.i(" share link to wechat");
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            object = webpageObject;
            typePrefix = "meme.webpage";
        } else if (null != bitmap) {
            Logger2.i(" share image to wechat");
            // For an image share this compressed byte array is the message body itself. The
            // thumbnail bytes below are computed separately.
            byte[] bitmapBytes = BitmapUtils.compressBitmap(bitmap, 390);
            WXImageObject imageObject = new WXImageObject(bitmapBytes);
            object = imageObject;
            typePrefix = "meme.image";
        } else {
            Logger2.i(" share text to wechat");
            object = new WXTextObject(title);
            typePrefix = "meme.text";
        }


        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = content;
        // Whenever a bitmap is given it also supplies the thumbnail, even when the payload is a
        // webpage.
        if (null != bitmap) {
            byte[] thumbBytes;
            // Bitmaps over 409600 bytes are scaled by 0.2 on each side before compression. For
            // example, a 1080x1920 ARGB_8888 bitmap takes 8,294,400 bytes and becomes 216x384.
            // Smaller bitmaps are compressed at full size with the same argument used for the
            // payload.
            if (bitmap.getByteCount() > 409600) {  //一刀切小于400k不缩放
                Matrix matrix = new Matrix();
                matrix.postScale(0.2f, 0.2f); // 长和宽放大缩小的比例
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                thumbBytes = BitmapUtils.compressBitmap(newBitmap, 30);
                // Only the scaled copy made here is recycled. The caller's bitmap is left
                // untouched.
                newBitmap.recycle();
            } else {
                thumbBytes = BitmapUtils.compressBitmap(bitmap, 390);
            }
            message.thumbData = thumbBytes;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is tagged with the payload type, e.g. "meme.webpage" followed by the clock
        // digits.
        req.transaction = createTransactionId(typePrefix);
        req.message = message;
        req.scene = scene.getWXScene();

        Logger2.d("shareLinkToWeChat -> " + req);
        WXApiHolder.getApi().sendReq(req);
    }

    /**
     * An empty imageUrl shares at once with no bitmap. Otherwise the resolved URL is loaded on an
     * io thread and shareToWechat runs on that same thread, because there is no observeOn. Load
     * failures go to onError, which only logs, and no share is sent.
     */
    public static void shareToWechatWithImageUrl(String title, String content, String url, String imageUrl, WechatScene scene) {
        if (TextUtils.isEmpty(imageUrl)) {
            shareToWechat(title, content, url, (Bitmap) null, scene);
        } else {
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    try {
                        String targetImageUrl = ImageLoader.resolveImageUrl(imageUrl);
                        Bitmap resource = Glide.with(StreamingApplication.getInstance())
                                .load(targetImageUrl).asBitmap()
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();// 需要在子线程中调用, 否则会阻塞线程
                        // A null bitmap is turned into onError, so shareToWechat is never called
                        // with null from this path.
                        if (resource != null) {
                            subscriber.onNext(resource);
                        } else {
                            subscriber.onError(new Throwable());
                        }
                    } catch (InterruptedException ex) {
                        subscriber.onError(ex);
                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                            Logger2.i("onCompleted");
                        }

                        @Override
                        public void onError(Throwable exception) {
                            Logger2.e(exception);
                        }

                        @Override
                        public void onNext(Object object) {
                            shareBitmap((Bitmap) object);
                        }

                        void shareBitmap(Bitmap bitmap) {
                            ShareUtil.shareToWechat(title, content, url, bitmap, scene);
                        }
                    });
        }
    }

    //分享到社交平台
    public static void shareToSocialPlatform(final Activity activity, final String title, final String content, final String url, final String pictureUrl) {
        Observable.just(pictureUrl)
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String s) {
                        return loadBitmap(s);
                    }

                    public Observable<Bitmap> loadBitmap(final String imgUrl) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Glide.with(StreamingApplication.getInstance())
                                    .load(imgUrl)
                                    .asBitmap()
                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();// 需要在子线程中调用
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return Observable.just(bitmap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        shareBitmap((Bitmap) o);
                    }

                    void shareBitmap(Bitmap bitmap) {
                        WeiboShareManager.getInstance()
                                .share(activity, title, content, url, bitmap);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onShareError((Throwable) throwable);
                    }

                    void onShareError(Throwable throwable) {
                    }
                });
    }

    /**
     * Both QQ methods pass their arguments straight to QqShareManager.
     */
    public static void shareViaPlatform(Activity activity, String shareVideoUrl, String shareImgUrl, String title, String content) {
        QqShareManager.getInstance().share(activity, shareVideoUrl, shareImgUrl, title, content);
    }

    public static void shareViaPlatformText(Activity activity, String text) {
        QqShareManager.getInstance().shareText(activity, text);
    }

    /**
     * An imageRes of 0 means no image, since Android resource ids are never 0. Otherwise the
     * resource is decoded on an io thread and shared from there, and a decode that returns null
     * becomes onError, which only logs.
     */
    public static void shareToWechatWithResource(final String title, final String content, final String url, final int imageRes, WechatScene scene) {
        if (imageRes == 0) {
            shareToWechat(title, content, url, (Bitmap) null, scene);
        } else {
            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    try {
                        Bitmap resource = BitmapFactory.decodeResource(StreamingApplication.getContext().getResources(), imageRes);
                        if (resource != null) {
                            subscriber.onNext(resource);
                        } else {
                            subscriber.onError(new Throwable());
                        }
                    } catch (Exception ex) {
                        subscriber.onError(ex);
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onCompleted() {
                            Logger2.i("onCompleted");
                        }

                        @Override
                        public void onError(Throwable exception) {
                            Logger2.e(exception);
                        }

                        @Override
                        public void onNext(Object object) {
                            shareBitmap((Bitmap) object);
                        }

                        void shareBitmap(Bitmap bitmap) {
                            ShareUtil.shareToWechat(title, content, url, bitmap, scene);
                        }
                    });
        }
    }

    /**
     * Stores the text as a plain-text clip labelled "text". Any failure, including a null context,
     * is caught and logged.
     */
    public static void copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * Returns without reporting when name is null or the copy-link label, when there is no current
     * stream (id <= 0), or when no user is logged in (uid <= 0).
     */
    public static void reportShareSuccess(int requestCode, String name) {
        if(null == name || COPY_LINK_LABEL.equals(name)){
            Logger2.e("copylink不上报了！");
            return;
        }
        long streamId = RtmHandler.getCurrentStreamId();
        if (streamId <= 0) {
            return;
        }
        long uid = LoginSession.getUid();
        if (uid <= 0) {
            return;
        }
        // Only an empty, non-null name reaches this fallback, since null already returned above.
        // The request code decides the label: the Facebook Share offset gives FACEBOOK_LABEL, the
        // Message offset gives MESSENGER_LABEL, and any other code leaves the name empty, so
        // nothing is reported.
        if (TextUtils.isEmpty(name)) {
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
                name = FACEBOOK_LABEL;
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode()) {
                name = MESSENGER_LABEL;
            }
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // The request code is logged in hexadecimal through %x.
        Logger2.d(String.format("sharedOK : %s, reqCode: %x", name, requestCode));

        EventParams eventParams = new EventParams(ShareUtil.SHARE_REWARD_EVENT,
                new EventParams.EventData(streamId, name));
        // The report runs on the io scheduler. Success and failure are only logged, and nothing is
        // retried.
        FpnnClient.reportEvent(null, null, Schedulers.io(), null, eventParams, new SimpleSubscriber<Object>(null) {
            @Override
            public void onNext(Object loginResult) {
                super.onNext(loginResult);
                Logger2.d("report event ok");
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Logger2.e(throwable);
            }
        });
    }

    /**
     * Same as handleShareResult with no callback.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleShareResult(requestCode, resultCode, data, null);
    }

    //分享结果通用处理
    public static void handleShareResult(int requestCode, int resultCode, Intent data, final ShareResultCallback imCallback) {
        // Every result is passed first to the Weibo manager and then to the QQ manager, whatever
        // the request code.
        WeiboShareManager.getInstance().handleShareResult(data, imCallback);
        QqShareManager.getInstance().dispatchActivityResult(requestCode, resultCode, data, imCallback);
    }

    /**
     * A null activity returns. A non-empty title is prepended to text with a space, and a
     * non-empty subject goes in EXTRA_SUBJECT. The chooser has an empty title and uses request
     * code 1998.
     */
    public static void shareTextBySystem(Activity activity, String text, String subject, String title) {
        if (activity == null) return;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if (subject != null && !TextUtils.isEmpty(subject)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (title != null && !TextUtils.isEmpty(title)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, title + " " + text);
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(Intent.createChooser(shareIntent, ""), 1998);
    }

    public static void shareTextBySystemSimple(Activity activity, String text) {
        // Only an empty text is rejected. The body sent is text with one leading space.
        if (TextUtils.isEmpty(text)) return;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, " " + text);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivityForResult(Intent.createChooser(shareIntent, ""), 1998);
    }

    /**
     * Sends only subject and title, with title as the whole text body. FLAG_ACTIVITY_NEW_TASK lets
     * startActivity work when context is not an Activity.
     */
    public static void shareWithSystemChooser(Context context, String subject, String title, Uri uri) {
        if (context == null) return;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        if (subject != null && !TextUtils.isEmpty(subject)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (title != null && !TextUtils.isEmpty(title)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
        }
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * Returns null when the system config, its configData or its web entry is missing. Otherwise
     * the path is built on the web base URL, e.g. base B and uid 42 give B +
     * "/misc/hq/invite?external=1&uid=42", which UrlParamAppender.appendChannel then extends.
     */
    public static String getInviteShareUrl() {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if(systemConfig == null || systemConfig.configData == null || systemConfig.configData.web == null) {
            return null;
        }else {
            String baseUrl = systemConfig.configData.web.toURL(false);
            String shareUrl = UrlParamAppender.appendChannel(baseUrl + "/misc/hq/invite?external=1&uid=" + LoginSession.getUid());
            Logger2.d("ShareURL: " + shareUrl);
            return shareUrl;
        }
    }

    /**
     * Does nothing when no invite URL is available. If starting the share throws, the exception is
     * swallowed and the trace event is not recorded.
     */
    public static void shareInviteLink(Activity activity) {
        String shareUrl = getInviteShareUrl();

        if(TextUtils.isEmpty(shareUrl)) {
            return;
        }

        try {
            shareTextBySystemSimple(activity, shareUrl);
            TraceUtils.traceCustomEvent("invite_button_click", 0L, 0L, "", "", 0L, "profile");
        } catch (Exception e) {
        }
    }
}
