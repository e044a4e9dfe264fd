/*
 * Shows a captured screenshot in a borderless window and shares it to the destination the user
 * picks in the bottom share bar. In landscape the window becomes a centred box; in portrait the
 * image view keeps a fixed width-to-height ratio. A pick arrives as an EventBus
 * ShareDestinationEvent while the activity is resumed. The first pick uploads the file and stores
 * the returned PhotoAlbumInfo, and that upload's success, or any later pick, goes through
 * dispatchShare to one per-destination method. Every per-destination method except the moments one
 * returns early while photoAlbumInfo is null. Facebook and Messenger results come back through
 * onActivityResult via the shared CallbackManager.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.OperatePhotoResponse;
import chat.meme.inke.bean.response.PhotoAlbumInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.manager.PhotoAlbumManager;
import chat.meme.inke.moments.publish.PublishImagesLauncher;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenShotHelper;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.view.MemeToast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShowScreenShotActivity extends Activity implements ShareBottomView.ShareToMomentsListener{

    /**
     * Intent extra keys written by createIntent; the file path is read in onCreate, while title
     * and shareUrl are read only when building the Twitter and Weibo share text.
     */
    private static final String KEY_FILE_PATH = "file";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SHARE_URL = "shareUrl";

    @BindView(R.id.imageView)
    MeMeDraweeView imageView;
    @BindView(R.id.close_button)
    View closeButton;
    @BindView(R.id.bottom_share_view)
    ShareBottomView shareBottomView;

    /**
     * Static, so it is shared by every instance rather than kept per activity: onCreate and
     * onResume set it true and onPause sets it false, and isShowing reports the last value
     * written.
     */
    static boolean showing;

    public static boolean isShowing() {
        return showing;
    }

    /**
     * The file path is decoded for the preview, uploaded on the first share, and passed directly
     * to Twitter and the moments editor; title and shareUrl only fill the share text.
     */
    public static Intent createIntent(Context context, String file, String title, String shareUrl) {
        Intent intent = new Intent(context, ShowScreenShotActivity.class);
        intent.putExtra(KEY_FILE_PATH, file);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SHARE_URL, shareUrl);
        return intent;
    }

    /**
     * Screenshot path from the intent; it may be null, in which case no preview is loaded, but the
     * share paths still use it as it is.
     */
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_screen_shot);
        ButterKnife.bind(this);
        // Orientation is read once here, and both the share bar layout and the image sizing below
        // depend on it.
        boolean isPotrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        showing = true;
        shareBottomView.setShareToMomentsListener(this);
        shareBottomView.setIsPortrait(isPotrait);
        shareBottomView.setShowTitle(false);

        // In landscape the window shrinks to the screen minus 64 dp across and 40 dp down, and the
        // image fills it; for example, if dpToPxWithAppContext returns 128 and 80 on a 1920 by
        // 1080 screen, the box is 1792 by 1000 px.
        if (!isPotrait) {
            int windowWith = ScreenUtils.getScreenLongSide() - ScreenUtils.dpToPxWithAppContext(64);
            int windowHeight = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPxWithAppContext(40);
            setWindowSize(windowWith, windowHeight);
            imageView.getLayoutParams().width = windowWith;
            imageView.getLayoutParams().height = windowHeight;
        } else {
            imageView.setAspectRatio(0.55f);
        }

        filePath = getIntent().getStringExtra(KEY_FILE_PATH);
        if (filePath != null) {
            // With inJustDecodeBounds only the header is read, so outWidth and outHeight are
            // filled without decoding pixels; a 1080 by 1920 screenshot gives a ratio of 0.5625
            // and a requested size of 864 by 1536, which is 80 percent of each side.
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, option);
            float ratio = option.outWidth * 1.0f / option.outHeight;
            ImageLoader.with(imageView)
                    .aspectRatio(ratio)
                    .resize((int) (option.outWidth * 0.8f), (int) (option.outHeight * .8f))
                    .load(filePath);

        }
        // A non-null saved uri means the screenshot was also written out, so a toast confirms it
        // 600 ms after creation.
        boolean isSaved = ScreenShotHelper.getSavedUri() != null;
        if (isSaved) {
            StreamingApplication.mainHandler.postDelayed(() -> showToast(R.string.snapshot_saved), 600);
        }

    }

    /**
     * Alters the activity window's own layout params, so the whole window, not just a view,
     * becomes a centred w by h px box.
     */
    private void setWindowSize(int w, int h) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }


    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
        try {
            // Share events are delivered only between onResume and onPause; registration is
            // wrapped because EventBus throws when the same subscriber is registered twice.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        showing = false;
        try {
            // Unregisters only if the register call in onResume succeeded.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Evicting the file's uri from Fresco's caches makes a later load of the same path decode
        // the file again instead of reusing this image.
        if (StringUtils2.isNotEmpty(filePath)) com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(ImageLoader.toUri(filePath));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Click handler with an empty body, so a click routed here is consumed with no effect.
     */
    public void doNothing(View view) {
    }

    public void onClose(View v) {
        finish();
    }

    /**
     * The last destination picked; it is kept so that an upload started from OnEvent can dispatch
     * it once the server answers.
     */
    Events.ShareDestinationEvent shareEvent;

    /**
     * MOMENT publishes the local file, and WhatsApp shares the uploaded url with empty text after
     * its own null check; a destination outside these cases does nothing.
     */
    private void dispatchShare() {
        switch (shareEvent.destination) {
            case MOMENT:
                onShareToMomentsClick();
                break;
            case Facebook:
                shareFacebook();
                break;
            case LINE:
                shareLine();
                break;
            case Messenger:
                shareMessenger();
                break;
            case Instagram:
                shareInstagram();
                break;
            case Twitter:
                shareTwitter();
                break;
            case WeChatSession:
                shareWechat(ShareUtil.WechatScene.SESSION);
                break;
            case QQ:
                shareQq();
                break;
            case WeiBo:
                shareWeibo();
                break;
            case WeChatTimeline:
                shareWechat(ShareUtil.WechatScene.TIMELINE);
                break;
            case Whatsapp:
                if (photoAlbumInfo != null)
                    shareBottomView.shareToWhatsapp(this, photoAlbumInfo.getUrl(), "", "", false);
        }
    }

    /**
     * Formats twitter_live_share from the nickname and the title and shareUrl extras, then shares
     * the local file rather than the uploaded url; photoAlbumInfo only gates the call.
     */
    public void shareTwitter() {
        if (photoAlbumInfo == null) {
            return;
        }
        String text = getResources().getString(R.string.twitter_live_share, PersonalInfoHandler.getUserInfo().getNickName(), getIntent().getStringExtra(KEY_TITLE), getIntent().getStringExtra(KEY_SHARE_URL));
        ShareUtil.shareToTwitter(this, text, "", filePath);
    }

    /**
     * Server record of the uploaded screenshot; it stays null until an upload succeeds, and after
     * that every share reuses it without uploading again.
     */
    PhotoAlbumInfo photoAlbumInfo;

    @Subscribe
    public void OnEvent(Events.ShareDestinationEvent event) {
        shareEvent = event;
        if (photoAlbumInfo == null) {
            uploadScreenShot();
        } else {
            dispatchShare();
        }
        shareBottomView.setValid(false);
        StreamingApplication.mainHandler.postDelayed(() -> shareBottomView.setValid(true), 3000);
    }

    public void uploadScreenShot() {
        new PhotoAlbumInfo(PersonalInfoHandler.getUserInfo().getUid(), filePath, 0, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), true);
        // observeOn delivers these callbacks on the main thread, so they can set photoAlbumInfo
        // and show toasts directly, while subscribeOn runs the request on an io thread.
        SimpleSubscriber subscriber = new SimpleSubscriber(StreamingApplication.getInstance()) {
            @Override
            public void onNext(Object value) {
                handleUploadResponse((OperatePhotoResponse) value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
                showToast(R.string.meme_photo_album_upload_failed);
            }

            public void handleUploadResponse(OperatePhotoResponse value) {
                super.onNext(value);
                // Only error code 0 with non-null data counts as success; any other answer shows
                // the failure toast and leaves photoAlbumInfo null, so the next pick uploads
                // again.
                if (value.getErrorCode() == 0 && value.getData() != null) {
                    TraceUtils.traceCustomEvent("photo_upload", 0, 0, "", "", 1, "");
                    photoAlbumInfo = value.getData();
                    dispatchShare();
                } else {
                    showToast(R.string.meme_photo_album_upload_failed);
                }
            }
        };

        MultipartBody.Part part = PhotoAlbumManager.createFilePart("file", filePath);
        ConfigClient.getInstance().postPhoto(part).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    public void showToast(@StringRes int resId) {
        final MemeToast memeToast = new MemeToast(this, this.getString(resId));
        memeToast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ShareUtil, and also to the CallbackManager once a Facebook or
        // Messenger share has created it; request code 7001 additionally shows a success toast on
        // RESULT_OK and a failure toast otherwise.
        ShareUtil.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 7001) {
            MemeToast memeToast = new MemeToast(this, getString(resultCode == RESULT_OK ? R.string.share_success : R.string.share_failure));
            memeToast.show();
        }
    }

    /**
     * Created lazily by the first Facebook or Messenger share and shared by both, because
     * onActivityResult has to hand results to the same manager the dialog was given.
     */
    private CallbackManager callbackManager = null;

    private void initCallbackManager() {
        if (callbackManager == null) {
            callbackManager = ShareUtil.createCallbackManager();
        }
    }

    public void shareFacebook() {
        // The start event is traced before the null check, so it is recorded even when no upload
        // exists; the uploaded url serves as both the link and the image, and failures inside the
        // success toast and trace are ignored.
        TraceUtils.traceCustomEvent("photo_share", LoginSession.getUid(), 0, "fb", "biu", 0, "");
        if (photoAlbumInfo == null) {
            return;
        }
        initCallbackManager();
        Logger2.d("share getUrl %s", photoAlbumInfo.getUrl());
        ShareUtil.shareFacebookLink(this, null, null, photoAlbumInfo.getUrl(), null, null, photoAlbumInfo.getUrl(),

                callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Logger2.d("share success");
                        try {
                            MemeToast memeToast = new MemeToast(getApplicationContext(), getString(R.string.share_success));
                            memeToast.show();
                            TraceUtils.traceCustomEvent("photo_share", LoginSession.getUid(), 0, "fb", "duang", 0, "");
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger2.d("share cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        try {
                            Toast.makeText(ShowScreenShotActivity.this, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            Logger2.e("facebook shared failed : %s", exception.getMessage());
                        } catch (Exception e) {

                        }
                    }
                });
    }

    public void shareMessenger() {
        TraceUtils.traceCustomEvent("photo_share", LoginSession.getUid(), 0, "fb_msg", "biu", 0, "");
        if (photoAlbumInfo == null) {
            return;
        }
        initCallbackManager();
        // Follows the same pattern as shareFacebook but through the Messenger dialog; a cancel is
        // ignored here.
        ShareUtil.shareFacebookDialog(this, photoAlbumInfo.getUrl(), photoAlbumInfo.getUrl(),

                callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Logger2.d("shared success");
                        MemeToast memeToast = new MemeToast(getApplicationContext(), getString(R.string.share_success));
                        memeToast.show();
                        TraceUtils.traceCustomEvent("photo_share", LoginSession.getUid(), 0, "fb_msg", "duang", 0, "");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        try {
                            Toast.makeText(ShowScreenShotActivity.this, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            Logger2.e("Messenger shared failed : %s", exception.getMessage());
                        } catch (Exception e) {

                        }
                    }
                });
    }

    public void shareLine() {
        TraceUtils.traceCustomEvent("photo_share", LoginSession.getUid(), 0, "instagram", "biu", 0, "");
        if (photoAlbumInfo == null) {
            return;
        }
        // Prefers the locally saved image when ScreenShotHelper has one, and otherwise sends the
        // uploaded url as text; the success event is traced only when ShareUtil returns true.
        boolean shareResult = false;
        String url = ScreenShotHelper.getSavedUri();
        if (url != null) {
            shareResult = ShareUtil.shareImageToLine(this, PersonalInfoHandler.getUserInfo().getNickName(), url);
        } else {
            shareResult = ShareUtil.shareToLineWithText(this, PersonalInfoHandler.getUserInfo().getNickName(), photoAlbumInfo.getUrl(), "");
        }
        if (shareResult) {
            TraceUtils.traceCustomEvent("photo_share", LoginSession.getUid(), 0, "line", "duang", 0, "");
        }
    }

    public void shareInstagram() {
        TraceUtils.traceCustomEvent("photo_share", LoginSession.getUid(), 0, "line", "biu", 0, "");
        if (photoAlbumInfo == null) {
            return;
        }
        // Passes ScreenShotHelper's saved uri rather than the uploaded url.
        ShareUtil.shareImageUriToInstagram(this, ScreenShotHelper.getSavedUri());
    }

    public void shareWechat(ShareUtil.WechatScene scene) {
        // The trace channel follows the scene: SESSION gives wechat and TIMELINE gives
        // wechat_timeline.
        String channel = scene == ShareUtil.WechatScene.SESSION ? "wechat" : "wechat_timeline";
        TraceUtils.traceCustomEvent("photo_share", LoginSession.getUid(), 0, channel, "biu", 0, "");
        if (photoAlbumInfo == null) {
            return;
        }
        ShareUtil.shareToWechatWithImageUrl("MeMe Snapshot", "MeMe Snapshot", null, photoAlbumInfo.getUrl(), scene);
    }

    public void shareQq() {
        if (photoAlbumInfo == null) {
            return;
        }
        String url = ScreenShotHelper.getSavedUri();
        // Turns the saved uri into a file path for the platform text share.
        ShareUtil.shareViaPlatformText(this, FileUtils.getPathFromUri(this, Uri.parse(url)));
    }

    public void shareWeibo() {
        if (photoAlbumInfo == null) {
            return;
        }
        // Builds the same text as shareTwitter, with the uploaded url attached as the image.
        String text = getResources().getString(R.string.twitter_live_share, PersonalInfoHandler.getUserInfo().getNickName(), getIntent().getStringExtra(KEY_TITLE), getIntent().getStringExtra(KEY_SHARE_URL));
        ShareUtil.shareToSocialPlatform(this, "MeMe Snapshot", text, "", photoAlbumInfo.getUrl());
    }

    @Override
    public void onShareToMomentsClick() {
        // Needs no upload, but when reached through OnEvent it still runs only after an upload has
        // succeeded.
        PublishImagesLauncher.create(this).addImage(filePath).start();
    }
}
