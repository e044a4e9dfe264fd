/*
 * Binds the privilege-item holder's icon, title, description and right-hand container to their
 * views by id, checking each view's class. unbind nulls the four fields and the target. No click
 * listeners are set, so there is nothing to detach, and a second unbind throws
 * IllegalStateException.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SVipDetailAdapter$ItemViewHolder_ViewBinding<T extends SVipDetailAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SVipDetailAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_icon_iv, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_tile_tv, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_desc_tv, "field 'descView'", TextView.class);
    // The lookup throws if the view with this id is not a LinearLayout.
    target.rightView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_right_view, "field 'rightView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iconView = null;
    target.titleView = null;
    target.descView = null;
    target.rightView = null;

    this.target = null;
  }
}
