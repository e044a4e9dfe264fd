/*
 * Fills a login panel from the stored login info. With a portrait URL it shows the user's avatar,
 * level-colored border and nickname; otherwise it shows a guest tip and a default logo. The stored
 * login type decides which sign-in method the main button offers (1 for phone, 2 otherwise), and
 * clicks on that button or the portrait pass it to loginByType. After setup it polls until the
 * portrait panel is laid out and, for guests only, passes the measured size to onPanelReady, which
 * is an empty hook here.
 */
package chat.meme.inke.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.CircularImageView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.utils.LevelIcons;

public class LoginObject extends LoginView implements View.OnClickListener {
    @BindView(R.id.portrait_panel)
    public View portrait_panel;
    @Nullable
    @BindView(R.id.login_container2)
    public ViewGroup login_container2;
    @Nullable
    @BindView(R.id.tv_login)
    public TextView tv_login;
    @Nullable
    @BindView(R.id.top_shadow)
    public View top_shadow;
    @Nullable
    @BindView(R.id.bottom_shadow)
    public View bottom_shadow;
    @Nullable
    @BindView(R.id.bottom_btns)
    public View bottom_btns;
    @BindView(R.id.portrait)
    public CircularImageView portrait;
    @BindView(R.id.tv_nick)
    public TextView tv_nick;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @Nullable
    @BindView(R.id.view_base)
    public View view_base;
    /**
     * One Runnable is reused across waitForLayout calls, so removeCallbacks can find and cancel
     * the earlier post.
     */
    private Runnable layoutWaiter = null;
    public LoginObject(BaseActivity activity, View contentView) {
        super(activity, contentView);
    }
    @Override
    protected void initViews() {
        final Context context = activity;
        SettingsHandler.LoginInfo info = SettingsHandler.getLoginInfo();
        // Logged in means login info exists and has a non-empty portrait URL. Info with an empty
        // URL is shown as a guest.
        boolean isLogin = (info != null && !TextUtils.isEmpty(info.getPortraitURL()));
        if (isLogin) {
            ImageLoader.with(portrait)
                    .load(info.getPortraitURL());
            portrait.setBorderColor(LevelIcons.getLevelColor(info.getLevel()));
            // The portrait is clickable only when logged in; the guest branch clears its listener.
            portrait.setOnClickListener(this);
            portrait.setActAsNormalImageView(false);
            tv_nick.setText(info != null ? info.getNickName() : null);

        } else {
            String guestTip = context.getString(R.string.tip_guest_get_mbean);
            tv_nick.setText(guestTip);
            portrait.setImageResource(R.drawable.logo_b);
            portrait.setActAsNormalImageView(true);
            portrait.setOnClickListener(null);
        }

        // loginType is 1 only for stored type 1. Any other type, or no info at all, falls back to
        // 2.
        if (info != null && info.getLoginType() == 1) {
            if (tv_login != null) {
                tv_login.setBackgroundResource(R.drawable.btn_gradient);
                tv_login.setText(R.string.phone_login);
            }
            loginType = 1;

        } else {
            if (tv_login != null) {
                tv_login.setBackgroundResource(R.drawable.btn_fb_blue);
                tv_login.setText(R.string.tip_facebook_login);
            }
            loginType = 2;
        }

        waitForLayout();
    }
    /**
     * Posts the waiter on the main handler and cancels any pending copy first, so only one poll
     * chain runs. Each run retries every 100 ms until portrait_panel reports a positive width and
     * height. It gives up when the activity is finishing or view_base was not bound.
     */
    protected void waitForLayout() {
        if (layoutWaiter == null) {
            layoutWaiter = new Runnable() {
                @Override
                public void run() {
                    // Clears any copy of itself still queued before deciding whether to post
                    // again.
                    StreamingApplication.mainHandler.removeCallbacks(this);
                    if (activity.isFinishing()) return;
                    if (view_base == null) return;

                    int width = portrait_panel.getWidth();
                    int height = portrait_panel.getHeight();
                    if(width > 0 && height > 0) {
                        onPanelMeasured(width, height);
                        return;
                    }
                    StreamingApplication.mainHandler.postDelayed(this, 100);
                }
            };
        }
        StreamingApplication.mainHandler.removeCallbacks(layoutWaiter);
        StreamingApplication.mainHandler.post(layoutWaiter);
    }
    public void onPanelMeasured(int width, int height) {
        // Reads the login info again instead of reusing the result from initViews, so the check
        // reflects the state at the moment the panel was measured.
        SettingsHandler.LoginInfo info = SettingsHandler.getLoginInfo();
        boolean isLogin = (info != null && !TextUtils.isEmpty(info.getPortraitURL()));
        if(!isLogin) {
            onPanelReady(width, height);
        }
    }
    @Optional
    @OnClick(R.id.tv_login)
    public void onLoginClick(View view) {
        // The tapped login button offers the current loginType. Any other view passed here gets
        // the opposite type, so 1 and 2 swap.
        if (loginType == 1) {
            if (view == tv_login) {
                loginByType(1);
            } else {
                loginByType(2);
            }
        } else {
            if (view == tv_login) {
                loginByType(2);
            } else {
                loginByType(1);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Only the portrait is handled, and it has this listener only while logged in.
        if (v == portrait) {
            if (loginType == 1) {
                loginByType(1);
            } else {
                loginByType(2);
            }
        }
    }
    protected void onPanelReady(int width, int height) {
    }

}
