/*
 * Full-screen screen that previews a room background image and, on apply, makes it the room
 * background. The image path arrives under KEY_IMAGE_PATH. A network URI is sent to the server
 * directly; a local file is first uploaded through RadioRoomImageUploadManager, and the returned
 * URL is sent instead. When the server answers with code 0, the screen returns RESULT_OK with that
 * URL under the same key and finishes. While a request is running, both buttons are dimmed and
 * disabled and back is ignored.
 */
package chat.meme.inke.radio.live;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.radio.live.bean.RadioCoverParams;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.view.MemeToast;

import com.facebook.common.util.UriUtil;


public class RadioRoomImageUploadActivity extends BaseActivity implements
    RadioRoomImageUploadManager.ImageUploadListener {

    /**
     * The same key carries the input path and the resulting URL.
     */
    public static final String KEY_IMAGE_PATH = "key_image_path";
    @BindView(R.id.image_drawee)
    MeMeDraweeView imageDraweeView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.cancel_view)
    View cancelView;
    @BindView(R.id.apply_view)
    View applyView;
    private RadioRoomImageUploadManager uploadManager;

    private String imagePath;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_radio_room_image_upload);

        enableImmersiveMode();

        ButterKnife.bind(this);

        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        }

        uploadManager = new RadioRoomImageUploadManager();
        uploadManager.setListener(this);

        ImageLoader.with(imageDraweeView).load(imagePath);
    }

    @Override public void enableImmersiveMode() {
        // The sticky immersive flag is added only from KitKat on, where it exists.
        int visibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        StatusBarUtils.setTransStatusBar(getWindow(), true);
    }

    @OnClick(R.id.cancel_view)
    void onCancelClick() {
        finish();
    }

    @OnClick(R.id.apply_view)
    void onApplyClick() {
        // An empty path does nothing, so the buttons stay enabled.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // 显示上传等待
        showUploadingState();

        Uri uploadFileUri = Uri.parse(imagePath);
        // A network URI is already on the server, so it skips the file upload and goes straight to
        // setting the background.
        if (UriUtil.isNetworkUri(uploadFileUri)) {
            uploadRoomBackground();
        } else if (uploadManager.getUploadState() == 0) {
            uploadManager.uploadImage(imagePath);
        }
    }

    private void showUploadingState() {
        cancelView.setAlpha(0.2f);
        applyView.setAlpha(0.2f);
        cancelView.setEnabled(false);
        applyView.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void restoreButtons() {
        cancelView.setAlpha(1.0f);
        applyView.setAlpha(1.0f);
        cancelView.setEnabled(true);
        applyView.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    private void uploadRoomBackground() {
        RadioCoverParams data = new RadioCoverParams();
        data.streamId = RtmHandler.getCurrentStreamId();
        // At this point imagePath is either the original network URI or the URL stored by
        // onUploadFinished.
        data.bkImageUrl = imagePath;

        FpnnClient.setRoomBkImage(data, new SimpleSubscriber(RadioRoomImageUploadActivity.this) {

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object value) {
                onNextResult((ObjectReturn) value);
            }

            protected void onNextResult(ObjectReturn<CodeFpnnResponse> result) {
                super.onNext(result);
                // The buttons come back on every reply, so a nonzero code leaves the screen open
                // for another try.
                restoreButtons();
                if (result != null) {
                    CodeFpnnResponse codeFpnnResponse = result.getReturnObject(
                        CodeFpnnResponse.class);
                    if (codeFpnnResponse != null) {
                        if (codeFpnnResponse.code == 0) {
                            // 成功
                            Intent data = new Intent();
                            data.putExtra(KEY_IMAGE_PATH, imagePath);
                            setResult(RESULT_OK, data);
                            // The caller receives this result under its request code and reads the
                            // URL from KEY_IMAGE_PATH.
                            finish();
                        }
                    }
                }
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                restoreButtons();
            }
        });
    }

    @Override public void onUploadStart() {
    }

    @Override
    public void onUploadFinished(@NonNull RadioRoomImageUploadManager.UploadedImage result) {
        // 上传图片成功
        imagePath = result.imageUrl;
        uploadRoomBackground();
    }

    @Override public void onUploadError() {
        // 上传图片失败
        progressBar.setVisibility(View.GONE);
        restoreButtons();
        MemeToast.makeShortResText(RadioRoomImageUploadActivity.this, R.string.radio_failure).show();
    }

    @Override protected void onDestroy() {
        if (uploadManager != null) {
            // Detaches the listener so upload callbacks no longer reach this finished activity's
            // views.
            uploadManager.clearListener();
        }
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // A visible progress bar means a request is still running, so back is ignored until it
        // ends.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        super.onBackPressed();
    }
}
