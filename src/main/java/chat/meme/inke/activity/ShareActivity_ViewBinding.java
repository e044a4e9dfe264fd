/*
 * Binds the share sheet and root view of a ShareActivity, failing in the constructor if either is
 * absent or the sheet has another type. unbind clears both fields and the target, and a second
 * call throws IllegalStateException.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.ShareBottomView;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.bottom_share_view = Utils.findRequiredViewAsType(source, R.id.bottom_share_view, "field 'bottom_share_view'", ShareBottomView.class);
    // The root is looked up as a plain View, so only its presence is checked, not its type.
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bottom_share_view = null;
    target.root_view = null;

    this.target = null;
  }
}
