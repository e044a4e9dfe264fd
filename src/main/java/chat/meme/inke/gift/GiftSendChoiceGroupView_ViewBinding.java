/*
 * Binds the view's recycler list on construction by looking up its required id in the inflated
 * layout and storing it on the target. unbind nulls it again, and a second unbind throws because
 * target is already cleared.
 */
package chat.meme.inke.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GiftSendChoiceGroupView_ViewBinding<T extends GiftSendChoiceGroupView> implements Unbinder {
  protected T target;

  @UiThread
  public GiftSendChoiceGroupView_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gift_send_left_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
