/*
 * Binds a phone number to the current account in two server round trips. Tapping the verify button
 * formats the typed number for the selected country code and calls FpnnClient.verifyBindCode,
 * which asks for an SMS code. The reply stores a seqId and, unless its code is 1 or 2 or it has no
 * body, starts a 60-second countdown on that button. Tapping confirm sends the number, country
 * code, typed code and that stored seqId through FpnnClient.bindPhone, so verify has to be
 * answered first for seqId to be set. On success the formatted number is posted on EventBus as a
 * StringEvent and the screen closes.
 */
package chat.meme.inke.bind;

import app.log.Logger2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.CountryCodeActivity;
import chat.meme.inke.bean.request.PhoneBindRequest;
import chat.meme.inke.bean.request.PhoneVerifyBindRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bind.bean.AccountBindResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.DialCodeUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.MemeToast;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 手机换绑定
 */
public class PhoneBindActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.country_code)
    TextView countryCodeText;

    @BindView(R.id.phone_num)
    EditText phoneNumText;

    @BindView(R.id.verify_btn)
    Button verifyButton;

    @BindView(R.id.verify_code)
    EditText verifyCodeText;

    @BindView(R.id.confirm_button)
    Button loginButton;

    @BindColor(R.color.white)
    int whiteColor;

    @BindColor(R.color.cyan)
    int cyan;

    // 倒计时
    private static final long COUNTDOWN_SECONDS = 60;
    // 国家代码
    public static final int REQUEST_COUNTRY_CODE = 1001;

    //手机国家区号
    private long countryCode;
    // 验证码type
    private static final String SMS_TYPE = "sms";

    //seqID记录
    private String seqId;

    /**
     * Country resolved from the device in onCreate, which may be null. In that case countryCode
     * stays 0 and the label keeps its layout text. onActivityResult never updates this field,
     * because it works on a local variable of the same name.
     */
    private DialCodeUtils.CountryInfo countryInfo;

    public static void start(Context context) {
        Intent i = new Intent(context, PhoneBindActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.account_binding_iphone));

        // The confirm button's label from activity_phone_login is replaced with the binding text.
        loginButton.setText(R.string.account_binding_on);

        countryInfo = DialCodeUtils.getCountryForDevice(this);
        if (countryInfo != null) {
            Logger2.d("获取的国家区号：" + countryInfo.countryISO + " -> " + countryInfo.countryName);
        }

        // The code field is cleared before the watcher is attached, so this reset does not run the
        // enable check below.
        verifyCodeText.setText(null);

        if (countryInfo != null) {
            countryCode = countryInfo.countryCode;
            countryCodeText.setText(countryInfo.getShortDisplayName());
        }

        // The confirm button is enabled only when both fields are non-empty. The check runs only
        // when the code field changes, so editing just the phone field leaves the button state as
        // it was.
        verifyCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean canLogin = !TextUtils.isEmpty(s) && !TextUtils.isEmpty(phoneNumText.getText().toString());
                loginButton.setEnabled(canLogin);
                loginButton.setBackgroundResource(canLogin ? R.drawable.btn_bg_long : R.drawable.btn_bg_long_disable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @OnClick(R.id.verify_btn)
    public void verifyCodeClicked() {
        // The network check comes first. Disabling the verify button before the request keeps
        // repeated taps from sending another request while one is pending. Each failure path in
        // requestVerifyCode re-enables the button.
        if (!NetworkUtils.isNetworkConnected()) {
            new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
            return;
        }
        String phoneNum = DialCodeUtils.formatForCountry(phoneNumText.getText().toString(), (int) countryCode);
        // An empty formatted result counts as an invalid number and shows illegal_num without a
        // request.
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, getText(R.string.illegal_num), Toast.LENGTH_LONG).show();
        } else {
            verifyCodeText.requestFocus();
            verifyButton.setEnabled(false);
            requestVerifyCode();
        }
    }

    /**
     * verify to bind
     */
    private void requestVerifyCode() {
        // The number is formatted again from the field's current text, without trimming.
        // confirmButton trims before formatting, so the two paths can format different input.
        final String phoneNum = DialCodeUtils.formatForCountry(phoneNumText.getText().toString(), (int) countryCode);
        PhoneBindRequest phoneBindRequest = new PhoneBindRequest(String.valueOf(countryCode), phoneNum);
        FpnnClient.verifyBindCode(phoneBindRequest, new SimpleSubscriber(this) {
            @Override
            public void onNext(Object o) {
                handleVerifyResponse((ObjectReturn<AccountBindResponse>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                verifyButton.setEnabled(true);
            }

            @Override
            public void receiveErrorStatus(ErrorStatus status) {
                super.receiveErrorStatus(status);
                verifyButton.setEnabled(true);
                if(errorStatus.code == 100014) {
                    MemeToast.makeText(PhoneBindActivity.this, R.string.verification_times, Toast.LENGTH_SHORT).show();
                } else {
                    MemeToast.makeText(PhoneBindActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            }

            // seqId is reset to empty before the return object is read. A reply without an
            // AccountBindResponse therefore leaves an empty seqId for the next bind request, not
            // the previous one.
            private void handleVerifyResponse(ObjectReturn<AccountBindResponse> response) {
                super.onNext(response);
                seqId = "";
                final AccountBindResponse accountBindResponse = response.getReturnObject(AccountBindResponse.class);
                // Re-enabled here, and disabled again while a countdown runs. A countdown only
                // starts for codes other than 1 and 2.
                verifyButton.setEnabled(true);
                if (accountBindResponse == null) {
                    return;
                } else {
                    seqId = accountBindResponse.seqId;
                    // Codes 1 and 2 show the same account_binding_replace toast and leave the
                    // button enabled with no countdown. Any other code disables the button and
                    // starts the 60-second countdown.
                    if (accountBindResponse.code == 1) {
                        MemeToast.makeText(PhoneBindActivity.this, R.string.account_binding_replace, Toast.LENGTH_SHORT).show();
                    } else if (accountBindResponse.code == 2) {
                        MemeToast.makeText(PhoneBindActivity.this, R.string.account_binding_replace, Toast.LENGTH_SHORT).show();
                    } else {
                        verifyButton.setEnabled(false);
                        startCountDown(COUNTDOWN_SECONDS);
                    }
                }
            }
        });
    }

    /**
     * Emits countdown, countdown-1, and so on down to 0. interval starts with no delay and ticks
     * 0, 1, 2 once a second, map turns these into 60, 59, 58, and take(countdown + 1) stops after
     * the 0. With 60 that is 61 ticks spread over 60 seconds. The subscription is handed to
     * bindLifeCycle with ON_DESTROY.
     */
    private void startCountDown(final long countdown) {
        bindLifeCycle(Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(time -> countdown - time)
                .take((int) (countdown + 1))
                .subscribe(new SimpleSubscriber(null) {
                    @Override
                    public void onNext(Object tick) {
                        handleTick((Long) tick);
                    }

                    private void handleTick(Long tick) {
                        super.onNext(tick);
                        updateCountDown(tick);

                    }
                }), LifeCycleEvent.ON_DESTROY);
    }

    /**
     * Each positive tick shows the remaining seconds through the count_down format string. The
     * final 0 tick re-enables the button and changes its text to verify_again.
     */
    private void updateCountDown(long tick) {
        if (tick > 0) {
            verifyButton.setText(String.format(getString(R.string.count_down), Long.toString(tick)));
        } else {
            verifyButton.setEnabled(true);
            verifyButton.setText(R.string.verify_again);
        }
    }

    @OnClick(R.id.confirm_button)
    public void confirmButton() {
        // Checks run in order: network, formatted number, then a non-empty code. Each failure
        // shows a message and returns before any request is built.
        if (!NetworkUtils.isNetworkConnected()) {
            new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
            return;
        }


        String phoneNum = DialCodeUtils.formatForCountry(phoneNumText.getText().toString().trim(), (int) countryCode);
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, getText(R.string.illegal_num), Toast.LENGTH_LONG).show();
            return;
        }
        String verifyCode = verifyCodeText.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, getText(R.string.verrify_fail), Toast.LENGTH_LONG).show();
            return;
        }
        PhoneVerifyBindRequest request = new PhoneVerifyBindRequest();
        request.verifyCode = verifyCode;
        request.number = phoneNum;
        request.countryCode = String.valueOf(countryCode);
        // seqId holds whatever the last verify reply set. It is null if no verify reply arrived in
        // this activity, and empty if the reply had no body.
        request.seqId = seqId;
        FpnnClient.bindPhone(request, new SimpleSubscriber(this) {
            @Override
            public void onNext(Object o) {
                handleBindResponse((ObjectReturn<CodeFpnnResponse>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void receiveErrorStatus(ErrorStatus status) {
                super.receiveErrorStatus(status);
                if(errorStatus.code == 100015) {
                    MemeToast.makeText(PhoneBindActivity.this, R.string.verify_code_error, Toast.LENGTH_SHORT).show();
                } else {
                    MemeToast.makeText(PhoneBindActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            }

            // A missing return object is ignored without a message, and a nonzero code shows
            // account_binding_fair. Only code 0 shows success, posts the event and finishes.
            private void handleBindResponse(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                final CodeFpnnResponse codeFpnnResponse = response.getReturnObject(CodeFpnnResponse.class);
                if (codeFpnnResponse == null) {
                    return;
                }

                if(codeFpnnResponse.code != 0) {
                    MemeToast.makeText(PhoneBindActivity.this, R.string.account_binding_fair, Toast.LENGTH_SHORT).show();
                    return;
                }
                MemeToast.makeText(PhoneBindActivity.this, R.string.account_binding_successful, Toast.LENGTH_SHORT).show();
                // Posts the formatted, trimmed number captured in confirmButton;
                // PhoneRebindActivity.onPhoneBindSuccess displays such an event's value.
                EventBus.getDefault().post(new Events.StringEvent(phoneNum));
                finish();
            }
        });
    }


    @OnClick(R.id.country_code)
    public void selectCountryCode() {
        startActivityForResult(new Intent(this, CountryCodeActivity.class), REQUEST_COUNTRY_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK reply to REQUEST_COUNTRY_CODE that carries "extra_code" is applied.
            // A cancelled picker keeps the previous country code and label.
            if (requestCode == REQUEST_COUNTRY_CODE && data != null && data.hasExtra("extra_code")) {
                DialCodeUtils.CountryInfo countryInfo = (DialCodeUtils.CountryInfo) data.getSerializableExtra("extra_code");
                countryCode = countryInfo.countryCode;
                countryCodeText.setText(countryInfo.getShortDisplayName());
            }
        }
    }
}
