/*
 * Wires an AccountHolder to its row layout: the constructor looks up the four views by id and
 * resolves the two text colors against the context theme, and unbind later clears the view
 * references.
 */
package chat.meme.inke.bind;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class AccountAdapter$AccountHolder_ViewBinding<T extends AccountAdapter.AccountHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AccountAdapter$AccountHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the inflated row, and the field name
    // appears in the error message.
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemBind = Utils.findRequiredViewAsType(source, R.id.item_bind_btn, "field 'itemBind'", TextView.class);
    target.bindNum = Utils.findRequiredViewAsType(source, R.id.bind_num, "field 'bindNum'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.bindColor = Utils.getColor(res, theme, R.color.color_a0a0a0);
    target.unBindColor = Utils.getColor(res, theme, R.color.color_ff1e76);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) {
      // A second unbind call fails here because the first one set target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Only the views are cleared; the two color ints stay on the holder.
    target.itemIcon = null;
    target.itemName = null;
    target.itemBind = null;
    target.bindNum = null;

    this.target = null;
  }
}
