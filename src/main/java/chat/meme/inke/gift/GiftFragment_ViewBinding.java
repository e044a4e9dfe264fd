/*
 * Connects GiftFragment's annotated view fields to the views with those ids inside source and
 * routes clicks on the bag icon to onBagClick. Utils throws when a required view is missing or has
 * the wrong type. unbind nulls the fields and removes the click listener.
 */
package chat.meme.inke.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GiftFragment_ViewBinding<T extends GiftFragment> implements Unbinder {

  protected T target;

  /**
   * The bag view is kept so unbind can remove its click listener.
   */
  private View bagClickView;

  @UiThread
  public GiftFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.gift_bag, "field 'bagGiftView' and method 'onBagClick'");
    target.bagGiftView = Utils.castView(view, R.id.gift_bag, "field 'bagGiftView'", ImageView.class);
    bagClickView = view;
    // The debouncing listener drops rapid repeat clicks, so onBagClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View view) {
        target.onBagClick();
      }
    });
    target.bagGiftHotPointView = Utils.findRequiredViewAsType(source, R.id.gift_bag_hot_view, "field 'bagGiftHotPointView'", ImageView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.gift_tab_title, "field 'magicIndicator'", MagicIndicator.class);
    target.giftPager = Utils.findRequiredViewAsType(source, R.id.gift_tab_viewpager, "field 'giftPager'", ViewPager.class);
    target.bagGiftContainer = Utils.findRequiredView(source, R.id.gift_tab_bag, "field 'bagGiftContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bagGiftView = null;
    target.bagGiftHotPointView = null;
    target.magicIndicator = null;
    target.giftPager = null;
    target.bagGiftContainer = null;

    // Removing the listener drops the view's reference to target.
    bagClickView.setOnClickListener(null);
    bagClickView = null;

    this.target = null;
  }
}
