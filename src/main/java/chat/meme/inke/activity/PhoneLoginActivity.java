/*
 * Drives phone-number sign-in: the user picks a country dial code, requests a one-time code by SMS
 * or voice call, types it, and submits it with the sequence id returned by the code request. The
 * verify button runs a countdown; before the first countdown ends only an SMS request is possible,
 * and after that each press opens an SMS-or-call sheet whose choice comes back through
 * onItemClick. Login and ban outcomes arrive as event bus events, handled only while the screen is
 * registered between onResume and onStop. Success closes the screen, and failure shows a dialog
 * unless the ban dialog is already showing.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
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
import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder;
import chat.meme.inke.bean.response.HostInfo;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DialCodeUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LogPointUtil;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.dialog.VerifyCodeInputDialog;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 手机号登录
 */

public class PhoneLoginActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Request code passed to the country picker and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_COUNTRY = 1001;
    /**
     * Countdown used for requests made from the SMS-or-call sheet, which is only offered after
     * canResend becomes true.
     */
    private static final long RESEND_WAIT_SECONDS = 60;
    /**
     * Countdown after the first request, which is always sent as SMS.
     */
    private static final long INITIAL_WAIT_SECONDS = 20;
    private static final long ONE_SECOND_MILLIS = 1000;
    /**
     * Value passed as the sms type of the code request; CALL_TYPE asks for a voice call instead.
     */
    private static final String SMS_TYPE = "sms";
    private static final String CALL_TYPE = "call";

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
    @BindColor(R.color.cyan)
    int cyan;
    @BindColor(R.color.white)
    int whiteColor;

    private DialCodeUtils.CountryInfo selectedCountry;
    /**
     * Numeric dial code sent with every code request and login; it stays 0 if no country could be
     * resolved at startup and none was picked.
     */
    private long countryCode;
    /**
     * False until the first countdown reaches zero, then true; nothing in this class sets it back,
     * so later presses always go through the sheet.
     */
    private boolean canResend;
    /**
     * Null before any code response, reset to "" on each successful response, and filled only when
     * that response carries a parsable seqId; it is passed to the login call as is.
     */
    private String smsSeqId;

    private String phoneNumber;

    /**
     * Created on the first ban event and reused afterwards; onLoginResult also checks it so a
     * failure dialog is not stacked on top of it.
     */
    private Dialog bannedDialog;
    /**
     * Rebuilt on every ban event and read when the dialog's positive button is pressed, so a
     * reused dialog opens the latest link.
     */
    private String bannedMailUri;


    private void startCountdown(long countdownSeconds) {
        // interval emits 0, 1, 2 … and the map turns these into remaining seconds; for 20 this
        // yields 20, 19 … 0, and take(21) stops right after 0 so updateCountdown sees the zero
        // that re-enables the button. The subscription is tied to ON_DESTROY so ticks stop with
        // the screen.
        bindLifeCycle(rx.Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(aLong -> countdownSeconds - aLong)
                .take((int) (countdownSeconds + 1))
                .subscribe(new SimpleSubscriber<Long>(null) {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        updateCountdown(aLong);
                    }
                }), LifeCycleEvent.ON_DESTROY);
    }

    /**
     * The button is disabled by the caller before the countdown starts; only the zero tick enables
     * it again and switches later presses to the sheet.
     */
    private void updateCountdown(long countdownSeconds) {
        if (countdownSeconds > 0) {
            //has time left
            verifyButton.setText(String.format(getString(R.string.count_down), Long.toString(countdownSeconds)));
        } else {
            //reset this button
            verifyButton.setEnabled(true);
            canResend = true;
            verifyButton.setText(R.string.verify_again);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.phone_login));

        // 获取缓存值
        SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
        // A saved country code that no longer maps to a known country falls back to the device's
        // country, the same source used when nothing was saved.
        if (loginInfo != null) {
            Logger2.d("上次保存的国家区号：" + loginInfo.getPhoneNumber() + " -> " + loginInfo.getCountryCode());
            selectedCountry = DialCodeUtils.getCountryByCode(loginInfo.getCountryCode());
            if (selectedCountry == null) {
                selectedCountry = DialCodeUtils.getCountryForDevice(this);
            }
            phoneNumText.setText(loginInfo.getPhoneNumber());
        } else {
            selectedCountry = DialCodeUtils.getCountryForDevice(this);
            if (selectedCountry != null) {
                Logger2.d("获取的国家区号：" + selectedCountry.countryISO + " -> " + selectedCountry.countryName);
            }
            verifyCodeText.setText(null);
        }
        if (selectedCountry != null) {
            countryCode = selectedCountry.countryCode;
            countryCodeText.setText(selectedCountry.getShortDisplayName());
        }

        // The login button is enabled only when both the code and the phone field hold text; the
        // check runs only when the code field changes, not when the phone number is edited.
        verifyCodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean enabled = !TextUtils.isEmpty(s) && !TextUtils.isEmpty(phoneNumText.getText().toString());
                loginButton.setEnabled(enabled);
                loginButton.setBackgroundResource(enabled ? R.drawable.btn_bg_long : R.drawable.btn_bg_long_disable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A restored phone number means the user only needs to type the code, so focus and
        // keyboard go to the code field.
        if (!TextUtils.isEmpty(phoneNumText.getText())) {
            verifyCodeText.requestFocus();
            showKeyboardFor(verifyCodeText);
        } else {
            phoneNumText.requestFocus();
            showKeyboardFor(phoneNumText);
        }

        // The screen starts unregistered; registration happens in onResume and is undone in
        // onStop, so events are handled only while the screen is in front.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception ex) {

        }
    }

    private void showKeyboardFor(final EditText editText) {
        // The keyboard request is posted 100 ms later on the view's queue, after the focus change
        // made just before the call.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (editText == null) {
                    return;
                }
                InputMethodManager inputMethodManager =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, 0);
            }
        }, 100);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception ex) {

        }
    }

    @OnClick(R.id.verify_btn)
    public void verifyCodeClicked() {
        // With no network only a toast is shown and the button state is left unchanged.
        if (NetworkUtils.isNetworkConnected()) {
            // An empty result from formatForCountry is treated as an invalid number for the
            // current dial code.
            String phoneNum = DialCodeUtils.formatForCountry(phoneNumText.getText().toString(), (int) countryCode);
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(this, getText(R.string.illegal_num), Toast.LENGTH_LONG).show();
                return;
            }

            verifyCodeText.requestFocus();

            // Stays disabled until the countdown reaches zero or the sheet is cancelled in
            // onItemClick.
            verifyButton.setEnabled(false);
            if (canResend) {
                showVerifyTypeSheet();
            } else {
                // The countdown starts whether or not the request is actually sent or succeeds.
                requestVerifyCode(SMS_TYPE);
                startCountdown(INITIAL_WAIT_SECONDS);
            }
        } else {
            new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
        }
    }

    private void showVerifyTypeSheet() {
        // The soft keyboard is hidden first so it does not cover the action sheet; the sheet
        // reports the chosen item to onItemClick.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneNumText.getWindowToken(), 0);

        new AlertView(null, null, getString(R.string.cancel), null,
                new String[]{getString(R.string.sms_verify), getString(R.string.phone_verify)},
                this, AlertView.Style.ActionSheet, this)
                .show();
    }

    private void showLoginFailedDialog() {
        // Skipped while the activity is finishing; any failure to show the dialog is ignored.
        if (isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_login_failed);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            dialog.dismiss();
        });
        try {
            dialog.show();
        } catch (Throwable ex) {
        }
    }

    /**
     * 获取验证码（短信或电话）
     */
    private void requestVerifyCode(String smsType) {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        // Without a configured SMS endpoint the method returns silently, with no toast, while the
        // caller's countdown still runs.
        if (systemConfig == null || systemConfig.configData == null || systemConfig.getSmsCheckApi() == null) {
            return;
        }
        String phoneNum = DialCodeUtils.formatForCountry(phoneNumText.getText().toString(), (int) countryCode);
        SendSmsNoBrushRequestBuilder builder = SendSmsNoBrushRequestBuilder.newBuilder()
                .setCountryCode(String.valueOf(countryCode))
                .setNumber(phoneNum)
                .setSmsToken(systemConfig.configData.smsToken)
                .setSmsParam(systemConfig.configData.smsParam)
                .setSmsType(smsType);
        Map<String, Object> params = builder.build();
        HostInfo hostInfo = systemConfig.getSmsCheckApi();
        // The request runs on the io scheduler and its result is handled on the main thread.
        ConfigClient.getInstance().sendSmsNoBrush(SendSmsNoBrushRequestBuilder.getRequestUrl(hostInfo), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<SendSmsNoBrushResponse>(null) {
                    @Override
                    public void onNext(SendSmsNoBrushResponse response) {
                        super.onNext(response);
                        // Cleared first so a seqId left over from an earlier request is never sent
                        // with a newer code.
                        smsSeqId = "";
                        if (response.errorCode == 0) {
                            if (response.data != null && !TextUtils.isEmpty(response.data.smsRet)) {
                                try {
                                    // smsRet is itself a JSON string; a parse failure only leaves
                                    // smsSeqId empty.
                                    SendSmsNoBrushResponse.SmsRetData smsRetData = JsonUtils.fromJson(response.data.smsRet, SendSmsNoBrushResponse.SmsRetData.class);
                                    if (smsRetData != null) {
                                        smsSeqId = smsRetData.seqId;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                        // These listed error codes, like transport errors in onError, end with the
                        // generic failure toast.
                        if (response.errorCode == 100011L || response.errorCode == 100010L) {
                            MemeToast.makeText(PhoneLoginActivity.this, R.string.multi_toast6, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (response.errorCode == 100014L) {
                            MemeToast.makeText(PhoneLoginActivity.this, R.string.verification_times, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When this code carries an image in the response, a dialog shows it and
                        // receives the same request builder; without an image, the generic failure
                        // toast is shown.
                        if (response.errorCode == 100012L) {
                            if (response.data != null && !TextUtils.isEmpty(response.data.verifyCode)) {
                                VerifyCodeInputDialog inputDialog = new VerifyCodeInputDialog(PhoneLoginActivity.this);
                                inputDialog.setImageBase64(response.data.verifyCode);
                                inputDialog.setRequestBuilder(builder);
                                inputDialog.show();
                            } else {
                                MemeToast.makeText(PhoneLoginActivity.this, R.string.multi_toast6, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MemeToast.makeText(PhoneLoginActivity.this, R.string.multi_toast6, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @OnClick(R.id.confirm_button)
    public void confirmButton() {
        if (NetworkUtils.isNetworkConnected()) {
            // The input is trimmed here before formatting, and the code field only has to be
            // non-empty; its content is not checked further.
            String tmpUsername = phoneNumText.getText().toString().trim();
            String phoneNum = DialCodeUtils.formatForCountry(tmpUsername, (int) countryCode);
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(this, getText(R.string.illegal_num), Toast.LENGTH_LONG).show();
                return;
            }
            String password = verifyCodeText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, getText(R.string.verrify_fail), Toast.LENGTH_LONG).show();
                return;
            }
            phoneNumber = tmpUsername;
            // No result is returned; the outcome is handled in onLoginResult and onBannedEvent.
            AccountHandler.loginPhone(phoneNum, countryCode, password, smsSeqId);
        } else {
            new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state)).show();
        }
    }


    @OnClick(R.id.country_code)
    public void selectCountryCode() {
        Intent intent = new Intent(this, CountryCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_COUNTRY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with the "extra_code" extra changes the dial code; a cancelled pick
        // keeps the current one.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_COUNTRY) {
            if (data != null && data.hasExtra("extra_code")) {
                DialCodeUtils.CountryInfo info = (DialCodeUtils.CountryInfo) data.getSerializableExtra("extra_code");
                countryCode = info.countryCode;
                countryCodeText.setText(info.getShortDisplayName());
            }
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 sends an SMS request and 1 a voice call; any other position, such as a
        // cancel, only re-enables the button and starts no countdown.
        switch (position) {
            case 0:
                requestVerifyCode(SMS_TYPE);
                break;
            case 1:
                requestVerifyCode(CALL_TYPE);
                break;
            default:
                verifyButton.setEnabled(true);
                return;
        }
        // On the sheet path canResend is already true, so this starts the 60-second countdown.
        startCountdown(canResend ? RESEND_WAIT_SECONDS : INITIAL_WAIT_SECONDS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(Events.LogoutEvent event) {
        // 不需要处理登出事件
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(Events.LoginEvent loginEvent) {
        if (isFinishing()) {
            return;
        }
        CommonUtils.hideKeyboard(verifyCodeText);
        // A null response means login failed. Every success fetches the IM token and closes this
        // screen. New users also get their login data cached; the login chooser under this screen
        // opens the next one (the recommended performers for a new user).
        if (loginEvent.response != null) {
            if (loginEvent.response.isNewUser()) {
                LoginSession.cacheLoginData(loginEvent.response);
                LogPointUtil.trackEvent("jc9qly");
            }

            IMRequest.fetchImToken(LoginSession.getUid());
            finish();
        } else {
            // 封禁对话框正在显示时不再弹出登录失败框
            if (bannedDialog == null || !bannedDialog.isShowing()) {
                showLoginFailedDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannedEvent(Events.ErrorEvent errorEvent) {
        JSONObject jsonObject;
        long uid = 0;
        String mail = null;
        try {
            // The error message is parsed as JSON; if parsing fails or a field is missing, uid
            // stays 0 and mail stays null, so the default address is used.
            jsonObject = new JSONObject(errorEvent.error.getErrorMessage());
            uid = jsonObject.getLong("uid");
            mail = jsonObject.getString("appealMail");
            jsonObject.getLong("remain");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(mail)) {
            mail = "mailto:customer_service@service.example";
        }
        // A bare address is turned into a mailto link so ACTION_VIEW can open it in a mail app.
        if (!mail.startsWith("mailto:")) {
            mail = "mailto:" + mail;
        }
        // For uid 42 the subject is the appeal text followed by " 42", and the body carries the
        // same id.
        String subject = getString(R.string.accout_appeal) + " " + uid;
        String body = String.format("MeMe ID: %d\nVersion: %s (%d)", uid, "3.0.0", 718);
        // Subject and body are percent-encoded (spaces become %20) so spaces and newlines survive
        // as query parameters.
        bannedMailUri = mail + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
        // The dialog is built once and shown again on later events. Its listener reads the mail link
        // of the latest event.
        if (bannedDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(bannedMailUri));
                            startActivity(intent);
                        } catch (Exception e) {
                            // if no email app installed
                        }
                    }
                }
            };
            builder.setTitle(null)
                    .setMessage(R.string.accout_ban)
                    .setPositiveButton(R.string.accout_ban1, listener)
                    .setNegativeButton(android.R.string.ok, null);
            bannedDialog = builder.show();
        } else {
            bannedDialog.show();
        }
    }
}
