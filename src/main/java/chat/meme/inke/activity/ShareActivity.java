/*
 * Shows a bottom share sheet for either a moment or web share data, both passed as JSON in the
 * "data" extra. onCreate decodes the payload according to the "from" code, configures the share
 * view and its analytics event keys, and closes on any touch of the root view. Moment shares are
 * carried out in OnEvent when a share button event arrives, after which the screen closes.
 * onActivityResult routes results to a toast or the Facebook callback manager, and
 * notifyShareResult reports an outcome to a web listener held weakly in static state.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.web.ActivityWebEventListener;

import com.facebook.CallbackManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class ShareActivity extends BaseActivity {


    /**
     * Static and weak, so this class does not keep the listener alive; notifyShareResult does
     * nothing when it was never set or has been collected.
     */
    public static WeakReference<ActivityWebEventListener> callbackRef;

    public static final String BI_SHARE_CLICK_EVENT_KEY = "biShareClickEvent";
    public static final String BI_SHARE_SUCCESS_EVENT_KEY = "biShareSuccessEvent";

    /**
     * After a successful onCreate exactly one of shareData and userMoment is set, chosen by the
     * from code.
     */
    WebShareBean shareData;
    UserMoment userMoment;

    @BindView(R.id.root_view) View root_view;
    @BindView(R.id.bottom_share_view) ShareBottomView bottom_share_view;

    public static void notifyShareResult(String channelName, boolean success) {
        ActivityWebEventListener listener = callbackRef == null ? null : callbackRef.get();
        if (listener != null) {
            // For channel "x" and success true this sends {"channel":"x", "success": true}; the
            // name is inserted as is.
            listener.sendResultToJs(
                    String.format("{\"channel\":\"%s\", \"success\": %s}", channelName, success));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String extra = intent.getStringExtra("data");
        int from = intent.getIntExtra("from", 0);

        // A null or empty payload closes the screen before any view is inflated.
        if (TextUtils.isEmpty(extra)) {
            finish();
            return;
        }

        Logger2.d("onCreate %s", extra);

        // 1001: a moment is shared, anything else carries a web share bean
        if (from == 1001) {
            userMoment = JsonUtils.fromJson(extra, UserMoment.class);
            if (userMoment == null) {
                Logger2.e("finish");
                finish();
                return;
            }
        } else {
            shareData = JsonUtils.fromJson(extra, WebShareBean.class);
            if (shareData == null) {
                Logger2.e("finish");
                finish();
                return;
            }
        }

        // Zero resource ids turn off the enter transition animation.
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);

        // Any touch reaching the root view closes the screen and consumes the event.
        root_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

        // Web shares get buttons built from the bean; moment shares get the default set, whose
        // clicks are handled through OnEvent.
        if (from != 1001) {
            bottom_share_view.updateAndShow(true, false, ShareBottomViewManager.buildShareButtonsFromWeb(shareData));
        } else {
            bottom_share_view.showDefault(true);
        }

        bottom_share_view.setTitle(getString(R.string.share_with_friends));
        // Only web shares set WeChat info, the direct share text and, for HQ shares, the moment
        // content.
        if (shareData != null) {
            bottom_share_view.setWxShareInfo(shareData);

            bottom_share_view.setDirectShareText(shareData.getUrl());

            if (shareData.isHqShare) {
                bottom_share_view.setMomentContent(getString(R.string.hq_share));
            }
        }

        setStatusBarViewEnabled(false);

        String biBtnKey = intent.getStringExtra(BI_SHARE_CLICK_EVENT_KEY);
        String biSuccessKey = intent.getStringExtra(BI_SHARE_SUCCESS_EVENT_KEY);

        // When no success key is passed, both keys fall back to "photo_share", discarding any
        // click key that was given.
        if (TextUtils.isEmpty(biSuccessKey)) {
            biBtnKey = "photo_share";
            biSuccessKey = "photo_share";
        }

        bottom_share_view.biuEventKey = biBtnKey;
        bottom_share_view.duangEventKey = biSuccessKey;
    }

    @Subscribe
    public void OnEvent(Events.ShareButtonClickEvent shareUrlEvent) {
        // Web shares return here without closing, since this handler acts only for moments.
        if (userMoment == null) return;
        try {
            // Every branch reads the first photo URL, so an empty photo list or any other failure
            // throws inside the switch; it is logged and the screen still closes below.
            switch (shareUrlEvent.destination) {
                case WeChatSession:
                    bottom_share_view.shareToWechat(ShareUtil.WechatScene.SESSION, PersonalInfoHandler.getUserInfo().getUid(), userMoment.getContent(), userMoment.getPhotoUrls().get(0), userMoment.shareUrlWechat, this);
                    break;
                case WeChatTimeline:
                    bottom_share_view.shareToWechat(ShareUtil.WechatScene.TIMELINE, PersonalInfoHandler.getUserInfo().getUid(), userMoment.getContent(), userMoment.getPhotoUrls().get(0), userMoment.shareUrlWechat, this);
                    break;
                case WeiBo:
                    bottom_share_view.shareToWeibo(this, AppUtils.getAppName(), userMoment.getContent(), userMoment.getShareUrl(), userMoment.getPhotoUrls().get(0), true);
                    break;
                case Facebook:
                    bottom_share_view.shareToFacebook(PersonalInfoHandler.getUserInfo().getUid(), userMoment.getPhotoUrls().get(0), userMoment.shareUrl, this);
                    break;
                case Messenger:
                    bottom_share_view.shareToMessenger(PersonalInfoHandler.getUserInfo().getUid(), userMoment.getPhotoUrls().get(0), userMoment.shareUrl, this);
                    break;
                case Whatsapp:
                    bottom_share_view.shareToWhatsapp(this, userMoment.getPhotoUrls().get(0), userMoment.getContent(), userMoment.getShareUrl(), true);
                    break;
                case Instagram:
                    bottom_share_view.shareToInstagram(PersonalInfoHandler.getUserInfo().getUid(), userMoment.getPhotoUrls().get(0), this);
                    break;
                case QQ:
                    bottom_share_view.shareToQq(this, userMoment.shareUrlWechat, AppUtils.getAppName(), userMoment.getPhotoUrls().get(0), userMoment.getContent(), true);
                    break;
                case Twitter:
                    bottom_share_view.shareToTwitter(this, "", userMoment.getShareUrl(), userMoment.getPhotoUrls().get(0));
                    break;
                case LINE:
                    bottom_share_view.shareToLine(PersonalInfoHandler.getUserInfo().getUid(), userMoment.shareUrl, this, userMoment.getNickname(), userMoment.getContent());
                    break;
            }

        } catch (Exception e) {
            Logger2.e(e);
        }

        // Runs for every destination, including any the switch does not handle.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7001 reports the share outcome; other results may belong to Facebook
        if (requestCode != 7001) {
            // If the Facebook manager consumes the result, the superclass call is skipped;
            // otherwise control falls through to super.
            CallbackManager fbcbm = bottom_share_view.getFbcbm();
            if (fbcbm != null) {
                if (fbcbm.onActivityResult(requestCode, resultCode, data))
                    return;
            }
        } else {
            // Any result code other than RESULT_OK, including a cancel, shows the failure toast.
            boolean isSuccess = resultCode == Activity.RESULT_OK;
            MemeToast toast = new MemeToast(this,
                    getString(isSuccess ? R.string.share_success : R.string.share_failure));
            toast.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
