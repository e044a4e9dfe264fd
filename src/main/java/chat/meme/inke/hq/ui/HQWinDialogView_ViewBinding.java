/*
 * Binds the win dialog's views and its two buttons onto an HQWinDialogView and releases them in
 * unbind. The constructor fills five display fields and two button fields, and wires continue and
 * share to onContinueClick and onShareHQClick through debounced listeners.
 */
package chat.meme.inke.hq.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class HQWinDialogView_ViewBinding<T extends HQWinDialogView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach listeners after the target's fields are cleared.
   */
  private View viewContinueHq;

  private View viewShareHq;

  /**
   * Each lookup throws if its id is missing from source or has another type, so a layout mismatch
   * fails at bind time.
   */
  @UiThread
  public HQWinDialogView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'userAvatar'", MeMeDraweeView.class);
    target.winBonusView = Utils.findRequiredViewAsType(source, R.id.win_bonus, "field 'winBonusView'", TextView.class);
    target.winBonusTwoView = Utils.findRequiredViewAsType(source, R.id.win_bonus_content_two, "field 'winBonusTwoView'", TextView.class);
    target.hintTitleView = Utils.findRequiredViewAsType(source, R.id.hint_title, "field 'hintTitleView'", TextView.class);
    target.winBonusContentOneView = Utils.findRequiredViewAsType(source, R.id.win_bonus_content_one, "field 'winBonusContentOneView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_hq, "field 'continueHqView' and method 'onContinueClick'");
    // Found as a View to receive the listener, then cast to TextView for the field.
    target.continueHqView = Utils.castView(view, R.id.continue_hq, "field 'continueHqView'", TextView.class);
    viewContinueHq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_hq, "field 'shareHqView' and method 'onShareHQClick'");
    target.shareHqView = Utils.castView(view, R.id.share_hq, "field 'shareHqView'", TextView.class);
    viewShareHq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareHQClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userAvatar = null;
    target.winBonusView = null;
    target.winBonusTwoView = null;
    target.hintTitleView = null;
    target.winBonusContentOneView = null;
    target.continueHqView = null;
    target.shareHqView = null;

    // Listeners are removed so the released buttons no longer reach the target.
    viewContinueHq.setOnClickListener(null);
    viewContinueHq = null;
    viewShareHq.setOnClickListener(null);
    viewShareHq = null;

    this.target = null;
  }
}
