/*
 * The constructor finds each required item view, casts and assigns it to the target's field, and
 * keeps a separate reference to the same view. unbind clears both fields, removes both click
 * listeners through those references and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

/**
 * Binds both items and wires their clicks through DebouncingOnClickListener, which drops repeat
 * clicks arriving before the current one is handled.
 */
public class MeMePopWindow_ViewBinding<T extends MeMePopWindow> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.item1 because unbind nulls that field but still needs the view to
   * remove its listener.
   */
  private View item1ClickListenerView;

  private View item2ClickListenerView;

  @UiThread
  public MeMePopWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the id is missing, the exception message names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.pop_item1, "field 'item1' and method 'clickItem1'");
    target.item1 = Utils.castView(view, R.id.pop_item1, "field 'item1'", TextView.class);
    item1ClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewInner0) {
        // Calls the popup's handler through the final target parameter captured by this listener.
        target.clickItem1();
      }
    });
    view = Utils.findRequiredView(source, R.id.pop_item2, "field 'item2' and method 'clickItem2'");
    target.item2 = Utils.castView(view, R.id.pop_item2, "field 'item2'", TextView.class);
    item2ClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewInner0) {
        target.clickItem2();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.item1 = null;
    target.item2 = null;

    // Removing the listeners means later clicks no longer reach the popup's handlers once the
    // bindings are cleared.
    item1ClickListenerView.setOnClickListener(null);
    item1ClickListenerView = null;
    item2ClickListenerView.setOnClickListener(null);
    item2ClickListenerView = null;

    this.target = null;
  }
}
