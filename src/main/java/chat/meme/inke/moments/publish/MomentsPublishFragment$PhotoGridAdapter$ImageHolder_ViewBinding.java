/*
 * Binds the photo grid image holder's drawee view from its item view with a required lookup (a
 * missing view fails at bind time), and unbind() clears both that field and the stored target, so
 * a second unbind() throws.
 */
package chat.meme.inke.moments.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class MomentsPublishFragment$PhotoGridAdapter$ImageHolder_ViewBinding<T extends MomentsPublishFragment.PhotoGridAdapter.ImageHolder>
        implements Unbinder {
  protected T target;

  @UiThread
  public MomentsPublishFragment$PhotoGridAdapter$ImageHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageDraweeView = Utils.findRequiredViewAsType(source, R.id.image_drawee, "field 'imageDraweeView'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind(), so this check is what turns a repeated unbind
    // into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageDraweeView = null;

    this.target = null;
  }
}
