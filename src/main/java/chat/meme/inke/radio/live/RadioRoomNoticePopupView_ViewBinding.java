/*
 * Connects RadioRoomNoticePopupView's two edit fields, two divider views and two hint labels to
 * views found in the given source, and sends clicks on the close view to onCloseClick. The
 * constructor binds everything at once. unbind clears the fields and the listener and may run only
 * once.
 */
package chat.meme.inke.radio.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class RadioRoomNoticePopupView_ViewBinding<T extends RadioRoomNoticePopupView> implements Unbinder {
  protected T target;

  /**
   * The close view has no field on the target, so this reference is the only one unbind can use to
   * remove its listener.
   */
  private View closeView;

  @UiThread
  public RadioRoomNoticePopupView_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleEditView = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'titleEditView'", EditText.class);
    target.desEditView = Utils.findRequiredViewAsType(source, R.id.des_edit, "field 'desEditView'", EditText.class);
    // The divider views are looked up as plain View, so no type check is made for them.
    target.firstLineView = Utils.findRequiredView(source, R.id.first_line, "field 'firstLineView'");
    target.secondLineView = Utils.findRequiredView(source, R.id.second_line, "field 'secondLineView'");
    target.titleHintView = Utils.findRequiredViewAsType(source, R.id.title_hint, "field 'titleHintView'", TextView.class);
    target.desHintView = Utils.findRequiredViewAsType(source, R.id.des_hint, "field 'desHintView'", TextView.class);
    View closeView;
    // Missing the close id throws, and the message names the method that needs the view.
    closeView = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    this.closeView = closeView;
    // The debouncing listener lets a quick double tap reach onCloseClick only once, so onClose is
    // not called twice in a row.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleEditView = null;
    target.desEditView = null;
    target.firstLineView = null;
    target.secondLineView = null;
    target.titleHintView = null;
    target.desHintView = null;

    // Removing the listener breaks the close view's reference back to the popup through the
    // anonymous click handler.
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
