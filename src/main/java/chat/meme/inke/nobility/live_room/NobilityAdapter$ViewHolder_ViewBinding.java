/*
 * Connects the NobilityAdapter.ViewHolder fields to views in a row layout. The constructor finds
 * each view in source by id, checks its type and stores it on the target. unbind sets every field
 * back to null and drops the target, so it can run only once per binding.
 */
package chat.meme.inke.nobility.live_room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class NobilityAdapter$ViewHolder_ViewBinding<T extends NobilityAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NobilityAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type. The quoted text names the field in that error.
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.item_nobility_portrait_view, "field 'portraitView'", MeMeDraweeView.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.item_nobility_frame_view, "field 'frameView'", ImageView.class);
    target.nickView = Utils.findRequiredViewAsType(source, R.id.item_nobility_nick_view, "field 'nickView'", TextView.class);
    target.titleNobilityIv = Utils.findRequiredViewAsType(source, R.id.item_title_nobility_iv, "field 'titleNobilityIv'", ImageView.class);
    target.titleNobilityTv = Utils.findRequiredViewAsType(source, R.id.item_title_nobility_tv, "field 'titleNobilityTv'", TextView.class);
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.item_nobility_background_view, "field 'backgroundView'", ImageView.class);
    target.portraitContainerView = Utils.findRequiredView(source, R.id.item_nobility_portrait_container, "field 'portraitContainerView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portraitView = null;
    target.frameView = null;
    target.nickView = null;
    target.titleNobilityIv = null;
    target.titleNobilityTv = null;
    target.backgroundView = null;
    target.portraitContainerView = null;

    this.target = null;
  }
}
