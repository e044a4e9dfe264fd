/*
 * Binds the tab fragment's pager, dot indicator, empty view and loading view from the inflated
 * layout. The first two are checked against their types, and the last two are kept as plain views.
 * unbind nulls all four and throws if called again after the bindings are cleared.
 */
package chat.meme.inke.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GiftTabFragment_ViewBinding<T extends GiftTabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GiftTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout.
    target.giftPager = Utils.findRequiredViewAsType(source, R.id.gift_viewpager, "field 'giftPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.giftPager = null;
    target.magicIndicator = null;
    target.emptyView = null;
    target.loadingView = null;

    this.target = null;
  }
}
