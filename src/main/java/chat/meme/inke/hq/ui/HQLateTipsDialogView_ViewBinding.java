/*
 * Binds the late notice's title, content and continue button into the target and routes button
 * clicks, through a debouncing listener, to onContinueClick; unbind nulls the fields and removes
 * that listener.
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

public class HQLateTipsDialogView_ViewBinding<T extends HQLateTipsDialogView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener set on the button.
   */
  private View viewContinueHq;

  @UiThread
  public HQLateTipsDialogView_ViewBinding(final T target, View source) {
    this.target = target;

    target.hintTitleView = Utils.findRequiredViewAsType(source, R.id.hint_title, "field 'hintTitleView'", TextView.class);
    target.hintContentView = Utils.findRequiredViewAsType(source, R.id.hint_content, "field 'hintContentView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.continue_hq, "field 'continueHqView' and method 'onContinueClick'");
    // The button view found once serves as both the typed field and the click source.
    target.continueHqView = Utils.castView(view, R.id.continue_hq, "field 'continueHqView'", TextView.class);
    viewContinueHq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the first sets target to null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hintTitleView = null;
    target.hintContentView = null;
    target.continueHqView = null;

    viewContinueHq.setOnClickListener(null);
    viewContinueHq = null;

    this.target = null;
  }
}
