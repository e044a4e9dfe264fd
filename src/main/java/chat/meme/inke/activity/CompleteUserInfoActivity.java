/*
 * Gates the first cast on a portrait and a nickname. onCreate seeds portraitDone from the cached
 * profile and prefills the nickname only if it was already set. The picker flow crops an image and
 * hands its file path to StreamService for upload, and the outcome comes back later as a PathEvent
 * that sets portraitDone. submit sends only the nickname, because the portrait travels on its own
 * path, so portraitDone is the one state the two flows share. The picker works only because this
 * activity forwards its activity results and permission results to it.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.UpdateUserParams;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.PortraitPicker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asked before the first cast when the profile still lacks a portrait or a set nickname
 * (MainActivity.startCastFlow). The portrait is picked, cropped and uploaded as in EditingActivity;
 * "done" saves the nickname and returns RESULT_OK, which lets MainActivity start the cast.
 */
public class CompleteUserInfoActivity extends BaseActivity implements PortraitPicker.CropCallback {

    private PortraitPicker portraitPicker;
    private ImageView portraitView;
    private EditText nicknameText;
    /**
     * True once a portrait is known to be on the server: it starts from the cached profile, then
     * takes the flag of each upload event, so a failed upload after an earlier success sets it
     * back to false.
     */
    private boolean portraitDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_info);
        portraitView = (ImageView) findViewById(R.id.portrait);
        nicknameText = (EditText) findViewById(R.id.nickname);

        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // A null profile counts as having no portrait and leaves the nickname field empty.
        portraitDone = userInfo != null && userInfo.isCoverUpdated();
        if (userInfo != null && userInfo.isNicknameUpdated()) {
            nicknameText.setText(userInfo.getNickName());
        }

        portraitPicker = new PortraitPicker(this, getString(R.string.portrait_select));
        // Registers this activity for onComplete and onError, which the picker calls once cropping
        // ends.
        portraitPicker.attachCallback(this);
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portraitPicker.pickPortrait(CompleteUserInfoActivity.this);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The portrait is checked before the nickname, so with both missing only the portrait
        // toast shows.
        if (!portraitDone) {
            Toast.makeText(this, R.string.portrait_select, Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimmed, so a nickname of only spaces, e.g. "   ", becomes empty and is refused.
        String nickname = nicknameText.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, R.string.nickname, Toast.LENGTH_SHORT).show();
            return;
        }
        UpdateUserParams params = new UpdateUserParams();
        params.setNickname(nickname);
        FpnnClient.updateUserInfo(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                params, new SimpleSubscriber<Object>(this) {
                    @Override
                    public void onNext(Object object) {
                        // Refreshes the cached profile so that later screens read the new
                        // nickname.
                        PersonalInfoHandler.fetchUserInfo();
                        super.onNext(object);
                        // RESULT_OK is set only after a successful update; any other way out
                        // leaves the default canceled result, and the caller then does not start
                        // the cast.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onComplete(Uri uri) {
        portraitView.setImageURI(uri);
        // Cropping alone does not set portraitDone; until the upload event arrives, the done
        // button still acts on the previous state.
        StreamService.startPortraitUpload(this, uri.getPath());
    }

    /**
     * A failed crop changes nothing, and the user can tap the portrait again.
     */
    @Override
    public void onError(String message) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPortraitUploaded(Events.PathEvent pathEvent) {
        // Runs on the main thread, so the field and the toast are only touched there.
        portraitDone = pathEvent.flag;
        if (!pathEvent.flag) {
            Toast.makeText(this, R.string.failed_upload_portrait, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the picker never gets its gallery and crop results, and
        // onComplete would never run.
        portraitPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        portraitPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
