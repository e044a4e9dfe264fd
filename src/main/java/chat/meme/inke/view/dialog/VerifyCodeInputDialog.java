/*
 * Shows a dialog with an image decoded from Base64 and a code field, and on submit sends the typed
 * code through a request builder to an SMS-check endpoint taken from the system config. Callers
 * set the image and the builder before the dialog is shown: onStart decodes the image, and submit
 * does nothing without a builder. The request runs on the io scheduler and its result is handled
 * on the main thread, where success dismisses the dialog, two error codes each show a toast and
 * keep it open, and any other code also dismisses it.
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.view.MemeToast;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyCodeInputDialog extends Dialog {
    @BindView(R.id.verify_image)
    ImageView verifyImageView;
    @BindView(R.id.verify_code)
    EditText verifyCodeEditText;

    /**
     * Encoded image text set by the caller; if it is empty or null, the image view keeps what the
     * layout gave it.
     */
    private String imageBase64;

    private SendSmsNoBrushRequestBuilder requestBuilder;

    public VerifyCodeInputDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_code_input);
        ButterKnife.bind(this);
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public void setRequestBuilder(SendSmsNoBrushRequestBuilder builder) {
        this.requestBuilder = builder;
    }

    @OnClick(R.id.submit)
    void onSubmitClick(final View btn) {
        String code = verifyCodeEditText.getText().toString();
        // Submit is silently ignored when the code is empty, when no builder was set, or when the
        // config lacks an SMS check API.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (requestBuilder == null) {
            return;
        }
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if (systemConfig == null || systemConfig.configData == null || systemConfig.getSmsCheckApi() == null) {
            return;
        }
        // The code is written into the shared builder before build, so each submit reuses that
        // builder with the latest entry.
        requestBuilder.setVerifyCode(code);
        ConfigClient.getInstance().sendSmsNoBrush(SendSmsNoBrushRequestBuilder.getRequestUrl(systemConfig.getSmsCheckApi()), requestBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<SendSmsNoBrushResponse>(null) {

                    @Override
                    public void onNext(SendSmsNoBrushResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request leave the dialog open and show one toast after
                        // SimpleSubscriber's own error handling.
                        super.onError(e);
                        MemeToast.makeText(VerifyCodeInputDialog.this.getContext(),R.string.multi_toast6, Toast.LENGTH_SHORT).show();
                    }

                    public void handleResponse(SendSmsNoBrushResponse response) {
                        // Passes the response to SimpleSubscriber's own onNext before branching on
                        // errorCode.
                        super.onNext(response);
                        // Zero dismisses; 100013 and 100014 each keep the dialog open with their
                        // own toast; every other code dismisses without a message.
                        if (response.errorCode == 0) {
                            VerifyCodeInputDialog.this.dismiss();
                        } else if (response.errorCode == 100013) {
                            MemeToast.makeText(VerifyCodeInputDialog.this.getContext(),R.string.verify_code_error,Toast.LENGTH_SHORT).show();
                        } else if (response.errorCode == 100014) {
                            MemeToast.makeText(VerifyCodeInputDialog.this.getContext(),R.string.verification_times,Toast.LENGTH_SHORT).show();
                        } else {
                            VerifyCodeInputDialog.this.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Decoding happens in onStart, so a new image set while the dialog is hidden appears the
        // next time it starts.
        if (!TextUtils.isEmpty(imageBase64)) {
            byte[] bytes = Base64.decode(imageBase64, Base64.DEFAULT);

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Bytes that do not form a valid image give a null bitmap, and the previous image
            // stays.
            if (bitmap != null) {
                verifyImageView.setImageBitmap(bitmap);
            }

        }
    }
}
