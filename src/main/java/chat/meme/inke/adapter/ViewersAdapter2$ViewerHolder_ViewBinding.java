/*
 * Connects a viewer row holder's three fields to the views in its inflated row and later clears
 * them. The constructor looks each view up by resource id and type. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has a different class.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeBorderDraweeView;
import chat.meme.inke.image.MeMeDraweeView;

public class ViewersAdapter2$ViewerHolder_ViewBinding<T extends ViewersAdapter2.ViewerHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ViewersAdapter2$ViewerHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.medal_view = Utils.findRequiredViewAsType(source, R.id.medal_view, "field 'medal_view'", MeMeDraweeView.class);
    target.ic_chrown = Utils.findRequiredViewAsType(source, R.id.ic_chrown, "field 'ic_chrown'", ImageView.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portraitView'", MeMeBorderDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding reaches this check and throws, because the first call
    // already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.medal_view = null;
    target.ic_chrown = null;
    target.portraitView = null;

    this.target = null;
  }
}
