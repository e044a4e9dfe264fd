/*
 * A live-room input bar that lets the user turn on at most one of three paid barrage modes
 * (normal, secret, noble) or none for plain chat; each toggle loads that mode's price data,
 * repaints the checkboxes and rewrites the hint. Send or Enter on non-empty text hands the field
 * to the OnSentMessageListener and resets the mode, while sendBarrage checks text, length and
 * balance before the presenter sends. Whether the secret option shows is settled through the
 * presenter callbacks that bindActivity starts. The activity is held weakly and checked before
 * dialogs, the keyboard or toasts use it.
 */
package chat.meme.inke.live.public_message;

import app.log.Logger2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.BulletResponse;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.GetVersionStatusResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.live.bullet.LiveManager;
import chat.meme.inke.live.public_message.impl.PublicSentMessagePresenter;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivity;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.view.MemeToast;

import java.lang.ref.WeakReference;

public class LivePublicSentMessage extends LinearLayout {

    /**
     * Weak so this view does not keep the activity alive; each use of it first passes
     * isActivityGone and isActivityFinishing.
     */
    private WeakReference<BaseActivity> activityRef;
    @BindView(R.id.barrage_normal_iv)
    ImageView normalBarrageView;
    @BindView(R.id.barrage_me_iv)
    ImageView meBarrageView;
    @BindView(R.id.barrage_nobility_iv)
    ImageView nobilityBarrageView;
    @BindView(R.id.barrage_me_tv)
    TextView secretMeTv;

    @BindView(R.id.barrage_me_container)
    View secretMeView;
    @BindView(R.id.barrage_nobility_container)
    View nobleContainer;

    @BindView(R.id.barrage_me_top_iv)
    ImageView meTopView;

    @BindView(R.id.barrage_send_message)
    EditText editText;

    /**
     * Values for barrageMode; only one mode is selected at a time, and modeNone means plain chat.
     */
    private final int modeNone = 0;
    private final int modeNormal = 1;
    private final int modeSecret = 2;
    private final int modeNoble = 3;
    private int barrageMode = modeNone;
    /**
     * Version status value that counts as open; a match in callbackVersionStatus hides the secret
     * option without asking cloud control.
     */
    private int openStatus = 1;

    /**
     * Created with the view; initView hands it barrageCallback, so its results come back to the
     * callback object below.
     */
    private BulletConstract.IPublicSentMessagePresenter presenter = new PublicSentMessagePresenter();

    public LivePublicSentMessage(Context context) {
        super(context);
        initView();
    }

