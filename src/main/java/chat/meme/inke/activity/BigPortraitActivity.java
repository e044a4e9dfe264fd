/*
 * Full-screen viewer for a user's picture. newIntent picks the cover URL, or the portrait URL when
 * the cover is empty, and the activity loads that URL into the image view. When opened for the
 * current user it shows an edit button that starts PortraitPicker. The picker's cropped result is
 * shown locally, broadcast on EventBus and handed to StreamService for upload. Activity and
 * permission results are forwarded to the picker so that it can finish its flow.
 */
package chat.meme.inke.activity;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PortraitPicker;
import chat.meme.inke.view.MemeToast;

import org.greenrobot.eventbus.EventBus;

public class BigPortraitActivity extends BaseActivity implements PortraitPicker.CropCallback {


    public static final String COVER_URL_KEY = "coverUrl";
    public static final String IS_ME_KEY = "isMe";
    private PortraitPicker portraitPicker;

    @BindView(R.id.big_portrait_iv)
    MeMeDraweeView portraitView;
    @BindView(R.id.edit_portrait_btn)
    ImageButton editPortraitBtn;

    /**
     * Returns null when both the cover and portrait URLs are empty, so callers must check the
     * result before starting it. For example, an empty cover with a non-empty portrait puts the
     * portrait URL under COVER_URL_KEY.
     */
    public static Intent newIntent(Context context, @NonNull UserInfo user, boolean isMe) {
        Intent intent = new Intent(context, BigPortraitActivity.class);
        if (TextUtils.isEmpty(user.getCoverUrl())){
            if (TextUtils.isEmpty(user.getPortraitUrl())){
                return null;
            }
            intent.putExtra(COVER_URL_KEY, user.getPortraitUrl());
        }else{
            intent.putExtra(COVER_URL_KEY, user.getCoverUrl());
        }
        intent.putExtra(IS_ME_KEY, isMe);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_portrait);
        ButterKnife.bind(this);
        enableImmersiveMode();

        // The edit button is made visible only for the current user; otherwise it keeps its layout
        // visibility.
        if (getIntent().getBooleanExtra(IS_ME_KEY, false)){
            Timber.d("VISIBLE");
            editPortraitBtn.setVisibility(View.VISIBLE);
        }

        Timber.d("COVERURL: %s", getIntent().getStringExtra(COVER_URL_KEY));
        loadPortrait(getIntent().getStringExtra(COVER_URL_KEY));
        // The picker is created after the first load. Its callbacks come back through onComplete
        // and onError, which this class implements.
        portraitPicker = new PortraitPicker(this, getString(R.string.portrait_select));
    }
    private void loadPortrait(String filePath) {
        // An empty or null path shows a short toast instead of loading.
        if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.with(portraitView)
                    .placeholder(R.drawable.default_head)
                    .load(filePath);
        }else{
            Toast.makeText(getApplicationContext(),"xxx",Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.big_portrait_vg)
    public void goBack(){
        finish();
    }


    @OnClick(R.id.edit_portrait_btn)
    public void clickBtn() {
        // Without a connection a toast is shown and the picker does not open, because the chosen
        // picture would be uploaded right away.
        if (!NetworkUtils.isNetworkConnected()) {
            MemeToast memeToast = new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state));
            memeToast.show();
            return;
        }
        portraitPicker.pickPortrait(this);
    }

    @Override
    public void onComplete(Uri uri) {
        // The local file path is shown at once, other screens are notified through EventBus, and
        // then the upload service starts with the same path.
        loadPortrait(uri.getPath());
        EventBus.getDefault().post(new Events.PathEvent(uri.getPath(), true));
        StreamService.startPortraitUpload(this, uri.getPath());
    }

    @Override
    public void onError(String error) {
        Timber.e("onError 上传头像失败 error %s", error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the picker can go on with camera, gallery or crop results it started
        // itself.
        portraitPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        portraitPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
