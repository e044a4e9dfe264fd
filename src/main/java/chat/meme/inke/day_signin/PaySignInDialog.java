/*
 * Shows a fixed-size dialog where the user picks WeChat or Alipay to buy a sign-in prize. showPay
 * stores the activity weakly along with the prize and the autoSign flag, then installs a PayView.
 * A row click shows a blocking progress dialog and calls startPay. startPay checks the price,
 * binds DaySignInManager's shared PayResultHandler to this prize and client, registers it and
 * launches the payment. The handler reports back through dismissListener: hideDialog closes the
 * progress dialog before the client is called, and onDismiss closes this dialog after a success
 * result.
 */
package chat.meme.inke.day_signin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.alipay.AliPayClient;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.wxapi.WXApiHolder;

import java.lang.ref.WeakReference;

public class PaySignInDialog extends Dialog {

    private WeakReference<Activity> activityRef;

    private DaySignInBean.SignPrizeInfo signPrizeInfo;

    private boolean autoSign;

    private ProgressDialog progressDialog;

    /**
     * Any earlier progress dialog is dismissed first, so only one exists at a time; it cannot be
     * cancelled, so it stays up until the handler's callbacks or startPay's early-failure path
     * hide it.
     */
    private void showProgress() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("loading...");
        progressDialog.setTitle("");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (activityRef == null || activityRef.get() == null || progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }

    public PaySignInDialog(@NonNull Context context) {
        super(context);
    }

    public PaySignInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The fields are set before the check, so a null activity leaves them updated but shows
     * nothing.
     */
    public void showPay(Activity activity, DaySignInBean.SignPrizeInfo signPrizeInfo, boolean autoSign) {
        activityRef = new WeakReference<>(activity);
        this.autoSign = autoSign;
        this.signPrizeInfo = signPrizeInfo;
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        setContentView(new PayView(activityRef.get()));
        setCanceledOnTouchOutside(false);
        applyWindowLayout();
        show();
    }

    /**
     * 300 by 166 dp is converted to pixels using the application context, and the area behind the
     * dialog is dimmed to 0.6.
     */
    private void applyWindowLayout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        lp.width = ScreenUtils.dpToPxWithAppContext(300f);
        lp.height = ScreenUtils.dpToPxWithAppContext(166f);
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.Sign_In_Anim);
    }

    private PayClient payClient;

    private void startPay(String payModelName) {
        // A prize without a price hides the progress dialog and shows a generic error toast before
        // any pay client is touched.
        if (signPrizeInfo == null || signPrizeInfo.ext == null || signPrizeInfo.ext.get("price") == null) {
            hideProgress();
            if (activityRef != null && activityRef.get() != null) {
                MemeToast.makeShortText(activityRef.get(), activityRef.get().getString(R.string.qrcode_login_unknow_error)).show();
            }
            return;
        }
        // The names come from PayView's click handlers: "WeChatPay" or "AliPay".
        payClient = PayManager.getPayClient(payModelName);
        // The handler is bound and registered before the price is parsed, so it is attached to the
        // client even when the steps below return early.
        DaySignInManager.getInstance().getPayListener().bind(signPrizeInfo, activityRef.get(), payClient, autoSign);
        DaySignInManager.getInstance().getPayListener().setDismissListener(dismissListener);
        payClient.addOnPayResultListener(DaySignInManager.getInstance().getPayListener());
        double price = 0;
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        try {
            // The cast works only when the stored price is a Double; any other type throws, and
            // the invalid-purchase toast is shown instead.
            price = (Double) signPrizeInfo.ext.get("price");
        } catch (Exception e) {
            new MemeToast(activityRef.get(), activityRef.get().getString(R.string.invalid_iap)).show();
            return;
        }

        // The amount is sent as price times 100, rounded to int: a price of 6.5 becomes 650.
        if (payClient instanceof WeChatPayClient) {
            // When WeChat is not installed, the user gets a toast naming it and no payment starts.
            if (!WXApiHolder.getApi().isWXAppInstalled()) {
                MemeToast.makeShortText(activityRef.get(), activityRef.get().getString(R.string.pay_text4, activityRef.get().getString(R.string.wechat_name))).show();
                return;
            }
            ((WeChatPayClient) payClient).pay(activityRef.get(), "", (int) Math.round(price * 100), 0, 3, signPrizeInfo.name);
        } else {
            ((AliPayClient) payClient).pay(activityRef.get(), "", String.valueOf((int) Math.round(price * 100)), 0, 3);
        }
    }

    /**
     * Passed to the shared handler on each startPay, so the handler can hide this dialog's
     * progress dialog and dismiss this dialog.
     */
    OnDayDialogPayDismissListener dismissListener = new OnDayDialogPayDismissListener() {

        @Override
        public void onDismiss() {
            dismissIfAlive();
        }

        @Override
        public void hideDialog() {
            hideProgress();
        }
    };

    private void dismissIfAlive() {
        // Dismissing is skipped when the activity is gone or finishing.
        if (activityRef == null || activityRef.get() == null
                || activityRef.get().isFinishing()) {
            return;
        }
        dismiss();
    }

    /**
     * Content of the dialog: it inflates view_pay_dialog into itself, and ButterKnife fills the
     * annotated fields and click methods.
     */
    public class PayView extends LinearLayout {

        @BindView(R.id.view_pay_ali_sel_view)
        ImageView aliPaySelView;
        @BindView(R.id.view_pay_wechat_sel_view)
        ImageView wechatSelView;
        @BindView(R.id.view_pay_wechat_view)
        View wechatPayView;
        @BindView(R.id.view_pay_ali_view)
        View aliPayView;
        Context mContext;

        public PayView(Context context) {
            super(context);
            initView();
        }

        public PayView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView();
        }


        private void initView() {
            mContext = getContext();
            LayoutInflater.from(mContext).inflate(R.layout.view_pay_dialog, this, true);
            ButterKnife.bind(this);
        }

        @OnClick(R.id.view_pay_close_iv)
        public void onClickClose() {
            PaySignInDialog.this.dismissIfAlive();
        }

        @OnClick(R.id.view_pay_wechat_view)
        public void onClickWechatPay() {
            // The progress dialog is shown before startPay, whose early-failure path hides it
            // again; the row selection and check mark switch to WeChat.
            showProgress();
            wechatPayView.setSelected(true);
            aliPayView.setSelected(false);
            wechatSelView.setVisibility(VISIBLE);
            aliPaySelView.setVisibility(GONE);
            PaySignInDialog.this.startPay("WeChatPay");
        }

        @OnClick(R.id.view_pay_ali_view)
        public void onClickAliPay() {
            // Same flow as the WeChat row, with the selection and check mark switched to Alipay.
            showProgress();
            wechatPayView.setSelected(false);
            aliPayView.setSelected(true);
            wechatSelView.setVisibility(GONE);
            aliPaySelView.setVisibility(VISIBLE);
            PaySignInDialog.this.startPay("AliPay");
        }
    }

}
