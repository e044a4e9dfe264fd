/*
 * Binds the toolbar view from the activity layout to IMSettingActivity.toolbar, failing at once if
 * the id is missing, and clears it on unbind; a second unbind call throws.
 */
package chat.meme.inke.im.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class IMSettingActivity_ViewBinding<T extends IMSettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public IMSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
