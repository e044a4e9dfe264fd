/*
 * Shows a late-arrival notice: showDelayed waits 1.5 seconds, makes the view VISIBLE, reports the
 * show and schedules a hide. hideDialog, reached from the continue button, switches straight to
 * GONE with no animation and reports dismissal only if the view was visible.
 */
package chat.meme.inke.hq.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.hq.LocaleStrings;
import chat.meme.inke.hq.model.HQData;

public class HQLateTipsDialogView extends BaseHQDialogView {

  @BindView(R.id.hint_title) TextView hintTitleView;
  @BindView(R.id.hint_content) TextView hintContentView;
  @BindView(R.id.continue_hq) TextView continueHqView;

  private DialogHideHandler autoDismissHelper;

  public HQLateTipsDialogView(Context context) {
    this(context, null);
  }

  public HQLateTipsDialogView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HQLateTipsDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater.from(context).inflate(R.layout.view_hq_late_tips_dialog, this, true);
    ButterKnife.bind(this);

    hintTitleView.setText(LocaleStrings.getString(R.string.youarelate));
    hintContentView.setText(LocaleStrings.getString(R.string.youarelate1));
    continueHqView.setText(LocaleStrings.getString(R.string.keepwatching1));

    autoDismissHelper = new DialogHideHandler(this);
  }

  @OnClick(R.id.continue_hq)
  void onContinueClick() {
    hideDialog();
  }

  /**
   * Visibility changes only inside the posted runnable, 1500 ms after the call.
   */
  public void showDelayed(HQData data) {
    postDelayed(new Runnable() {
      @Override
      public void run() {
        setVisibility(VISIBLE);
        notifyShow();
        autoDismissHelper.scheduleHide();
      }
    }, 1500);
  }

  @Override
  public void hideDialog() {
    // The visibility check keeps a repeated hide from reporting dismissal twice.
    if (getVisibility() == VISIBLE) {
      setVisibility(GONE);
      notifyDismiss();
    }
  }
}
