/*
 * Connects HQADActivity's view fields to the views of its layout. The constructor finds each
 * required view by id in the given source view and assigns it to the matching field, and unbind
 * sets all of them back to null. ButterKnife.bind in the activity creates this binding, so it has
 * to run after setContentView.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.ShareBottomView;

public class HQADActivity_ViewBinding<T extends HQADActivity> implements Unbinder {
  /**
   * Becomes null after unbind; a second unbind uses this to detect the repeat call.
   */
  protected T target;

  @UiThread
  public HQADActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_alarm = Utils.findRequiredViewAsType(source, R.id.tv_alarm, "field 'tv_alarm'", TextView.class);
    target.card_num = Utils.findRequiredViewAsType(source, R.id.card_num, "field 'card_num'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    // root_view, tv_coming_soon and alter_container are bound as plain View, without a type check.
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.tv_share_id = Utils.findRequiredViewAsType(source, R.id.tv_share_id, "field 'tv_share_id'", TextView.class);
    target.precast_container = Utils.findRequiredViewAsType(source, R.id.precast_container, "field 'precast_container'", ViewGroup.class);
    target.tv_coming_soon = Utils.findRequiredView(source, R.id.tv_coming_soon, "field 'tv_coming_soon'");
    target.alter_container = Utils.findRequiredView(source, R.id.alter_container, "field 'alter_container'");
    target.bottom_share_view = Utils.findRequiredViewAsType(source, R.id.bottom_share_view, "field 'bottom_share_view'", ShareBottomView.class);
    target.tv_input_invite = Utils.findRequiredViewAsType(source, R.id.tv_input_invite, "field 'tv_input_invite'", TextView.class);
    target.cast_container = Utils.findRequiredViewAsType(source, R.id.cast_container, "field 'cast_container'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_alarm = null;
    target.card_num = null;
    target.toolbar = null;
    target.iv_icon = null;
    target.root_view = null;
    target.tv_share_id = null;
    target.precast_container = null;
    target.tv_coming_soon = null;
    target.alter_container = null;
    target.bottom_share_view = null;
    target.tv_input_invite = null;
    target.cast_container = null;

    this.target = null;
  }
}
