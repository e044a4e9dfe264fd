/*
 * Shows a modal membership dialog in one of two modes chosen by buyCheck: a purchase prompt, or an
 * expiry notice built from the current user's role and remaining days. showForActivity keeps the
 * activity only through a weak reference, builds an SVipExpireView, fills it, styles the window
 * and shows it. The view's buttons call back into the enclosing dialog through closeDialog and the
 * optional openListener. A trace event is sent on show and on close only in expiry mode.
 */
package chat.meme.inke.svip.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.svip.services.SVipOpenListener;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class SVipExpireDialog extends Dialog {
    /**
     * Set by showForActivity before the view is built, and read again by closeDialog to decide
     * whether to trace the close.
     */
    private boolean buyCheck = false;
    private SVipOpenListener openListener;

    public void setOpenListener(SVipOpenListener openListener) {
        this.openListener = openListener;
    }

    /**
     * Held weakly so the dialog does not keep the activity reachable; closeDialog checks it again
     * before dismissing.
     */
    private WeakReference<Activity> activityRef;

    public SVipExpireDialog(@NonNull Context context) {
        super(context);
    }

    public SVipExpireDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showForActivity(Activity activity, boolean buyCheck) {
        activityRef = new WeakReference<>(activity);
        this.buyCheck = buyCheck;
        if (activityRef != null && activityRef.get() != null) {
            SVipExpireView svipWelcomView = new SVipExpireView(activityRef.get());
            setContentView(svipWelcomView);
            svipWelcomView.bindContent(buyCheck);
            setCanceledOnTouchOutside(false);
            applyWindowStyle();
            show();
            if (!buyCheck) {
                TraceUtils.traceCustomEvent("vip_over_show", 0L, 0L, null, "", 0L, null);
            }
        }
    }

    /**
     * Sets the window width to 300 dp converted to pixels, dims what lies behind it to 0.6, then
     * applies the named window animation style.
     */
    private void applyWindowStyle() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.6f;
        lp.width = ScreenUtils.dpToPxWithAppContext(300.0f);
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.Sign_In_Anim);
    }

    /**
     * Dismisses only while the activity is still reachable and not finishing; otherwise the call
     * does nothing, not even the trace.
     */
    private void closeDialog() {
        if (activityRef != null && activityRef.get() != null) {
            if (!activityRef.get().isFinishing()) {
                if (!buyCheck) {
                    TraceUtils.traceCustomEvent("vip_over_click", 0L, 0L, null, "", 0L, null);
                }
                this.dismiss();
            }
        }
    }

    /**
     * An inner, non-static view, so its click handlers can reach the dialog's openListener and
     * closeDialog.
     */
    public class SVipExpireView extends LinearLayout {
        Context mContext;
        @BindView(R.id.svip_expire_title_view)
        TextView expireTitleTv;
        @BindView(R.id.svip_expire_message_tv)
        TextView expireMessageTv;
        @BindView(R.id.svip_expire_ikonw_tv)
        TextView expireIknowTv;

        @BindView(R.id.svip_expire_thanks_tv)
        TextView expireThanksTv;

        /**
         * Inflates the layout into this LinearLayout and binds its fields. Both constructors call
         * this, so the bound TextViews are non-null once construction returns.
         */
        private void initView() {
            mContext = getContext();
            LayoutInflater.from(mContext).inflate(R.layout.svip_expire_dialog, this, true);
            ButterKnife.bind(this);
        }

        public SVipExpireView(Context context) {
            super(context);
            initView();
        }

        public SVipExpireView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        /**
         * In expiry mode the message depends on remaining days: 0 to 3 uses the tip with both the
         * end time and the day count, a negative value uses the tip with only the end time, and
         * anything above 3 leaves the message as inflated. For example a null user gives 0 days
         * and an empty end time, so the first tip is shown with 0 days.
         */
        public void bindContent(boolean buyCheck) {
            if (buyCheck) {
                expireTitleTv.setText(R.string.vip_buycheck_topic);
                expireMessageTv.setText(R.string.vip_buycheck_text);
                expireIknowTv.setText(R.string.vip_buycheck_getnow);
                expireThanksTv.setVisibility(View.VISIBLE);
            } else {
                expireTitleTv.setText(R.string.membership_overtime_tip);
                expireIknowTv.setText(R.string.membership_overtime_tip_ok);
                expireThanksTv.setVisibility(View.GONE);
                int remainDays = getRemainDays(PersonalInfoHandler.getUserInfo());
                String expireTime = getExpireTimeText(PersonalInfoHandler.getUserInfo());
                if (remainDays >= 0 && remainDays <= 3) {
                    expireMessageTv.setText(getResources().getString(R.string.membership_deadline_tip1, expireTime, remainDays));
                } else if (remainDays < 0) {
                    expireMessageTv.setText(getResources().getString(R.string.membership_deadline_tip2, expireTime));
                }
            }
        }


        @OnClick(R.id.svip_expire_close_iv)
        public void onClickClose() {
            closeDialog();
        }

        @OnClick(R.id.svip_expire_thanks_tv)
        public void onClickThanks() {
            closeDialog();
        }

        /**
         * Notifies the listener, if one is set, before dismissing, so the listener runs while the
         * dialog is still showing.
         */
        @OnClick(R.id.svip_expire_ikonw_tv)
        public void onClickIknow() {
            if (openListener != null) {
                openListener.openVip();
            }
            closeDialog();
        }

        /**
         * Role 1 reads the VIP end time, and roles 2 and 3 the SVIP end time. Role 0, any other
         * role and a null info give an empty string.
         */
        public String getExpireTimeText(UserInfo info) {
            if (info == null) {
                return "";
            }
            switch (info.getUserRole()) {
                case 0:
                    return "";
                case 1:
                    return info.getVipEndTimeStr();
                case 2:
                    return info.getSVipEndTimeStr();
                case 3:
                    return info.getSVipEndTimeStr();
            }
            return "";
        }

        /**
         * Mirrors getExpireTimeText: role 1 reads VIP days, roles 2 and 3 SVIP days, and
         * everything else, including null, returns 0, which bindContent treats as inside the 0 to
         * 3 range.
         */
        public int getRemainDays(UserInfo info) {
            if (info == null) {
                return 0;
            }
            switch (info.getUserRole()) {
                case 0:
                    return 0;
                case 1:
                    return info.getVipRemainDays();
                case 2:
                    return info.getSvipRemainDays();
                case 3:
                    return info.getSvipRemainDays();
            }
            return 0;
        }
    }
}
