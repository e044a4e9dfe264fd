/*
 * Connects DaySignInSuccessView to its inflated layout. The constructor fills the background
 * image, item container and go-text fields, and routes the go text to onClickGo and the close
 * image to onClickClose. The close image gets no field, only a listener, so unbind clears three
 * fields and removes both listeners.
 */
package chat.meme.inke.day_signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class DaySignInSuccessDialog$DaySignInSuccessView_ViewBinding<T extends DaySignInSuccessDialog.DaySignInSuccessView> implements Unbinder {
  protected T target;

  /**
   * Holds the close image so that unbind can detach its listener.
   */
  private View view2131296716;

  /**
   * Holds the go text for the same reason.
   */
  private View view2131296718;

  @UiThread
  public DaySignInSuccessDialog$DaySignInSuccessView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_success_bg_iv, "field 'bgIv'", ImageView.class);
    target.itemContainerView = Utils.findRequiredViewAsType(source, R.id.day_sign_in_success_item_container_view, "field 'itemContainerView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.day_sign_in_success_go_tv, "field 'goLiveRoomView' and method 'onClickGo'");
    target.goLiveRoomView = Utils.castView(view, R.id.day_sign_in_success_go_tv, "field 'goLiveRoomView'", TextView.class);
    view2131296718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGo();
      }
    });
    // Only the click is bound here; the view is not stored on the target.
    view = Utils.findRequiredView(source, R.id.day_sign_in_success_close_iv, "method 'onClickClose'");
    view2131296716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bgIv = null;
    target.itemContainerView = null;
    target.goLiveRoomView = null;

    view2131296718.setOnClickListener(null);
    view2131296718 = null;
    view2131296716.setOnClickListener(null);
    view2131296716 = null;

    this.target = null;
  }
}
