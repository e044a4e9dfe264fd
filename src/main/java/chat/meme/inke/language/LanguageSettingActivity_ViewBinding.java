/*
 * Connects LanguageSettingActivity's toolbar field to its view and later disconnects it. The
 * constructor looks the view up in source, and unbind clears it.
 */
package chat.meme.inke.language;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class LanguageSettingActivity_ViewBinding<T extends LanguageSettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LanguageSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
