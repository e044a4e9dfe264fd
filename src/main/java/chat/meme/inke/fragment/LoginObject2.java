/*
 * Shows a row of sign-in buttons and maps each one to a login type through loginByType: login_fb
 * 2, login_phone 1, login_line 6, login_inst 5, login_wechat 4. The WeChat button and its holder
 * are made visible only when ShareUtil reports WeChat installed. Touches on the root view that no
 * child takes finish the activity.
 */
package chat.meme.inke.fragment;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.utils.ShareUtil;

import com.helpshift.R;

public class LoginObject2 extends LoginView {

    @BindView(chat.meme.china.R.id.line_holder)
    View line_holder;
    @BindView(chat.meme.china.R.id.wechat_holder)
    View wechat_holder;
    @BindView(chat.meme.china.R.id.login_phone)
    View login_phone;
    @BindView(chat.meme.china.R.id.login_wechat)
    View login_wechat;
    @BindView(chat.meme.china.R.id.login_fb)
    View login_fb;
    @BindView(chat.meme.china.R.id.login_inst)
    View login_inst;
    @BindView(chat.meme.china.R.id.login_line)
    View login_line;
    @BindView(R.id.icon_container)
    ViewGroup icon_container;

    public LoginObject2(BaseActivity activity, View contentView) {
        super(activity, contentView);
        if (ShareUtil.isWechatInstalled()) {
            login_wechat.setVisibility(View.VISIBLE);
            wechat_holder.setVisibility(View.VISIBLE);
        }
        String model = Build.MODEL;
        String brand = Build.BRAND;
        // Unlike the WeChat entry, the Line entry and its holder are shown without any check.
        login_line.setVisibility(View.VISIBLE);
        line_holder.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initViews() {
        // Returning true consumes the touch, so finish runs on the first event of any touch that
        // reaches the background.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.finish();
                return true;
            }
        });
    }

    @Optional
    @OnClick({chat.meme.china.R.id.login_fb, chat.meme.china.R.id.login_phone, chat.meme.china.R.id.login_line, chat.meme.china.R.id.login_inst, chat.meme.china.R.id.login_wechat})
    public void onClick(View view) {
        // Ids outside the five listed do nothing.
        int id = view.getId();
        if (id == chat.meme.china.R.id.login_fb) {
            loginByType(2);
        } else if (id == chat.meme.china.R.id.login_phone) {
            loginByType(1);
        } else if (chat.meme.china.R.id.login_line == id) {
            loginByType(6);
        } else if (chat.meme.china.R.id.login_inst == id) {
            loginByType(5);
        }else if (id == chat.meme.china.R.id.login_wechat) {
            loginByType(4);
        }
    }
}
