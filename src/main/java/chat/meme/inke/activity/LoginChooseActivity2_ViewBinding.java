/*
 * Binds the activity's main_container image view from the given root and clears it on unbind. The
 * lookup is required, so a layout without that id makes construction throw, and unbinding twice
 * throws IllegalStateException.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class LoginChooseActivity2_ViewBinding<T extends LoginChooseActivity2> implements Unbinder {
  protected T target;

  @UiThread
  public LoginChooseActivity2_ViewBinding(T target, View source) {
    this.target = target;

    target.main_container = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'main_container'", ImageView.class);
  }

  @Override
  @CallSuper
	public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.main_container = null;

    this.target = null;
  }
}
