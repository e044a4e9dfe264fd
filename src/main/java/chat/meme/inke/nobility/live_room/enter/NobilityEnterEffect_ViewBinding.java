/*
 * Butter Knife binding for NobilityEnterEffect: the constructor looks up each annotated view in
 * the inflated layout by id and assigns it to the matching field, and unbind() sets those fields
 * back to null.
 */
package chat.meme.inke.nobility.live_room.enter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class NobilityEnterEffect_ViewBinding<T extends NobilityEnterEffect> implements Unbinder {
  protected T target;

  @UiThread
  public NobilityEnterEffect_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view has another
    // type, so a layout that drops one of these ids fails at bind time.
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.effect_noble_portrait_view, "field 'portraitView'", MeMeDraweeView.class);
    target.webpView = Utils.findRequiredViewAsType(source, R.id.effect_noble_webp_1_view, "field 'webpView'", MeMeDraweeView.class);
    target.webp2View = Utils.findRequiredViewAsType(source, R.id.effect_noble_webp_2_view, "field 'webp2View'", MeMeDraweeView.class);
    target.centerTransView = Utils.findRequiredViewAsType(source, R.id.effect_1_view, "field 'centerTransView'", ImageView.class);
    target.nobleLevelView = Utils.findRequiredViewAsType(source, R.id.effect_noble_level_view, "field 'nobleLevelView'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.effect_noble_nick_tv, "field 'textView'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.effect_noble_root_view, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on the effect's view fields are null, the case that the null checks in its handler
    // and slideCenterPic test for.
    target.portraitView = null;
    target.webpView = null;
    target.webp2View = null;
    target.centerTransView = null;
    target.nobleLevelView = null;
    target.textView = null;
    target.rootView = null;

    this.target = null;
  }
}
