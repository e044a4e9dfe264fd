/*
 * Wires a style row's label and background views into the holder's fields, and clears them in
 * unbind. Both are looked up by id inside the row view and cast to TextView. The quoted field name
 * labels the error when a view is missing or has another type.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GroupStyleAdapter$StyleHolder_ViewBinding<T extends GroupStyleAdapter.StyleHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public GroupStyleAdapter$StyleHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.styleTv = Utils.findRequiredViewAsType(view, R.id.item_style_tv, "field 'styleTv'", TextView.class);
    target.backgroundTv = Utils.findRequiredViewAsType(view, R.id.item_topic_background_tv, "field 'backgroundTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.styleTv = null;
    target.backgroundTv = null;

    this.target = null;
  }
}