    public LivePublicSentMessage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout must be attached to this view before binding, because binding looks up every
        // required child inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_public_message, this, true);
        ButterKnife.bind(this);
        secretMeTv.setText(getContext().getString(R.string.secret_flycomment));
        meTopView.setImageResource(LocaleUtils.isChinese() ? R.drawable.dm_ic_me_cn : R.drawable.dm_ic_me_en);
        presenter.setCallback(barrageCallback);
    }

    /**
     * The manager's listener decides the noble container's visibility for this uid: open shows it,
     * closed removes it from layout.
     */
    public void updateNobleVisibility(long uid) {
        ServerControlManager.getInstance().queryNobleStatus(uid,
                new ServerControlManager.OnNobleControlListener() {
            @Override
            public void updateNobleControlStatus(boolean open) {
                nobleContainer.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Starts the secret option check: the version status result reaches callbackVersionStatus,
     * which either hides the option or asks cloud control, whose answer reaches callbackControl.
     */
    public void bindActivity(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
        presenter.getVersionStatus(activity);
    }

    public void setupEditText() {
        // Caps typed input at 400 characters; sendBarrage separately checks the selected mode's
        // own limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        editText.setSingleLine(true);
        //发送弹幕消息
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts either the keyboard's Send action or a hardware Enter key-down; the
                // key-up half of Enter falls through to false.
                if (i == EditorInfo.IME_ACTION_SEND
                        || (null != keyEvent
                        && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                        && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {

                    // Empty text returns false so the event is not consumed; non-empty text goes
                    // to the listener, and the mode is reset afterwards, so each message needs its
                    // mode picked again.
                    if (!TextUtils.isEmpty(editText.getText())) {
                        if (sentMessageListener != null) sentMessageListener.onSentMessage(editText);
                        resetBarrageMode();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void showWithText(String text) {
        if (editText == null) return;
        setVisibility(VISIBLE);
        editText.requestFocus();
        // Every show starts with no mode; a non-empty text is placed in the field with the caret
        // at its end.
        resetBarrageMode();
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        // Runs 200 ms later, after the view has been made visible and focused; the activity may be
        // gone by then, so it is checked again, and any failure from the input service is only
        // printed.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityGone() || isActivityFinishing()) return;
                try {
                    ((InputMethodManager) activityRef.get()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    public void bindNamedTimeEvent(Events.NamedTimeEvent event, final String text) {
        if (editText == null) return;
        // The tag carries the event while the inserted text is still in the field; removing that
        // text clears it.
        editText.setTag(event);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    int pos = editText.getSelectionStart();
                    String str = editText.getText().toString();

                    // Only the first occurrence is checked; if the text is no longer present the
                    // key gets normal handling.
                    int index = str.indexOf(text);
                    if (index == -1) {
                        return false;
                    }
                    // Removes the whole text only when the caret sits right at its end: for "@Bob
                    // hi" with text "@Bob", index is 0 and length 4, so a caret at 4 leaves " hi".
                    // With an empty text, pos > index fails, so nothing is removed.
                    if (pos > index && pos == index + text.length()) {
                        String ss = str.substring(0, index) + str.substring(index + text.length());
                        editText.setText(ss);
                        editText.setTag(null);
                    }
                }
                // Never consumes the key, so the field still receives the Delete event.
                return false;
            }
        });
    }

    @OnClick(R.id.barrage_normal_container)
    public void onClickNormalBarrage(View view) {
        // Tapping the active mode turns it off and drops its data; tapping it while another mode
        // is on switches modes, e.g. normal then secret leaves only secret checked.
        if (barrageMode == modeNormal) {
            barrageMode = modeNone;
            bulletData = null;
        } else {
            currency = "normal";
            barrageMode = modeNormal;
            // The slot passed equals the mode value: 1 here, 2 for secret, 3 for noble.
            bulletData = LiveManager.getInstance().getBulletData(1);
        }
        traceBarrageEvent("barrage_button_click", "normal",
                barrageMode == modeNormal ? "open" : "close");
        updateCheckboxes();
        updateHint();
    }

    @OnClick(R.id.barrage_me_container)
    public void onClickMeBarrage(View view) {
        if (barrageMode == modeSecret) {
            barrageMode = modeNone;
            bulletData = null;
        } else {
            currency = "secret";
            barrageMode = modeSecret;
            bulletData = LiveManager.getInstance().getBulletData(2);
        }
        traceBarrageEvent("barrage_button_click", "secret",
                barrageMode == modeSecret ? "open" : "close");
        updateCheckboxes();
        updateHint();
    }

    /**
     * Shared by both buttons of the noble dialog; only the positive button opens the nobility
     * detail screen, and only while the activity is alive.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (isActivityGone() || isActivityFinishing()) {
                    return;
                }
                activityRef.get().startActivity(new Intent(getContext(), NobilityDetailActivity.class));
            }
        }
    };

    @OnClick(R.id.barrage_nobility_container)
    public void onClickNobilityBarrage(View view) {
        int userLevel = PersonalInfoHandler.getUserInfo().getNoble();
        Logger2.d("current noble --> %s ", "" + userLevel);
        // Only noble levels 2 and 3 may toggle this mode; any other level gets the dialog and the
        // mode stays unchanged.
        if (userLevel == 2 || userLevel == 3) {
            if (barrageMode == modeNoble) {
                barrageMode = modeNone;
                bulletData = null;
            } else {
                // Noble sends carry an empty currency label, and this toggle records no click
                // trace.
                currency = "";
                barrageMode = modeNoble;
                bulletData = LiveManager.getInstance().getBulletData(3);
            }
            updateCheckboxes();
            updateHint();

        } else {
            showNobleDialog();
        }
    }

    private void showNobleDialog() {
        try {
            // The message names both noble levels joined by a slash; any failure while building or
            // showing the dialog is only printed.
            String textSpan = StreamingApplication.getContext().getString(R.string.noble2) + "/" +
                    StreamingApplication.getContext().getString(R.string.noble3);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.noble_flycomment).setMessage(
                    StreamingApplication.getContext().getString(R.string.noble_commontips, textSpan));
            builder.setPositiveButton(R.string.noble_commontips_yes, dialogClickListener)
                    .setNegativeButton(R.string.noble_commontips_no, dialogClickListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCheckboxes() {
        normalBarrageView.setImageResource(barrageMode == modeNormal ? R.drawable.btn_cmn_checkbox_s_small :
                R.drawable.btn_cmn_checkbox_n_small);
        nobilityBarrageView.setImageResource(barrageMode == modeNoble ? R.drawable.btn_cmn_checkbox_s_small :
                R.drawable.btn_cmn_checkbox_n_small);
        // The secret checkbox is repainted only while visible; the other two always follow
        // barrageMode.
        if (meBarrageView.getVisibility() == VISIBLE) {
            meBarrageView.setImageResource(barrageMode == modeSecret ? R.drawable.btn_cmn_checkbox_s_small :
                    R.drawable.btn_cmn_checkbox_n_small);
        }
    }

    /**
     * Selects secret mode without loading its data, so the hint uses whatever bulletData is
     * already held, or the plain hint when none is.
     */
    public void showMeBarrageIfVisible() {
        if (meBarrageView.getVisibility() != VISIBLE) return;
        barrageMode = modeSecret;
        updateCheckboxes();
        updateHint();
    }

    public void resetBarrageMode() {
        // Clears only the mode; bulletData is kept, and updateHint's default case still shows the
        // plain hint for modeNone.
        barrageMode = modeNone;
        updateCheckboxes();
        updateHint();
    }

    private void updateHint() {
        // The hint shows the selected mode's diamond price; with no data or no mode it falls back
        // to the plain message hint.
        if (bulletData != null) {
            switch (barrageMode) {
                case modeNormal:
                    editText.setHint(String.format(getContext().getString(R.string.hint_bullet),
                            bulletData.diamond));
                    break;
                case modeSecret:
                    editText.setHint(String.format(getContext().getString(R.string.barrage_private),
                            bulletData.diamond));
                    break;
                case modeNoble:
                    editText.setHint(String.format(getContext().getString(R.string.input_flycomment),
                            bulletData.diamond));
                    break;
                default:
                    editText.setHint(R.string.tip_send_message);
                    break;
            }
        } else {
            editText.setHint(R.string.tip_send_message);
        }
    }

    /**
     * Hides the secret barrage option when {@code hide} is true, shows it otherwise.
     */
    private void setSecretMeVisible(boolean hide) {
        secretMeView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    BulletConstract.IBulletCallback barrageCallback = new BulletConstract.IBulletCallback() {
        @Override
        public void callbackControl(ControlInfo controlInfo) {
            if (controlInfo == null) {
                return;
            }
            try {
                // A true open flag shows the option; a missing or non-Boolean value throws, is
                // printed, and leaves visibility unchanged.
                boolean open = (Boolean) controlInfo.getData().getPropInfo().getPayload().get("open");
                setSecretMeVisible(!open);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void callbackVersionStatus(GetVersionStatusResponse response) {
            if (response == null) {
                return;
            }
            // A status equal to openStatus hides the secret option at once; any other status
            // leaves the choice to the cloud control query.
            boolean open = response.getStatus() == openStatus;
            if (!open) {
                presenter.cloudControl();
            } else {
                setSecretMeVisible(true);
            }
        }

        @Override
        public void callbackSendPop(CodeFpnnResponse codeFpnnResponse) {
            // The toast needs the activity, so a gone or finishing activity skips it.
            if (isActivityGone() || isActivityFinishing()) return;
            // Only code 100014 shows the noble_tishi toast; other codes produce nothing here.
            if (codeFpnnResponse.code == 100014L) {
                MemeToast.makeShortResText(activityRef.get(), R.string.noble_tishi).show();
            }
        }
    };

    /**************************************** public barrage sent message ****************************************/

    private String currency;

    /**
     * Price, length limit and prop id for the selected mode; null makes sendBarrage return without
     * sending.
     */
    private BulletResponse.BulletData bulletData;

    /**
     * Adds the current user's uid and stream id, with fixed 0L and empty trailing values.
     */
    public void traceBarrageEvent(String eventType, String label, String value) {
        TraceUtils.traceCustomEvent(eventType, PersonalInfoHandler.getUserInfo().getUid(),
                RtmHandler.getCurrentStreamId(), label, value,
                0L, "");
    }

    public boolean isBarrageOn() {
        return barrageMode != modeNone;
    }

    /**
     * Checks run in order: data present, text non-empty after trimming and turning line breaks
     * into spaces, length within the mode's limit, then balance. With limit 30, a 31-character
     * text shows the limit toast and stops.
     */
    public void sendBarrage(String text) {
        if (bulletData == null) return;
        text = text.trim().replace('\n', ' ').replace('\r', ' ');
        if (TextUtils.isEmpty(text)) return;
        if (text.length() > bulletData.limit) {
            MemeToast.makeText(getContext(), getContext().getString(R.string.max_bullet_limit),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        long diamonds = bulletData.diamond;
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null) return;
        // A balance below the price offers a recharge dialog instead of sending; a balance equal
        // to the price is enough.
        if (userInfo.getBalance() < diamonds) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.app_name)
                    .setPositiveButton(R.string.rechage, (dialog, which) -> {
                        dialog.dismiss();
                        CommonUtils.startMCoinActivity(getContext());
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setMessage(R.string.bullet_no_money)
                    .show();
            return;
        }
        // The trace carries the label set by the last normal or secret toggle; the presenter then
        // sends with the mode's prop id.
        traceBarrageEvent("barrage_send", "click", currency);
        presenter.sentBarrageMessage(text, bulletData.propid);
    }

    /**
     * Holds one listener; a later call replaces it, and null leaves editor sends with no receiver.
     */
    private OnSentMessageListener sentMessageListener;

    public void setOnSentMessageListener(OnSentMessageListener listener) {
        sentMessageListener = listener;
    }


    public EditText getEditText() {
        return editText;
    }

    private boolean isActivityGone() {
        // True before bindActivity has run or once the activity has been collected.
        return activityRef == null || activityRef.get() == null;
    }

    private boolean isActivityFinishing() {
        return activityRef != null && activityRef.get() != null && activityRef.get().isFinishing();
    }
}
