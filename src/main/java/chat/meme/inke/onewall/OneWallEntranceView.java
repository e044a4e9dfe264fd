/*
 * Entry view that shows a small-charge offer and opens the purchase dialog with the audience
 * caller tag. bind fills the view from a charge response or hides it when none is given. It also
 * schedules a one-time automatic popup per user and registers a time-tick receiver that hides the
 * view and any open dialog once the response's end time passes. The inUiPage and activityShowing
 * flags, set from outside, gate the dialog. Detaching from the window cancels the pending popup
 * and unregisters the receiver.
 */
package chat.meme.inke.onewall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;

import com.facebook.drawee.drawable.ScalingUtils;

public class OneWallEntranceView extends FrameLayout {

    @BindView(R.id.one_wall_cast_iv)
    MeMeDraweeView castIv;
    @BindView(R.id.one_wall_name_tv)
    TextView nameTv;
    @BindView(R.id.one_wall_ent_iv)
    MeMeDraweeView webpIv;

    private FetchSmallChargeResponse chargeResponse;
    private OneWallDialogFragment dialogFragment;

    private long uid;
    /**
     * Checked only by the delayed automatic popup; manual taps ignore it.
     */
    private boolean inUiPage = true;//是否在UI页面
    /**
     * Gates every dialog opening in showDialog, both manual and automatic.
     */
    private boolean activityShowing = true;

    public OneWallEntranceView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OneWallEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OneWallEntranceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_one_wall, this, true);
        ButterKnife.bind(this);
    }

    public void setActivityIsShowing(boolean activityIsShowing){
        this.activityShowing = activityIsShowing;
    }

    public void bind(String castUrl, String name, FetchSmallChargeResponse chargeResponse) {
        this.chargeResponse = chargeResponse;
        if (this.chargeResponse == null) {
            setVisibility(GONE);
            return;
        }
        ImageLoader.with(webpIv).load(R.drawable.bidong_live);
        ImageLoader.with(castIv).scaleType(ScalingUtils.ScaleType.CENTER_CROP).load(castUrl);

        nameTv.setText(name);
        setVisibility(VISIBLE);

        // The uid plus "live" forms the per-user key that records the automatic popup as shown.
        uid = PersonalInfoHandler.getUserInfo().getUid();
        //未显示过
        if (!SettingsHandler.isLiveAutoSmallShown(uid + "live")){
            //自动弹出对话框
            mHandler.removeCallbacks(runnable);
            // getTime() is in seconds, so 5 schedules the popup 5000 ms later. Any pending popup
            // is removed first, so repeated bind calls keep only one.
            mHandler.postDelayed(runnable,chargeResponse.getTime() * 1000L);
        }

        //注册时间变化的广播接收者  时间到后清除显示
        registerTimeTickReceiver();
    }

    @OnClick(R.id.oneRootView)
    public void onClickView() {
        if (chargeResponse != null) {
            showDialog();
        }
    }

    /**
     * Builds a fresh dialog on each call and passes the response content as the price template.
     * getContext() must be a FragmentActivity for the cast.
     */
    private void showDialog() {
        if (activityShowing){
            dialogFragment = OneWallDialogFragment.newInstance(chargeResponse.getProductId(), chargeResponse.getAmount(), OneWallDialogFragment.FROM_AUDIENCE, chargeResponse.getContent());
            dialogFragment.show(((FragmentActivity) getContext()));
        }
    }

    public boolean isEntranceVisible() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
        hideDialog();
    }

    public void setIsInUiPage(boolean isInUiPage) {
        this.inUiPage = isInUiPage;
    }
    
    /**
     * Dismisses only while the dialog is showing; any exception from the checks or dismiss is
     * caught and printed.
     */
    public void hideDialog(){
        try {
            if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                dialogFragment.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message, including the delayed popup and
        // any queued hide.
        mHandler.removeCallbacksAndMessages(null);
        unregisterTimeTickReceiver();
    }

    Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The shown key is recorded only when the popup actually opens, so a skipped popup can
            // fire again on a later bind.
            if (getVisibility() == VISIBLE && inUiPage){
                showDialog();
                SettingsHandler.appendLiveAutoSmallShow(uid + "live");
            }
        }
    };

    private TimeTickReceiver timeTickReceiver;
    private void registerTimeTickReceiver(){
        // Registers at most once; later bind calls reuse the existing receiver.
        if (timeTickReceiver != null){
            return;
        }
        timeTickReceiver = new TimeTickReceiver();
        getContext().registerReceiver(timeTickReceiver,new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void unregisterTimeTickReceiver(){
        try {
            if (timeTickReceiver != null){
                getContext().unregisterReceiver(timeTickReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Cleared in finally, so even a failed unregister allows a fresh registration later.
            timeTickReceiver = null;
        }
    }

    class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            // Time ticks arrive once a minute, so the view hides up to a minute after the end
            // time.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                long nowTime = System.currentTimeMillis();
                // getEndTime() is in seconds and is scaled by 1000 to compare with the current
                // milliseconds.
                if (chargeResponse != null && nowTime >= chargeResponse.getEndTime() * 1000L){//到时间了
                    if (getVisibility() == VISIBLE){
                        //主线程中
                        if (mHandler == null){
                            return;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //修改视图
                                setVisibility(GONE);
                                //提示框还在就要关闭
                                hideDialog();
                            }
                        });
                        // Unregisters after the first expiry so later ticks are not handled; a
                        // later bind registers again.
                        unregisterTimeTickReceiver();
                    }
                }
            }
        }
    }

}
