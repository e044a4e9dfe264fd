/*
 * Connects a buy-row holder to its view. The constructor finds the buy text view, assigns buyTv
 * and sends clicks to onClickBuy. unbind clears the field, detaches the listener and drops the
 * target, and a second call throws.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SVipDetailAdapter$BuyViewHolder_ViewBinding<T extends SVipDetailAdapter.BuyViewHolder> implements Unbinder {
  protected T target;

  private View buyView;

  @UiThread
  public SVipDetailAdapter$BuyViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.svip_buy_tv, "field 'buyTv' and method 'onClickBuy'");
    target.buyTv = Utils.castView(view, R.id.svip_buy_tv, "field 'buyTv'", TextView.class);
    buyView = view;
    // The debouncing listener ignores repeat clicks on any debounced view until the main thread
    // has handled the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBuy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buyTv = null;

    buyView.setOnClickListener(null);
    buyView = null;

    this.target = null;
  }
}
