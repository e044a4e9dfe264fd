package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.ShareBottomView;

/**
 * Binds ShowScreenShotActivity's three view fields to the layout views with those ids; lookup
 * fails when a view is missing or has the wrong type, and unbind sets all three fields back to
 * null.
 */
public class ShowScreenShotActivity_ViewBinding<T extends ShowScreenShotActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShowScreenShotActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", MeMeDraweeView.class);
    target.closeButton = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton'");
    target.shareBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_share_view, "field 'shareBottomView'", ShareBottomView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.closeButton = null;
    target.shareBottomView = null;

    this.target = null;
  }
}
