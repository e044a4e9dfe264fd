/*
 * Butter Knife binding that fills GiftDesView's four view fields from source by id and clears them
 * again on unbind.
 */
package chat.meme.inke.gift.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GiftDesView_ViewBinding<T extends GiftDesView> implements Unbinder {
  protected T target;

  @UiThread
  public GiftDesView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type throws at bind time
    // instead of leaving a null field.
    target.valueView = Utils.findRequiredViewAsType(source, R.id.gift_value, "field 'valueView'", TextView.class);
    target.giftTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'giftTitle'", TextView.class);
    target.smallIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'smallIcon'", ImageView.class);
    target.priceContainer = Utils.findRequiredView(source, R.id.price_container, "field 'priceContainer'");
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // unbind works once: it nulls target at the end, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.valueView = null;
    target.giftTitle = null;
    target.smallIcon = null;
    target.priceContainer = null;

    this.target = null;
  }
}
