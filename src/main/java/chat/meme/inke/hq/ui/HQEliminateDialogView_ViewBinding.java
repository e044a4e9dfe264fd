/*
 * Binds the result card's views by id into the target and wires the continue and share buttons to
 * their click methods through debouncing listeners. The two button views are also kept in this
 * binding so unbind can detach their listeners; the other fields are only nulled on the target.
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

public class HQEliminateDialogView_ViewBinding<T extends HQEliminateDialogView> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener installed on it.
   */
  private View viewContinueHq;

  private View viewShareHq;

  /**
   * Each required lookup throws if its id is absent; the description names the field, and for
   * buttons also the click method, in that error.
   */
  @UiThread
  public HQEliminateDialogView_ViewBinding(final T target, View source) {
    this.target = target;

    target.userAvatarDraweeView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatarDraweeView'", MeMeDraweeView.class);
    target.questionResultProgressView = Utils.findRequiredViewAsType(source, R.id.result_progress, "field 'questionResultProgressView'", QuestionResultProgressView.class);
    target.resultContentOneView = Utils.findRequiredViewAsType(source, R.id.result_content_one, "field 'resultContentOneView'", TextView.class);
    target.hintTitleView = Utils.findRequiredViewAsType(source, R.id.hint_tittle, "field 'hintTitleView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.continue_hq, "field 'continueHqView' and method 'onContinueClick'");
    // castView checks the view already found against TextView, so one lookup serves both the field
    // and the click wiring.
    target.continueHqView = Utils.castView(view, R.id.continue_hq, "field 'continueHqView'", TextView.class);
    viewContinueHq = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
    // onContinueClick twice in a row.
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
    target.hintIconView = Utils.findRequiredView(source, R.id.hint_ic, "field 'hintIconView'");
    target.bgResultProgressView = Utils.findRequiredView(source, R.id.bg_result_progress, "field 'bgResultProgressView'");
    target.recordnowTitleView = Utils.findRequiredViewAsType(source, R.id.recordnow_title, "field 'recordnowTitleView'", TextView.class);
  }

  /**
   * Clears the target's fields first, then detaches both listeners; a second call throws because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userAvatarDraweeView = null;
    target.questionResultProgressView = null;
    target.resultContentOneView = null;
    target.hintTitleView = null;
    target.continueHqView = null;
    target.shareHqView = null;
    target.hintIconView = null;
    target.bgResultProgressView = null;
    target.recordnowTitleView = null;

    viewContinueHq.setOnClickListener(null);
    viewContinueHq = null;
    viewShareHq.setOnClickListener(null);
    viewShareHq = null;

    this.target = null;
  }
}
