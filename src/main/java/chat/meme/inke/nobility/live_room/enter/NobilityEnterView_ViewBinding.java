/*
 * Butter Knife binding for NobilityEnterView: the constructor finds the background, portrait and
 * badge views by id and assigns them to the view's fields, and unbind() nulls them.
 */
package chat.meme.inke.nobility.live_room.enter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class NobilityEnterView_ViewBinding<T extends NobilityEnterView> implements Unbinder {
  protected T target;

  @UiThread
  public NobilityEnterView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type.
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.iv_nobility_bg, "field 'backgroundView'", MeMeDraweeView.class);
    target.srcView = Utils.findRequiredViewAsType(source, R.id.iv_nobility, "field 'srcView'", MeMeDraweeView.class);
    target.badgeView = Utils.findRequiredViewAsType(source, R.id.tv_nobility_badge, "field 'badgeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind() twice throws, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backgroundView = null;
    target.srcView = null;
    target.badgeView = null;

    this.target = null;
  }
}
