/*
 * Connects the zoomable screen's toolbar and image view to their layout views by id and type, and
 * nulls both fields in unbind.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.photoview.SubsamplingScaleImageView;

public class ZoomableActivity_ViewBinding<T extends ZoomableActivity> implements Unbinder {
  protected T target;

  /**
   * A missing or wrongly typed view makes the lookup throw, naming the field.
   */
  @UiThread public ZoomableActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mPhotoDraweeView = Utils.findRequiredViewAsType(source, R.id.photo_drawee_view, "field 'mPhotoDraweeView'"
        , SubsamplingScaleImageView.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mPhotoDraweeView = null;

    this.target = null;
  }
}
