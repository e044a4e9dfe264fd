/*
 * Binds the three FastScroller child views found under source to its fields by id. Binding fails
 * if any view is missing or if the label is not a TextView. unbind clears the fields and the
 * target, and a second unbind throws.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class FastScroller_ViewBinding<T extends FastScroller> implements Unbinder {
  protected T target;

  @UiThread
  public FastScroller_ViewBinding(T target, View source) {
    this.target = target;

    target.handle = Utils.findRequiredView(source, R.id.fastscroller_handle, "field 'handle'");
    target.bubble = Utils.findRequiredView(source, R.id.fastscroller_bubble, "field 'bubble'");
    target.labelView = Utils.findRequiredViewAsType(source, R.id.fastscroller_label, "field 'labelView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.handle = null;
    target.bubble = null;
    target.labelView = null;

    // Clearing the target is what makes a repeated unbind throw.
    this.target = null;
  }
}
