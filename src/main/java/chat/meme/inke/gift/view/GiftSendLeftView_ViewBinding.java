/*
 * Butter Knife binding for GiftSendLeftView: finds its three required views, routes clicks on the
 * root view through a debouncing listener to onClickRootView, and on unbind nulls the fields and
 * removes that click listener.
 */
package chat.meme.inke.gift.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GiftSendLeftView_ViewBinding<T extends GiftSendLeftView> implements Unbinder {
  protected T target;

  private View rootClickedView;

  @UiThread
  public GiftSendLeftView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.gift_send_left_view, "field 'rootView' and method 'onClickRootView'");
    view = target.rootView;
    // Kept separately because unbind nulls target.rootView before it removes the click listener.
    rootClickedView = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread
    // re-enables clicks, so a quick double tap calls onClickRootView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickRootView(clickedView);
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.gift_send_left_txt_tv, "field 'textView'", TextView.class);
    target.jtView = Utils.findRequiredViewAsType(source, R.id.gift_send_left_jt_iv, "field 'jtView'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.textView = null;
    target.jtView = null;

    rootClickedView.setOnClickListener(null);
    rootClickedView = null;
    this.target = null;
  }
}
