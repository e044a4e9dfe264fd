/*
 * Binds the toolbar, both switches and both containers of NotificationSettingActivity into its
 * fields. Each lookup fails at once when its id is missing or, for the typed lookups, when the
 * view has the wrong class. unbind nulls target first and then the five fields, so a second call
 * throws instead of clearing twice.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class NotificationSettingActivity_ViewBinding<T extends NotificationSettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sw_disturb = Utils.findRequiredViewAsType(source, R.id.sw_disturb, "field 'sw_disturb'", SwitchCompat.class);
    target.sw_notification = Utils.findRequiredViewAsType(source, R.id.sw_notification, "field 'sw_notification'", SwitchCompat.class);
    target.notification_container = Utils.findRequiredView(source, R.id.notification_container, "field 'notification_container'");
    target.disturb_container = Utils.findRequiredView(source, R.id.disturb_container, "field 'disturb_container'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.sw_disturb = null;
    target.sw_notification = null;
    target.notification_container = null;
    target.disturb_container = null;
  }
}
