/*
 * Binds UserFirstRechargeDialogFragment's header image, title, tips, two gift images and names,
 * and buy text from the inflated dialog layout. It routes taps on the buy text, the close icon and
 * the second gift to clickBuy, clickClose and clickGift2View. Each clickable view is kept in its
 * own field so unbind can detach its listener after nulling the target's fields; unbind may run
 * only once.
 */
package chat.meme.inke.pay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class UserFirstRechargeDialogFragment_ViewBinding<T extends UserFirstRechargeDialogFragment> implements Unbinder {
  protected T target;

  private View viewBuy;

  private View viewClose;

  private View viewGift2;

  /**
   * Runs on the UI thread after the layout is inflated; a missing or mistyped id throws
   * IllegalStateException here, before the fragment's initViews uses the fields.
   */
  @UiThread
  public UserFirstRechargeDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.headBgView = Utils.findRequiredViewAsType(source, R.id.first_recharge_top_title_iv, "field 'headBgView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.first_recharge_title_tv, "field 'titleView'", TextView.class);
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.first_recharge_tips_tv, "field 'tipsView'", TextView.class);
    target.gift1ImageView = Utils.findRequiredViewAsType(source, R.id.first_recharge_gift_iv1, "field 'gift1ImageView'", MeMeDraweeView.class);
    target.gift1NameView = Utils.findRequiredViewAsType(source, R.id.first_recharge_gift_name_tv1, "field 'gift1NameView'", TextView.class);
    target.gift2ImageView = Utils.findRequiredViewAsType(source, R.id.first_recharge_gift_iv2, "field 'gift2ImageView'", MeMeDraweeView.class);
    target.gift2NameView = Utils.findRequiredViewAsType(source, R.id.first_recharge_gift_name_tv2, "field 'gift2NameView'", TextView.class);
    // The buy text is both a field and a click target, so it is looked up once and then cast, with
    // both uses named in the error message.
    view = Utils.findRequiredView(source, R.id.first_recharge_buy_tv, "field 'buyView' and method 'clickBuy'");
    target.buyView = Utils.castView(view, R.id.first_recharge_buy_tv, "field 'buyView'", TextView.class);
    viewBuy = view;
    // Debouncing ignores taps until the main thread has handled the previous one, so a double tap
    // cannot start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBuy();
      }
    });
    // The close icon and the second gift view have click handlers only, so they are not cast or
    // stored on the target.
    view = Utils.findRequiredView(source, R.id.first_recharge_close_iv, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.first_recharge_gift2_view, "method 'clickGift2View'");
    viewGift2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGift2View();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headBgView = null;
    target.titleView = null;
    target.tipsView = null;
    target.gift1ImageView = null;
    target.gift1NameView = null;
    target.gift2ImageView = null;
    target.gift2NameView = null;
    target.buyView = null;

    // Detaching each listener drops the anonymous classes' references to the fragment, so the
    // dialog can be collected after dismissal.
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewGift2.setOnClickListener(null);
    viewGift2 = null;

    this.target = null;
  }
}
