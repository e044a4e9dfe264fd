/*
 * Binds the six child views of a LevelBigView from an inflated layout and clears them again. The
 * constructor finds each view by resource id under the source view and writes it straight into the
 * target's fields. unbind nulls those fields and drops the target, so each binding can be unbound
 * once.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class LevelBigView_ViewBinding<T extends LevelBigView> implements Unbinder {
  protected T target;

  @UiThread
  public LevelBigView_ViewBinding(T target, View source) {
    // The target is kept so that unbind can reach the same fields later; the lookups below throw
    // if an id is missing or holds a view of another type.
    this.target = target;

    target.bgFirstRingView = Utils.findRequiredViewAsType(source, R.id.bg_ring_first, "field 'bgFirstRingView'", ImageView.class);
    target.bgSecondRingView = Utils.findRequiredViewAsType(source, R.id.bg_ring_second, "field 'bgSecondRingView'", ImageView.class);
    target.userPortraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'userPortraitView'", MeMeDraweeView.class);
    target.bottomDecorateFirstView = Utils.findRequiredViewAsType(source, R.id.bottom_icon, "field 'bottomDecorateFirstView'", ImageView.class);
    target.bottomDecorateSecondView = Utils.findRequiredViewAsType(source, R.id.bottom_center_icon, "field 'bottomDecorateSecondView'", ImageView.class);
    target.levelValueView = Utils.findRequiredViewAsType(source, R.id.level_value, "field 'levelValueView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bgFirstRingView = null;
    target.bgSecondRingView = null;
    target.userPortraitView = null;
    target.bottomDecorateFirstView = null;
    target.bottomDecorateSecondView = null;
    target.levelValueView = null;

    this.target = null;
  }
}
