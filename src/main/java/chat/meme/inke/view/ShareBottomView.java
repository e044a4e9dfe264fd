/*
 * Bottom share panel that builds a list of share destinations, shows them in a RecyclerView and
 * runs a platform-specific share routine for each destination. A show call (showWithButtons,
 * showShareView, updateAndShow or showDefault) first builds a ShareBottomViewManager from the
 * given list or from shareAllowed. It then inflates one of three layouts, chosen by whether the
 * screenshot activity is showing and by orientation, binds the title, rule entry and list, and
 * creates the adapter. Settings such as title visibility, rule entry and forced note are kept in
 * fields, so they take effect whether set before or after binding. Each share method records a
 * "biu" trace event when it starts and, on most paths, a "duang" event when it completes, then may
 * slide the panel out, which notifies the hide listener.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.activity.ShowScreenShotActivity;
import chat.meme.inke.adapter.ShareButtonAdapter;
import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.BitmapUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.util.ArrayList;

import rx.Observer;

public class ShareBottomView extends RelativeLayout implements View.OnClickListener {

    /**
     * Created lazily by ensureCallbackManager and reused: the same instance goes to the adapter
     * and to every Facebook and Messenger share call, and getFbcbm exposes it.
     */
    private CallbackManager              callbackManager = null;
    public  RecyclerView                 mRecyclerView;
    /**
     * Replaced in initShareManager with the manager's list; while the screenshot activity is
     * showing, a moment button is inserted at the front.
     */
    private ArrayList<ShareButtonBean>   shareButtons    = new ArrayList<>();
    /**
     * Read only when a show call passes a null list, in which case it goes to
     * ShareBottomViewManager's constructor in place of a button list; updateAndShow overwrites it
     * with its valid argument.
     */
    public  boolean                      shareAllowed    = false;
    private ShareButtonAdapter           shareAdapter    = null;
    private TextView                     titleView;
    private boolean                      showTitle       = true;
    private Context                      mContext;
    private ShareBottomViewManager       shareManager;
    WebShareBean wxShareInfo;
    private View ruleView;
    private OnShareRuleListener   ruleListener;
    private ShareToMomentsListener momentsListener;

    /**
     * biuEventKey names the trace event recorded when a share starts, and duangEventKey the one
     * recorded when it completes; both default to "photo_share" and callers can reassign them.
     */
    public String                                                   biuEventKey        = "photo_share";
    public String                                                   duangEventKey      = "photo_share";
    /**
     * Picks the layout, the layout manager and the compact spacing. inflateAndBind resets it to
     * true and then reads it from a LiveShowActivity context, so a value from setIsPortrait only
     * survives on the compact path.
     */
    private boolean                                                 portrait           = true;
    /**
     * Forced-note settings are cached here so setupPortraitRecycler can apply them to an adapter
     * created after setForceNote or setForceNoteDest was called.
     */
    private ShareBottomViewManager.ShareDestination[]               forceNoteDestinations;
    private boolean                                                 forceNote;
    private boolean                                                 showRuleEntry;
    private boolean                                                 forceNoteFlag;
    private int                                                     forceNoteIndex;

    private OnShareViewHideListener hideListener;

    public ShareBottomView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ShareBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ShareBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public CallbackManager getFbcbm() {
        return callbackManager;
    }


    /**
     * Uses the non-Google variant. A null list makes the manager build its buttons from
     * shareAllowed.
     */
    public void showWithButtons(ArrayList<ShareButtonBean> shareButtons) {
        showShareView(shareButtons, false);
    }

    /**
     * initShareManager must run first because the adapter is built from shareButtons and
     * shareManager. Each path then binds views before creating the adapter, because setRecycler
     * attaches nothing when mRecyclerView was not found.
     */
    public void showShareView(ArrayList<ShareButtonBean> list, boolean useGoogleShare) {
        initShareManager(list);
        if (!ShowScreenShotActivity.isShowing()) {
            inflateAndBind(useGoogleShare);
        } else {
            // The compact layout binds neither the rule entry nor the back-click view, and its
            // adapter is told not to show the award.
            LayoutInflater.from(mContext).inflate(R.layout.photo_share_view, this, true);
            bindViews();
            ensureCallbackManager();
            setupCompactRecycler(useGoogleShare);
        }
    }

    private void inflateAndBind(boolean useGoogleShare) {
        // Reset before reading, so a context that is not a LiveShowActivity always gets the
        // portrait layout.
        portrait = true;
        readPortraitFromActivity();
        if (portrait) {
            inflateShareView();
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.share_view_land, this, true);
        }
        // Rule-entry visibility follows showRuleEntry as it is at bind time; later changes go
        // through setShowRuleEntry.
        bindRuleView();
        bindViews();
        ensureCallbackManager();
        setupPortraitRecycler(useGoogleShare);
    }

    /**
     * This setter, setDirectShareText and setMomentContent forward only when an adapter exists, so
     * calling them before the first show call has no effect.
     */
    public void setValid(boolean valid) {
        if (shareAdapter != null) {
            shareAdapter.setValid(valid);
        }
    }

    public void setTitle(String title) {
        if(titleView!=null) {
            titleView.setText(title);
        }
    }

    public void setDirectShareText(String directShareText) {
        if (shareAdapter != null) {
            shareAdapter.setDirectShareText(directShareText);
        }
    }

    public void setMomentContent(String momentContent) {
        if (shareAdapter != null) {
            shareAdapter.setMomentContent(momentContent);
        }
    }

    /**
     * Unlike the other adapter setters, this one also stores the bean in wxShareInfo before
     * forwarding it.
     */
    public void setWxShareInfo(WebShareBean shareBean) {
        this.wxShareInfo = shareBean;
        if (shareAdapter != null) {
            shareAdapter.setWxShareInfo(shareBean);
        }
    }

    private void setupPortraitRecycler(boolean useGoogleShare) {
        // Applies the cached forced-note fields, so their earlier setter calls are not lost.
        shareAdapter = new ShareButtonAdapter(mContext, shareButtons, shareManager, useGoogleShare, callbackManager);
        shareAdapter.setAnimateAward(forceNoteFlag);
        shareAdapter.setShowAward(forceNote);
        shareAdapter.setForceNoteDest(forceNoteDestinations);
        shareAdapter.setIconRes(forceNoteIndex);
        RecyclerView.LayoutManager layoutManager;
        RecyclerView.ItemDecoration itemDecoration;
        // Portrait gives a single horizontal row with 10px on each side of every item; landscape
        // gives a three-column grid of full-width items with no decoration.
        if (portrait) {
            layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(
                        Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(10, 0, 10, 0);
                }
            };
        } else {
            shareAdapter.setFullWidth(true);
            layoutManager = new GridLayoutManager(mContext, 3);
            itemDecoration = null;
        }
        setRecycler(layoutManager, shareAdapter, itemDecoration);
    }

    private void setupCompactRecycler(boolean useGoogleShare) {
        shareAdapter = new ShareButtonAdapter(mContext, shareButtons, shareManager, useGoogleShare, callbackManager);
        shareAdapter.setShowAward(false);
        // Half of 20dp (portrait) or 28dp (landscape), converted to pixels, goes on each side of
        // an item, so neighbours are separated by about the full amount. Integer division drops
        // one pixel when the converted value is odd; for example, 61px becomes 30px per side.
        int px = ScreenUtils.dpToPxWithAppContext(portrait ? 20.0f : 28.0f) / 2;
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(px, 0, px, 0);
            }
        };
        setRecycler(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false), shareAdapter, itemDecoration);
    }

    private void initShareManager(ArrayList<ShareButtonBean> shareButtonList) {
        // A null list makes the manager derive its buttons from shareAllowed; otherwise it uses
        // the given list.
        if (shareButtonList == null) {
            shareManager = new ShareBottomViewManager(shareAllowed);
        } else {
            shareManager = new ShareBottomViewManager(shareButtonList);
        }
        shareButtons = shareManager.getShareButtons();
        if (ShowScreenShotActivity.isShowing()) {
            // Index 0 puts the moment destination first in the row that the compact screenshot
            // layout shows.
            shareButtons.add(0, new ShareButtonBean(ShareBottomViewManager.ShareDestination.MOMENT, R.drawable.icon_share_dynamic, R.string.moment_title));
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.share_view_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.share_view_bottom);
        // Reapplies the cached title visibility to the newly found title view.
        setShowTitle(showTitle);
    }

    /**
     * Kept for views inflated later, which get the same visibility when bound.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        if (titleView != null) {
            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
    }



    private void setRecycler(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter shareAdapter, RecyclerView.ItemDecoration itemDecoration) {
        // If the inflated layout has no list view, nothing is attached, and decoration, layout
        // manager and adapter are all skipped together.
        if (mRecyclerView != null) {
            if (itemDecoration != null) {
                mRecyclerView.addItemDecoration(itemDecoration);
            }
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(shareAdapter);
        }
    }

    private void inflateShareView() {
        LayoutInflater.from(mContext).inflate(R.layout.share_view, this, true);
        // Tapping the back area outside the panel goes through onClick to hideIfShown.
        View backView = findViewById(R.id.share_back_click_view);
        if (backView != null) {
        	backView.setOnClickListener(this);
        }
    }

    private void bindRuleView() {
        ruleView = findViewById(R.id.share_view_rule_iv);
        if (ruleView != null) {
            ruleView.setOnClickListener(this);
            ruleView.setVisibility(showRuleEntry ? VISIBLE : GONE);
        }
    }

    private void readPortraitFromActivity() {
        Context context = getContext();
        // Only a LiveShowActivity reports orientation; any other context keeps the current value.
        if (context instanceof LiveShowActivity) {
            portrait = ((LiveShowActivity) context).isPortrait();
        }
    }

    /**
     * The first call builds and binds everything through showWithButtons. Later calls only refresh
     * the existing adapter; they do not read list, and the manager that already exists is not
     * rebuilt with the new shareAllowed.
     */
    public void updateAndShow(boolean animate, boolean valid, ArrayList<ShareButtonBean> list) {
        shareAllowed = valid;
        if (shareManager == null) {
            showWithButtons(list);
        } else {
            if (shareAdapter != null) {
                shareAdapter.notifyDataSetChanged();
            }
        }
        setVisibility(VISIBLE);
        if (animate) {
            // The slide-in starts after the view is made visible, so the animation is drawn.
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
            startAnimation(anim);
        }
    }

    public void showWithoutList(boolean animate, boolean valid) {
        updateAndShow(animate, valid, null);
    }

    public void showDefault(boolean animate) {
        // Default buttons are built only on the first show. The album title is set only outside
        // screenshot mode, where a title view exists.
        if (shareManager == null) {
            showWithButtons(ShareBottomViewManager.buildDefaultShareButtons());
        }
        if (!ShowScreenShotActivity.isShowing()) {
            setTitle(getContext().getString(R.string.meme_photo_album_share_title));
        }
        setVisibility(View.VISIBLE);
        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
            startAnimation(anim);
        }
    }

    public void hideView(boolean animate) {
        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
            startAnimation(anim);
        }
        // Visibility becomes GONE right after the slide-out starts. The hide listener is notified
        // on every call, even when the panel was already hidden; hideIfShown is the guarded path.
        setVisibility(View.GONE);
        if (hideListener != null) {
            hideListener.onShareViewHide();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void ensureCallbackManager() {
        if (callbackManager == null) {
            callbackManager = ShareUtil.createCallbackManager();
        }
    }

    /**
     * title is passed on as shareFacebookLink's imageUrl and description as its url, so an empty
     * description ends the call after only the start event.
     */
    public void shareToFacebook(final long userId, String title, String description, Activity activity) {
        shareToFacebookWithHide(userId, title, description, activity, true);
    }

    public void shareToFacebookWithHide(final long userId, String title, String description, Activity activity, boolean hide) {
        shareFacebookLink(userId, "", "", title, description, activity, hide);
    }

    public void shareFacebookLink(final long userId, String albumDesc, String albumPassword, String imageUrl, String url, Activity activity, boolean hide) {
        // The start event is recorded before the url check, so an empty url traces a start, shares
        // nothing and leaves the panel shown.
        TraceUtils.traceCustomEvent(biuEventKey, userId, 0, "fb", "biu", 0, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ensureCallbackManager();
        Logger2.d("share getUrl %s", url);
        // The callback manager must exist before this call because the Facebook SDK delivers the
        // result through it. The url gets the channel parameter appended.
        ShareUtil.shareFacebookLink(activity, albumDesc, albumPassword, UrlParamAppender.appendChannel(url), null, null, imageUrl, callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.d("share success");
                // Failures while toasting or tracing are swallowed so that notifyShareResult still
                // reports success.
                try {
                    new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.share_success)).show();
                    TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "fb", "duang", 0, "");
                } catch (Exception ignored) {
                }
                ShareActivity.notifyShareResult("Facebook", true);
            }

            @Override
            public void onCancel() {
                Logger2.d("share cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                try {
                    Toast.makeText(StreamingApplication.getInstance(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    Logger2.e("facebook shared failed : %s", error.getMessage());
                } catch (Exception ignored) {
                }
                ShareActivity.notifyShareResult("Facebook", false);
            }
        });

        // The panel hides as soon as the share dialog is launched, before the callback reports a
        // result.
        if (hide) {
            hideView(true);
        }
    }


    public void shareToMessenger(long userId, String title, String url, Activity activity) {
        shareToMessengerWithHide(userId, title, url, activity, true);
    }

    public void shareToMessengerWithHide(final long userId, String title, String url, Activity activity, boolean hide) {
        Logger2.e("shareToMessenger:" + title + ":" + url);
        TraceUtils.traceCustomEvent(biuEventKey, userId, 0, "fb_msg", "biu", 0, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ensureCallbackManager();
        // Same flow as the Facebook link share, but through the dialog, with "fb_msg" trace labels
        // and a "Messenger" result. A cancel reports nothing.
        ShareUtil.shareFacebookDialog(activity, UrlParamAppender.appendChannel(url), title, callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.d("shared success");
                new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.share_success)).show();
                TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "fb_msg", "duang", 0, "");
                ShareActivity.notifyShareResult("Messenger", true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Logger2.e("shared failed %s", error.getMessage());
                ShareActivity.notifyShareResult("Messenger", false);
            }
        });

        if (hide) {
            hideView(true);
        }
    }


    /**
     * title is passed on as shareToLineWithHide's url, so an empty title ends the call after the
     * start event.
     */
    public void shareToLine(final long userId, String title, Activity activity, String albumDesc, String albumPassword) {
        shareToLineWithHide(userId, title, activity, albumDesc, albumPassword, true);
    }

    public void shareToLineWithHide(final long userId, final String url, Activity activity, String albumDesc, String albumPassword, boolean hide) {
        Logger2.e("shareToLine url:" + url);
        TraceUtils.traceCustomEvent(biuEventKey, userId, 0, "line", "biu", 0, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The completion event depends on the boolean returned by ShareUtil; the panel hides
        // whether or not it succeeded.
        boolean success = ShareUtil.shareToLineText(activity, url, albumPassword);
        if (success) {
            TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "line", "duang", 0, "");
        }
        if (hide) {
            hideView(true);
        }
    }

    public void shareToInstagram(final long userId, String imageUri, Activity activity) {
        shareToInstagramWithHide(userId, imageUri, activity, true);
    }

    public void shareToInstagramWithHide(final long userId, String imageUri, Activity activity, boolean hide) {
        TraceUtils.traceCustomEvent(biuEventKey, userId, 0, "instagram", "biu", 0, "");
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        // The completion event is recorded after this call without checking a result, and after
        // the panel has hidden.
        ShareUtil.shareImageUriToInstagram(activity, imageUri);
        if (hide) {
            hideView(true);
        }
        TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "instagram", "duang", 0, "");
    }

    public void shareToWechat(ShareUtil.WechatScene scene, long userId, String title, String desc, String shareUrl, Activity activity) {
        shareToWechatWithHide(scene, userId, title, desc, shareUrl, activity, true);
    }

    public void shareToWechatWithHide(ShareUtil.WechatScene scene, final long userId, String title, String desc, final String shareUrl, Activity activity, boolean hide) {
        String eventKey;
        // The scene picks only the start-event label: SESSION gives "wechat" and any other scene
        // gives "wechat_timeline". The completion event is always labelled "wechat".
        if (scene == ShareUtil.WechatScene.SESSION) {
            eventKey = "wechat";
        } else {
            eventKey = "wechat_timeline";
        }
        TraceUtils.traceCustomEvent(biuEventKey, userId, 0, eventKey, "biu", 0, "");
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        // The app name is the first argument, and title falls back to the app name when empty.
        ShareUtil.shareToWechatWithImageUrl(AppUtils.getAppName(), TextUtils.isEmpty(title) ? AppUtils.getAppName() : title, shareUrl, desc, scene);
        if (hide) {
            hideView(true);
        }
        TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "wechat", "duang", 0, "");
    }

    public void shareToWechatTitled(ShareUtil.WechatScene scene, long userId, String title, String desc, String shareTitle, String shareUrl) {
        shareToWechatTitledWithHide(scene, userId, title, desc, shareTitle, shareUrl, true);
    }

    public void shareToWechatTitledWithHide(ShareUtil.WechatScene scene, final long userId, String title, String desc, String shareTitle, String shareUrl, boolean hide) {
        String eventKey;
        if (scene == ShareUtil.WechatScene.SESSION) {
            eventKey = "wechat";
        } else {
            eventKey = "wechat_timeline";
        }
        TraceUtils.traceCustomEvent(biuEventKey, userId, 0, eventKey, "biu", 0, "");
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        // title and desc each fall back to the app name when empty; shareTitle is passed on
        // unchanged.
        ShareUtil.shareToWechatWithImageUrl(TextUtils.isEmpty(title) ? AppUtils.getAppName() : title, TextUtils.isEmpty(desc) ? AppUtils.getAppName() : desc, shareUrl, shareTitle, scene);
        if (hide) {
            hideView(true);
        }
        TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "wechat", "duang", 0, "");
    }

    public void shareToWechatImage(ShareUtil.WechatScene scene, long userId, String title, String desc, int shareImageResId, String shareUrl) {
        shareToWechatImageWithHide(scene, userId, title, desc, shareImageResId, shareUrl, true);
    }

    public void shareToWechatImageWithHide(ShareUtil.WechatScene scene, final long userId, String title, String desc, int shareImageResId, String shareUrl, boolean hide) {
        String eventKey;
        if (scene == ShareUtil.WechatScene.SESSION) {
            eventKey = "wechat";
        } else {
            eventKey = "wechat_timeline";
        }
        TraceUtils.traceCustomEvent(biuEventKey, userId, 0, eventKey, "biu", 0, "");
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        // Same fallbacks as the titled share, but the image comes from a drawable resource id
        // instead of a url.
        ShareUtil.shareToWechatWithResource(TextUtils.isEmpty(title) ? AppUtils.getAppName() : title, TextUtils.isEmpty(desc) ? AppUtils.getAppName() : desc, shareUrl, shareImageResId, scene);
        if (hide) {
            hideView(true);
        }
        TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "wechat", "duang", 0, "");
    }

    public void shareToQq(final Activity activity, String shareUrl, String title, String content, String imagePath, boolean hide) {
        // QQ and Weibo take the user id from PersonalInfoHandler instead of a parameter and skip
        // the empty-url check. Each records one "biu" event under duangEventKey and no completion
        // event.
        long eventId = PersonalInfoHandler.getUserInfo().getUid();
        TraceUtils.traceCustomEvent(duangEventKey, eventId, 0, "qq", "biu", 0, "");
        ShareUtil.shareViaPlatform(activity, UrlParamAppender.appendChannel(shareUrl), title, content, imagePath);
        if (hide) {
            hideView(true);
        }
    }

    public void shareToWeibo(final Activity activity, String title, String content, String shareUrl, String imagePath, boolean hide) {
        long eventId = PersonalInfoHandler.getUserInfo().getUid();
        TraceUtils.traceCustomEvent(duangEventKey, eventId, 0, "weibo", "biu", 0, "");
        ShareUtil.shareToSocialPlatform(activity, title, content, UrlParamAppender.appendChannel(shareUrl), imagePath);
        if (hide) {
            hideView(true);
        }
    }

    public void shareToTwitter(final Activity activity, String title, String shareUrl, String imagePath) {
        shareToTwitterWithHide(activity, title, shareUrl, imagePath, true);
    }

    public void shareToTwitterWithHide(final Activity activity, final String title, final String shareUrl, final String path, boolean hide) {
        long myId = PersonalInfoHandler.getUserInfo().getUid();
        TraceUtils.traceCustomEvent(biuEventKey, myId, 0, "twitter", "biu", 0, "");

        // A network path is first turned into a Uri by BitmapUtils.shareImage, and the image share
        // plus the completion event run in onNext. An empty or non-network path goes straight to a
        // text share that receives the path.
        if (!TextUtils.isEmpty(path)) {
            if (com.facebook.common.util.UriUtil.isNetworkUri(com.facebook.common.util.UriUtil.parseUriOrNull(path))) {
                Observer<Uri> observer = new Observer<Uri>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.e(e);
                    }

                    @Override
                    public void onNext(Uri uri) {
                        ShareUtil.shareToTwitterImage(activity, title, UrlParamAppender.appendChannel(shareUrl), uri);
                        long uid = PersonalInfoHandler.getUserInfo().getUid();
                        TraceUtils.traceCustomEvent(duangEventKey, uid, 0, "twitter", "duang", 0, "");
                    }
                };
                // The image share is asynchronous, so with hide true the panel slides out before
                // onNext runs; a failure only logs and records no completion event.
                BitmapUtils.shareImage(path, observer);
            } else {
                ShareUtil.shareToTwitterText(activity, title, UrlParamAppender.appendChannel(shareUrl), path);
                long uid = PersonalInfoHandler.getUserInfo().getUid();
                TraceUtils.traceCustomEvent(duangEventKey, uid, 0, "twitter", "duang", 0, "");
            }
        } else {
            ShareUtil.shareToTwitterText(activity, title, UrlParamAppender.appendChannel(shareUrl), path);
            long uid = PersonalInfoHandler.getUserInfo().getUid();
            TraceUtils.traceCustomEvent(duangEventKey, uid, 0, "twitter", "duang", 0, "");
        }

        if (hide) {
            hideView(true);
        }
    }

    public void shareToWhatsapp(Activity activity, String imagePath, String title, String shareUrl, boolean hide) {
        long uid = PersonalInfoHandler.getUserInfo().getUid();
        TraceUtils.traceCustomEvent(biuEventKey, uid, 0, "whatsapp", "biu", 0, "");
        // Shares the image with the R.string.text_share text and shareUrl. A false result shows a
        // failure toast; otherwise the completion event is recorded. The panel hides in both
        // cases.
        boolean success = ShareUtil.shareImageToWhatsApp(activity, imagePath, getResources().getString(R.string.text_share), shareUrl);
        if (!success) {
            MemeToast tt = new MemeToast(activity, activity.getString(R.string.share_failure));
            tt.show();
        } else {
            long userId = PersonalInfoHandler.getUserInfo().getUid();
            TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "whatsapp", "duang", 0, "");
        }

        if (hide) {
            hideView(true);
        }
    }

    public void shareToWhatsappText(Activity activity, String imagePath, String title, String shareText, String shareUrl, boolean hide) {
        long uid = PersonalInfoHandler.getUserInfo().getUid();
        TraceUtils.traceCustomEvent(biuEventKey, uid, 0, "whatsapp", "biu", 0, "");
        // Without an image path, only text is sent, built as title, newline, shareText; for
        // example "Hi" and "Join us" give "Hi\nJoin us". The completion event is recorded only on
        // a successful image share.
        if (TextUtils.isEmpty(imagePath)) {
            if (!ShareUtil.shareTextToWhatsApp(activity, title + "\n" + shareText, shareUrl)) {
                MemeToast tt = new MemeToast(activity, activity.getString(R.string.share_failure));
                tt.show();
            }
        } else {
            if (!ShareUtil.shareImageToWhatsApp(activity, imagePath, title + "\n" + shareText, shareUrl)) {
                MemeToast tt = new MemeToast(activity, activity.getString(R.string.share_failure));
                tt.show();
            } else {
                long userId = PersonalInfoHandler.getUserInfo().getUid();
                TraceUtils.traceCustomEvent(duangEventKey, userId, 0, "whatsapp", "duang", 0, "");
            }
        }
        if (hide) {
            hideView(true);
        }
    }

    public void setShareToMomentsListener(ShareToMomentsListener listener) {
        this.momentsListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The back area hides the panel only when it is showing. The rule icon is forwarded to
        // ruleListener, and without a listener the tap does nothing.
        switch (v.getId()) {
            case R.id.share_back_click_view:
                hideIfShown();
                break;
            case R.id.share_view_rule_iv:
                if (ruleListener != null) {
                    ruleListener.onRuleClick(v);
                }
                break;
        }

    }

    private void hideIfShown() {
        if (!isShowing()) return;
        hideView(true);
    }

    public void setIsPortrait(boolean isPortrait) {
        portrait = isPortrait;
    }

    public void setShowRuleEntry(boolean showRuleEntry) {
        // Cached so bindRuleView applies it to a rule view inflated later, and applied now if one
        // is already bound.
        this.showRuleEntry = showRuleEntry;
        if (ruleView != null) {
            ruleView.setVisibility(showRuleEntry ? VISIBLE : GONE);
        }
    }

    /**
     * iconRes is stored in forceNoteIndex and passed to the adapter's setIconRes. All three values
     * are cached for an adapter created later and forwarded now if one exists.
     */
    public void setForceNote(boolean force, boolean animate, int iconRes) {
        this.forceNote = force;
        this.forceNoteFlag = animate;
        this.forceNoteIndex = iconRes;
        if (shareAdapter != null) {
            shareAdapter.setShowAward(force);
            shareAdapter.setIconRes(forceNoteIndex);
            shareAdapter.setAnimateAward(animate);
        }
    }


    public void setOnShareRuleListener(OnShareRuleListener listener) {
        this.ruleListener = listener;
    }

    /**
     * Called with no arguments, it stores an empty array; the array is forwarded now and again
     * when a later portrait adapter is built.
     */
    public void setForceNoteDest(ShareBottomViewManager.ShareDestination... destinations) {
        forceNoteDestinations = destinations;
        if (shareAdapter != null) {
            shareAdapter.setForceNoteDest(destinations);
        }
    }

    public void setOnShareViewHideListener(OnShareViewHideListener listener) {
        hideListener = listener;
    }

    public interface OnShareRuleListener {
        public void onRuleClick(View view);
    }

    public interface OnShareViewHideListener {
        void onShareViewHide();
    }

    public interface ShareToMomentsListener {
        public void onShareToMomentsClick();
    }

}
