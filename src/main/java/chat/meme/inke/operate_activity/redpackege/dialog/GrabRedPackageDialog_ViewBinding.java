/*
 * Connects the dialog's annotated fields and click handlers to views in its inflated layout. The
 * constructor looks up each required view by id, casting where a field is typed. It attaches
 * debouncing click listeners that call onClickOK and onClickClose. unbind reverses this by nulling
 * the fields and detaching the listeners.
 */
package chat.meme.inke.operate_activity.redpackege.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class GrabRedPackageDialog_ViewBinding<T extends GrabRedPackageDialog> implements Unbinder {
  protected T target;

  private View okButtonView;

  private View closeView;

  @UiThread
  public GrabRedPackageDialog_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'okView' and method 'onClickOK'");
    target.okView = Utils.castView(view, R.id.btn_ok, "field 'okView'", TextView.class);
    // Kept so unbind can detach the listener; closeView is kept for the same reason, since
    // iv_close has no field on the dialog.
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOK();
      }
    });
    target.timeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeView'", TextView.class);
    target.iconView =
        Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconView'", MeMeDraweeView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.contentView =
        Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'contentView'", MeMeDraweeView.class);
    target.mainContainerView = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainerView'");
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.okView = null;
    target.timeView = null;
    target.iconView = null;
    target.tv_content = null;
    target.contentView = null;
    target.mainContainerView = null;

    // Detaching listeners stops later clicks from reaching a target whose fields are now null.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
