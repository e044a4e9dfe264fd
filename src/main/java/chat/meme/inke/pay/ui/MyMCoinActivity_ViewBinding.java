/*
 * Binds MyMCoinActivity's list, toolbar, item container, coin text and small-charge entrance views
 * from an inflated layout, and routes taps on the hint text to customerService. The constructor
 * must run after the layout exists, on the UI thread; unbind then nulls those fields and detaches
 * the click listener, and may run only once.
 */
package chat.meme.inke.pay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.onewall.SmallChargeCoinEntranceView;

public class MyMCoinActivity_ViewBinding<T extends MyMCoinActivity> implements Unbinder {
  protected T target;

  private View viewTextHint;

  @UiThread
  public MyMCoinActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws IllegalStateException when the id is absent or
    // the view has another type, so a layout change fails here at bind time.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pay_item_container = Utils.findRequiredViewAsType(source, R.id.pay_item_container, "field 'pay_item_container'", ViewGroup.class);
    target.tv_mcoin = Utils.findRequiredViewAsType(source, R.id.tv_mcoin, "field 'tv_mcoin'", TextView.class);
    target.smallEntranceView = Utils.findRequiredViewAsType(source, R.id.one_wall_root_view, "field 'smallEntranceView'", SmallChargeCoinEntranceView.class);
    // The hint view is kept in a field only so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.text_hint, "method 'customerService'");
    viewTextHint = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap calls customerService once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.customerService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.toolbar = null;
    target.pay_item_container = null;
    target.tv_mcoin = null;
    target.smallEntranceView = null;

    // Clearing the listener drops the anonymous class's reference to target, letting the activity
    // be collected.
    viewTextHint.setOnClickListener(null);
    viewTextHint = null;

    this.target = null;
  }
}
