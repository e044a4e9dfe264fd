/*
 * Binds the image and check views of a PhotosHolder by id. unbind clears them and drops the holder
 * reference.
 */
package chat.meme.inke.moments.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class PhotosHolder_ViewBinding<T extends PhotosHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PhotosHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.photo_image, "field 'ivImage'", MeMeDraweeView.class);
    target.imageCheck = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'imageCheck'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws. That is because the reference is
    // cleared at the end of the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImage = null;
    target.imageCheck = null;

    this.target = null;
  }
}
