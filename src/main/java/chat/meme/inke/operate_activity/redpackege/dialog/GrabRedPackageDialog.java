/*
 * Shows a fixed-size, centred red-packet dialog with a 15-second countdown that closes it when the
 * countdown runs out. Tapping OK stops the countdown and asks the presenter to grab the package.
 * The presenter answers through updateGrapResult or onError. These either close the dialog or
 * switch it to the prize view and restart the countdown, and a tap after a successful grab just
 * closes it. The countdown runs as message 1 on mainHandler, and dismiss and cancel clear that
 * handler so no tick fires after closing. Most UI steps first check that the owning activity still
 * exists and is not finishing.
 */
package chat.meme.inke.operate_activity.redpackege.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.operate_activity.cere2018_2.CereConfigResp;
import chat.meme.inke.operate_activity.cere2018_2.CereGrapResp;
import chat.meme.inke.operate_activity.redpackege.b.GrabRedPackagePresenter;
import chat.meme.inke.operate_activity.redpackege.listener.GrabRedPackageConstract;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;

public class GrabRedPackageDialog extends Dialog implements GrabRedPackageConstract.IGrabRedCallBack {
  @BindView(R.id.btn_ok) TextView okView;
  @BindView(R.id.tv_time) TextView timeView;
  @BindView(R.id.iv_icon) MeMeDraweeView iconView;
  @BindView(R.id.tv_content)
  TextView tv_content;
  @BindView(R.id.iv_content) MeMeDraweeView contentView;
  @BindView(R.id.main_container) View mainContainerView;
  final int DEFAULT_COUNTDOWN = 15;
  /**
   * Decremented on each tick and reset to DEFAULT_COUNTDOWN when a grab succeeds.
   */
  int countdownSeconds = DEFAULT_COUNTDOWN;
  /**
   * grabPending blocks repeat taps while a request is in flight; grabDone turns the OK button into
   * a close button.
   */
  boolean grabPending = false;
  boolean grabDone = false;
  /**
   * Held weakly so the dialog does not keep the activity alive; the constructor casts the context,
   * so it must be an Activity.
   */
  WeakReference<Activity> activityRef = null;
  GrabRedPackageConstract.IPresenter presenter = new GrabRedPackagePresenter();
  /**
   * Message 1 is the once-a-second countdown tick posted by updateCountdown; it is dropped if the
   * activity is gone or finishing.
   */
  Handler mainHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          if (isActivityGone()) return; if (isActivityFinishing()) return;
          updateCountdown();
          break;
      }
    }
  };
  CereConfigResp.Data redData;
  String packageId;
  String region;

  public GrabRedPackageDialog(@NonNull Context context, CereConfigResp.Data redData,
      String packageId, String region) {
    super(context, R.style.Theme_Dialog);
    View view = LayoutInflater.from(context).inflate(R.layout.grab_red_package_pop_dialog, null);
    setContentView(view);
    ButterKnife.bind(this, view);
    this.activityRef = new WeakReference<Activity>((Activity) context);
    // When the activity is already gone or finishing, the constructor stops here, so the window is
    // never sized, the presenter never gets its callback and no countdown starts.
    if (isActivityGone()) return;
    if (isActivityFinishing()) return;
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = ScreenUtils.dpToPxWithAppContext(300);
    params.height = ScreenUtils.dpToPxWithAppContext(430);
    params.gravity = Gravity.CENTER; // 必须显示在屏幕中间
    getWindow().setAttributes(params);
    getWindow().setWindowAnimations(R.style.Sign_In_Anim);

    setCanceledOnTouchOutside(false); // 除了点击按钮之外，不允许其他触摸行为关闭这个dialog
    // Must be registered before any tap can call onGrabRedPackage, since results come back only
    // through this callback.
    presenter.setGrabRedPackageCallBack(this);

    this.redData = redData;
    this.packageId = packageId;
    this.region = region;

    loadImages();
    // Starts the countdown: shows 15s and queues the first tick.
    updateCountdown();
  }

  private boolean isActivityGone() {
    return activityRef == null || activityRef.get() == null;
  }

  private boolean isActivityFinishing() {
    return activityRef != null && activityRef.get() != null && activityRef.get().isFinishing();
  }

  /**
   * Sets the OK label and loads the configured background and button images; the button bitmap is
   * applied only if it arrives while the activity is still alive.
   */
  private void loadImages() {
    okView.setText(R.string.sd2_red_envelope_get);

    if (this.redData != null) {
      ImageLoader.of(contentView).load(
          this.redData.redPacketBackground
      );
      Glide.with(activityRef.get())
          .load(ImageLoader.buildUrl(this.redData.redPacketButton))
          .asBitmap()
          .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
              if (isActivityGone()) return; if (isActivityFinishing()) return;
              if (resource != null && StreamingApplication.getContext() != null) {
                okView.setBackground(
                    new BitmapDrawable(StreamingApplication.getContext().getResources(), resource)
                );
              }
            }
          });
    }
  }

  @Override
  public void show() {
    if (isActivityGone()) return; if (isActivityFinishing()) return;
    super.show();
  }

  /**
   * Closes only when the dialog is showing and the activity is alive; any exception from dismiss
   * is caught and printed.
   */
  public void hideDialog() {
    try {
      if (isActivityGone()) return; if (isActivityFinishing()) return;
      if (!isShowing()) {
        return;
      }
      dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @OnClick(R.id.iv_close) public void onClickClose() {
    dismiss();
  }

  @OnClick(R.id.btn_ok) public void onClickOK() {
    if (grabPending) {
      return;
    }
    if (grabDone) {
      dismiss();
      return;
    } // 点击领取红包
    grabPending = true;
    // Stopping the countdown keeps the dialog from closing itself while the grab request is
    // pending.
    mainHandler.removeCallbacksAndMessages(null); // 停止行为倒计时
    presenter.onGrabRedPackage(packageId, region); // 发起领取请求
  }

  @Override public void updateGrapResult(CereGrapResp grapResult) {
    if (isActivityGone()) return; if (isActivityFinishing()) return;
    // Ignores results that arrive after the dialog was closed.
    if (!isShowing()) {
      return;
    }
    // 领取成功，展示领取奖励信息；如果失败，直接关闭窗口
    if (grapResult == null || grapResult.data == null || grapResult.data.pid == 0) {
      // A missing body or a pid of 0 counts as a failed grab.
      dismiss();
      return;
    }

    this.grabDone = true;
    this.grabPending = false;
    okView.setText(R.string.sd2_red_envelope_ok);

    if (this.redData != null) {
      ImageLoader.of(contentView).load(
          this.redData.redPacketEndBackground
      );
      Glide.with(activityRef.get())
          .load(ImageLoader.buildUrl(this.redData.redPacketConfirmButton))
          .asBitmap()
          .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
              if (isActivityGone()) return; if (isActivityFinishing()) return;
              if (resource != null && StreamingApplication.getContext() != null) {
                okView.setBackground(
                    new BitmapDrawable(StreamingApplication.getContext().getResources(), resource)
                );
              }
            }
          });
    }

    // Reveals the prize area that shows the prize icon and count.
    mainContainerView.setVisibility(View.VISIBLE);
    CereConfigResp.PrizeInfo prizeInfo =
        redData == null ? null : redData.getPrizeInfo(grapResult.data.pid);
    // If the pid has no matching prize in the config, the dialog closes even though the grab
    // succeeded.
    if (prizeInfo == null) {
      dismiss();
      return;
    }
    ImageLoader.of(iconView).load(prizeInfo.image);
    tv_content.setText("x " + grapResult.data.count);

    // Restarts from 15, so the prize view also closes itself after about 15 seconds.
    countdownSeconds = DEFAULT_COUNTDOWN;
    updateCountdown();

    if (grapResult.data.isWishLimit()) {
      new MemeToast(getContext(), R.string.wish_exceed_limit2).show();
    }
  }

  @Override public void onError() {
    // Clears the pending flag before closing.
    grabPending = false;
    dismiss();
  }

  /**
   * Shows the remaining seconds, decrements, and queues the next tick one second later; at 0 it
   * closes instead. From 15 it shows 15s down to 1s over fifteen ticks, and the sixteenth tick,
   * about 15 seconds in, dismisses. Clearing the handler first keeps at most one tick queued.
   */
  private void updateCountdown() {
    if (countdownSeconds == 0) {
      dismiss();
      return;
    }

    this.timeView.setText(String.format("%ds", countdownSeconds));

    countdownSeconds -= 1;

    mainHandler.removeCallbacksAndMessages(null);
    mainHandler.sendEmptyMessageDelayed(1, 1000);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Clearing after closing stops a queued tick from calling updateCountdown on a closed dialog.
    if (mainHandler != null) {
      mainHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override public void cancel() {
    // Same cleanup as dismiss, for closes that go through cancel.
    super.cancel();
    if (mainHandler != null) {
      mainHandler.removeCallbacksAndMessages(null);
    }
  }
}
