/*
 * Shows a dialog-styled screen that takes either an inviter's numeric uid or a text code, chosen
 * by the required boolean extra "hasInvite", and sends it through FpnnClient. onCreate sets the
 * EditText's length limit, hint and keyboard type for the chosen mode and opens the soft keyboard.
 * Closing the keyboard or tapping the root view finishes the screen. Tapping tv_ok either parses
 * the uid and calls submitInvite, which first fetches an ad id, or sends the upper-cased code as
 * GetPasswdCardParams. Responses are observed on the main thread and either write a message into
 * tv_tip or set RESULT_OK and finish.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.GetPasswdCardResp;
import chat.meme.inke.bean.parameter.GetPasswdCardParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.moments.model.AnswerResponse;
import chat.meme.inke.moments.model.InviteParams;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LogPointUtil;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Locale;

public class HQCodeInputActivity extends BaseActivity {

    /**
     * Created once in onCreate; its listener is removed again in onDestroy.
     */
    protected SoftKeyboardStateHelper softKeyboardHelper;

    @BindView(R.id.tv_ok) View tv_ok;
    @BindView(R.id.et_code) EditText et_code;
    @BindView(R.id.tv_tip) TextView tv_tip;

    // true when the entered code is an inviter's uid instead of a password card code
    private boolean hasInvite = false;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is mandatory: starting this activity without "hasInvite" throws
        // IllegalArgumentException before any layout is set, so every caller must put it.
        if (getIntent().hasExtra("hasInvite")) {
            hasInvite = getIntent().getBooleanExtra("hasInvite", false);
        } else {
            throw new IllegalArgumentException();
        }

        setContentView(R.layout.hq_ad_activity_dialog);
        ButterKnife.bind(this);

        // The null check keeps one helper per instance, so the listener is added only once.
        if (softKeyboardHelper == null) {
            softKeyboardHelper = new SoftKeyboardStateHelper(findViewById(R.id.root));
            softKeyboardHelper.addListener(softKeyboardListener);
        }

        // Tapping the root view dismisses the screen without calling setResult, so the caller gets
        // the default RESULT_CANCELED.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        // Invite mode accepts at most 9 characters on a numeric keyboard; code mode accepts up to
        // 20 characters of free text.
        if (hasInvite) {
            et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            et_code.setHint(LocaleStrings.getString(R.string.hq_inputplease));
            et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            et_code.setHint(LocaleStrings.getString(R.string.code_inputreminder));
            et_code.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(hasInvite ? 9 : 20)});
        et_code.addTextChangedListener(new TextWatcher() {
            // Every edit refreshes the button background and clears any earlier server message
            // from tv_tip. The text size is set to 14 when the field is empty and 16 once anything
            // is typed.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateOkButton();
                tv_tip.setText(null);

                if (TextUtils.isEmpty(et_code.getText())) {
                    et_code.setTextSize(14);
                } else {
                    et_code.setTextSize(16);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        // Posted to the view's queue so the keyboard request runs after the current layout pass
        // instead of inside onCreate.
        et_code.post(() -> CommonUtils.showKeyboard(et_code));

        ((TextView) findViewById(R.id.tv_ok)).setText(LocaleStrings.getString(R.string.hq_claiming));
    }

    /**
     * Closing the soft keyboard finishes the activity, so hiding the keyboard acts the same as
     * dismissing the dialog; opening it does nothing.
     */
    protected SoftKeyboardStateHelper.SoftKeyboardStateListener softKeyboardListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        @Override public void onSoftKeyboardOpened(int keyboardHeightInPx) {

        }

        @Override public void onSoftKeyboardClosed() {
            finish();
        }
    };

    @OnClick({
        R.id.tv_ok
    }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok: {
                String code = et_code.getText().toString();
                // Empty input is ignored without feedback. The grey background from updateOkButton
                // is only visual and does not stop clicks reaching here.
                if (TextUtils.isEmpty(code)) {
                    return;
                }

                if (hasInvite) {
                    long contentUid;
                    try {
                        // Text that does not parse as a long shows hq_invite2 and nothing is sent.
                        // With at most 9 digits, a parsed value never overflows a long.
                        contentUid = Long.parseLong(code);
                    } catch (Exception e) {
                        MemeToast.makeText(getContext(), LocaleStrings.getString(R.string.hq_invite2), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The logged-in uid goes along so submitInvite can refuse a user entering
                    // their own uid.
                    long localUid = LoginSession.getUid();
                    submitInvite(localUid, contentUid);
                } else {
                    // The server's result code picks the tip: 4 gives code_belongnone, 2 gives
                    // code_outofperiod, 3 gives code_limit, 1 gives code_none and 5 gives
                    // code_taken. 0 shows a success toast, sets RESULT_OK and finishes. Any other
                    // code, or a null return object, leaves the screen unchanged.
                    SimpleSubscriber<ObjectReturn<GetPasswdCardResp>> subscriber = new SimpleSubscriber<ObjectReturn<GetPasswdCardResp>>(null) {
                        @Override public void onNext(ObjectReturn<GetPasswdCardResp> entity) {
                            super.onNext(entity);
                            GetPasswdCardResp passwdCardResp = entity.getReturnObject(GetPasswdCardResp.class);
                            if (null != passwdCardResp) {
                                if (passwdCardResp.code == 4L) {
                                    tv_tip.setText(LocaleStrings.getString(R.string.code_belongnone));
                                } else if (passwdCardResp.code == 2L) {
                                    tv_tip.setText(LocaleStrings.getString(R.string.code_outofperiod));
                                } else if (passwdCardResp.code == 3L) {
                                    tv_tip.setText(LocaleStrings.getString(R.string.code_limit));
                                } else if (passwdCardResp.code == 1) {
                                    tv_tip.setText(LocaleStrings.getString(R.string.code_none));
                                } else if (passwdCardResp.code == 5L) {
                                    tv_tip.setText(LocaleStrings.getString(R.string.code_taken));
                                } else if (passwdCardResp.code == 0L) {
                                    // The number is turned into a String before formatting; for
                                    // example, number 3 fills the format argument with "3".
                                    String result = String.format(LocaleStrings.getString(R.string.code_success), String.valueOf(passwdCardResp.number));
                                    new MemeToast(HQCodeInputActivity.this, result).show();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        }

                        // Network errors are only logged; the user sees no tip.
                        @Override public void onError(Throwable throwable) {
                            super.onError(throwable);
                            Logger2.error(throwable);
                        }
                    };
                    // Upper-casing with Locale.ROOT gives the same result on every device locale;
                    // for example, "abc1" is sent as "ABC1". The request runs on the io scheduler
                    // and is observed on the main thread, where tv_tip and finish can be touched.
                    FpnnClient.getInstance().getPasswdCard(new FpnnSecureRequest<>(new GetPasswdCardParams(code.toUpperCase(Locale.ROOT)))).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()).subscribe(subscriber);
                }
                break;
            }
        }
    }

    //提交邀请码
    private void submitInvite(long uid, long contentUid) {
        // A user entering their own uid gets the hq_invite3 toast, and no network call is made.
        if (uid == contentUid) {
            new MemeToast(this, LocaleStrings.getString(R.string.hq_invite3)).show();
            return;
        }

        // The request is built inside this callback because the ad id is only known here. When it
        // comes back empty, the Wi-Fi MAC from LogPointUtil is sent in its place.
        LogPointUtil.getAdid(new LogPointUtil.getAdidCallback() {
            @Override public void run(String adid) {
                if (TextUtils.isEmpty(adid)) {
                    adid = LogPointUtil.getWifiMac();
                }

                SimpleSubscriber<ObjectReturn<AnswerResponse>> subscriber = new SimpleSubscriber<ObjectReturn<AnswerResponse>>(null) {
                    @Override public void onNext(ObjectReturn<AnswerResponse> entity) {
                        super.onNext(entity);
                        AnswerResponse answerResponse = entity.getReturnObject(AnswerResponse.class);
                        if (null != answerResponse) {
                            // Code 0 is traced with outcome "1". Every failure code is traced with
                            // outcome "2" and the code as text in the next slot. Codes 2 and 5
                            // have their own tips, while 4, 1 and 3 all show hq_erro.
                            switch (answerResponse.answerCode) {
                                case 0:
                                    new MemeToast(HQCodeInputActivity.this.getContext(), LocaleStrings.getString(R.string.hq_gotcard)).show();
                                    setResult(Activity.RESULT_OK);
                                    finish();

                                    // finish() only schedules the close, so this trace still runs
                                    // after it.
                                    TraceUtils.traceCustomEventWithItems("invite_enter_click", 0L, 0L, "" + contentUid, "", 0L, "1", "", "", "", "", "",
                                        "", "", "", "", "", 0, 0, 0, 0, 0);
                                    break;
                                case 4:
                                    TraceUtils.traceCustomEventWithItems("invite_enter_click", 0L, 0L, "" + contentUid, "", 0L, "2", "4", "", "", "", "",
                                        "", "", "", "", "", 0, 0, 0, 0, 0);
                                    tv_tip.setText(LocaleStrings.getString(R.string.hq_erro));
                                    break;
                                case 2:
                                    tv_tip.setText(LocaleStrings.getString(R.string.hq_device_invite_error));
                                    TraceUtils.traceCustomEventWithItems("invite_enter_click", 0L, 0L, "" + contentUid, "", 0L, "2", "2", "", "", "", "",
                                        "", "", "", "", "", 0, 0, 0, 0, 0);
                                    break;
                                case 5:
                                    tv_tip.setText(LocaleStrings.getString(R.string.hq_uid_invite_error));
                                    TraceUtils.traceCustomEventWithItems("invite_enter_click", 0L, 0L, "" + contentUid, "", 0L, "2", "5", "", "", "", "",
                                        "", "", "", "", "", 0, 0, 0, 0, 0);
                                    break;
                                // Case 1 has no break and falls into case 3, so both show hq_erro.
                                // The answerCode checks keep each trace labelled with its own
                                // code; code 1 is traced once, with "1".
                                case 1:
                                    if (answerResponse.answerCode == 1) {
                                        TraceUtils.traceCustomEventWithItems("invite_enter_click", 0L, 0L, "" + contentUid, "", 0L, "2", "1", "", "", "", "",
                                            "", "", "", "", "", 0, 0, 0, 0, 0);
                                    }
                                case 3:
                                    if (answerResponse.answerCode == 3) {
                                        TraceUtils.traceCustomEventWithItems("invite_enter_click", 0L, 0L, "" + contentUid, "", 0L, "2", "3", "", "", "", "",
                                            "", "", "", "", "", 0, 0, 0, 0, 0);
                                    }
                                    tv_tip.setText(LocaleStrings.getString(R.string.hq_erro));
                                    break;
                            }
                        }
                    }

                    // As with the code request, failures are only logged.
                    @Override public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Logger2.error(throwable);
                    }
                };

                // Uses the same threading as the code request: io for the call, main thread for
                // the subscriber's UI work.
                FpnnClient.getInstance().addRevivalCardDebris(new FpnnSecureRequest<>(new InviteParams(uid, contentUid, adid))).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(subscriber);
            }
        });

    }

    /**
     * Only the background changes: bg_common_round_50 when there is text, bg_general_round_gray
     * when the field is empty. onClick checks for empty input itself.
     */
    void updateOkButton() {
        boolean enable = et_code.getText().length() > 0;
        if (enable) {
            tv_ok.setBackgroundResource(R.drawable.bg_common_round_50);
        } else {
            tv_ok.setBackgroundResource(R.drawable.bg_general_round_gray);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the helper from calling finish() on this activity after it
        // has been destroyed.
        if (softKeyboardHelper != null) {
            softKeyboardHelper.removeListener(softKeyboardListener);
        }
    }

    /**
     * Returns this activity as a Context for the toast calls inside the anonymous callbacks.
     */
    private Context getContext() {
        return this;
    }
}
