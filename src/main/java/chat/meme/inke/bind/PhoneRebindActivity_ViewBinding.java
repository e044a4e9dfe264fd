/*
 * Attaches PhoneRebindActivity's toolbar and phoneNumView fields to their views by id, and routes
 * clicks on rebind_btn to onReBindClick. unbind clears the fields, removes the listener and drops
 * the target, so it works only once.
 */
package chat.meme.inke.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PhoneRebindActivity_ViewBinding<T extends PhoneRebindActivity> implements Unbinder {
  protected T target;

  private View view2131297952;

  @UiThread
  public PhoneRebindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.phoneNumView = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumView'", TextView.class);
    // rebind_btn has no field of its own. Only its listener is attached, and the view is kept in
    // view2131297952 so unbind can remove that listener.
    view = Utils.findRequiredView(source, R.id.rebind_btn, "method 'onReBindClick'");
    view2131297952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onReBindClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.phoneNumView = null;

    view2131297952.setOnClickListener(null);
    view2131297952 = null;

    this.target = null;
  }
}
