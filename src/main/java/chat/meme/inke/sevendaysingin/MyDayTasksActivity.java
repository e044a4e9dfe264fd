/*
 * Shows the daily task screen: it binds its views, wires a WishTaskManager to the bottom task
 * view, and asks DaySignInManager for the user's sign-in state as soon as it is created. One
 * listener, signInListener, receives every DaySignInManager result and redraws the status row: the
 * day count, the signed or unsigned button and the red point. A tap on the task icon asks for the
 * config with the source "task_click", and doSignIn then starts a sign-in if the user has not
 * signed yet. A tap on the unsigned button asks for a sign-in directly. EventBus events refresh
 * the wish text, or close the screen or reload the sign-in state.
 */
package chat.meme.inke.sevendaysingin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.click.ThrottledClickListener;
import chat.meme.inke.day_signin.DaySignInDialog;
import chat.meme.inke.day_signin.DaySignInManager;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.day_signin.bean.IsSignInBean;
import chat.meme.inke.day_signin.services.OnDaySignInConfigListener;
import chat.meme.inke.event.Events;
import chat.meme.inke.manager.WishTaskManager;
import chat.meme.inke.view.WishTaskBottomView;
import chat.meme.inke.view.CustomToast;

import app.log.Logger2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDayTasksActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wish_task_bottom_view)
    WishTaskBottomView mWishTaskBottomView;
    @BindView(R.id._iv)
    ImageView _iv_task_icon;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id._red_point)
    ImageView _red_point;
    @BindView(R.id.status_containe)
    View status_containe;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context, such as the
     * application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyDayTasksActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Created in onCreate and stopped in onDestroy, so onDestroy relies on onCreate having run.
     */
    protected WishTaskManager taskManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskManager.stopPolling();
    }

    /**
     * One instance is passed to every request below, so any of them can call back into these
     * methods, including a sign-in started from inside doSignIn.
     */
    private OnDaySignInConfigListener signInListener = new OnDaySignInConfigListener() {
        @Override
        public void showDaySignInDialog(DaySignInBean.DataInfo dataInfo) {
            new DaySignInDialog(MyDayTasksActivity.this, R.style.Theme_Dialog).showSignIn(dataInfo, MyDayTasksActivity.this, false);
            // The check-in just made shows on the status row too.
            showSignInDays(dataInfo.currentSignInfo.runningDays);
            updateSignInStatus(dataInfo.currentSignInfo.isSigned);
        }


        @Override
        public void doSignIn(IsSignInBean.CurrentSignInBean bean, String source) {
            // With no config, the whole status row is hidden: the red point, the container and the
            // button.
            if (null == bean) {
                //没有获取到签到配置信息

                _red_point.setVisibility(View.GONE);
                status_containe.setVisibility(View.GONE);
                tv_status.setVisibility(View.GONE);

            } else {
                // Only a tap on the icon ("task_click") turns a not-signed result into a sign-in
                // request; the "get_info" load on create only shows the state.
                if (bean.isSigned == false && TextUtils.equals(source, "task_click")) {
                    //未签到
                    DaySignInManager.getInstance().requestSignIn(signInListener, "task_sign_in");
                }
                // The red point shows only while canBuy is true.
                _red_point.setVisibility(bean.canBuy ? View.VISIBLE : View.GONE);
                showSignInDays(bean.runningDays);
                tv_status.setVisibility(View.VISIBLE);
                updateSignInStatus(bean.isSigned);
            }
        }


        @Override
        public void showWishLimitToast(long code) {
            // The code is put into the check_in_toast string as text, for example 5 becomes "5".
            String toast = MyDayTasksActivity.this.getString(R.string.check_in_toast, String.valueOf(code));
            CustomToast.makeText(MyDayTasksActivity.this, toast, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void showUserLimitToast(long cord) {
            // Only this one code shows a toast; every other code is dropped without feedback.
            if (cord == 2000709L) {
                CustomToast.makeText(MyDayTasksActivity.this, R.string.sign_in_error_toast, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 加载用户签到信息
     */
    private void loadSignInInfo() {
        DaySignInManager.getInstance().requestDaySignInConfig(signInListener, "get_info");
    }

    /**
     * 显示签到天数
     */
    private void showSignInDays(int runningDays) {
        status_containe.setVisibility(View.VISIBLE);
        // runningDays goes into the signin_x_days format string, so 3 shows as that text with "3"
        // in place.
        tv_content.setText(String.format(MyDayTasksActivity.this.getString(R.string.signin_x_days), String.valueOf(runningDays)));
    }

    /**
     * 显示签到状态按钮 已签到和未签到
     */
    private void updateSignInStatus(boolean isSigned) {
        // Signed: padding is added and the click listener removed, so the button can't be tapped.
        // Not signed: padding is cleared and the activity becomes the listener, so onClick's
        // tv_status branch runs.
        if (isSigned) {
            int padding =  this.getResources().getDimensionPixelSize(R.dimen.income_view_margin_button);
            status_containe.setPadding(padding, padding, padding, padding);
            tv_status.setBackgroundResource(R.drawable.bg_signin_signined);
            tv_status.setText(R.string.signin_finish);
            tv_status.setOnClickListener(null);

        } else {
            status_containe.setPadding(0,0,0,0);
            tv_status.setBackgroundResource(R.drawable.live_pop_btn_follow_small);
            tv_status.setText(R.string.signin_no_finish);
            tv_status.setOnClickListener(MyDayTasksActivity.this);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_day_tasks);
        ButterKnife.bind(this);
        // The manager and the bottom view are linked both ways: the view gets data from it and
        // holds it as its manager.
        taskManager = new WishTaskManager(this, null, true);
        taskManager.setDataListener(mWishTaskBottomView);
        mWishTaskBottomView.setManager(taskManager);
        // The inner root view's existing LayoutParams object is changed in place so that its
        // height wraps its content.
        View rootView = mWishTaskBottomView.findViewById(R.id.wish_task_root_view);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The icon tap goes through the throttling wrapper before it reaches onClick below.
        _iv_task_icon.setOnClickListener(new ThrottledClickListener(this));
        setupToolbar(toolbar, getString(R.string.my_tasks));

        // The first load uses the "get_info" source, so doSignIn only shows the state and never
        // signs in.
        loadSignInInfo();

    }

    /**
     * No thread mode is given, so EventBus runs this on the thread that posted the event. Any
     * exception is logged and not rethrown.
     */
    @Subscribe()
    public void OnWishTaskUpdateEvent(Events.CountEvent event) {
        try {
            mWishTaskBottomView.setWishText();
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(Events.FinishEvent event) {
        // Events that arrive while the screen is already finishing are ignored.
        if (isFinishing())
            return;
        // isFinish true closes the screen; false reloads the sign-in state, for example after a
        // sign-in made elsewhere.
        if (event.isFinish) {
            finish();
        }else{
            loadSignInInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // The icon only asks for the config here; any sign-in follows from doSignIn with the
        // "task_click" source.
        if (v.getId() == R.id._iv) {
            DaySignInManager.getInstance().requestDaySignInConfig(signInListener, "task_click");
        } else if (v.getId() == R.id.tv_status) {
            DaySignInManager.getInstance().requestSignIn(signInListener, "task_sign_in");
        }
    }

}
