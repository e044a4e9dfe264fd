/*
 * Wires a LiveFinishView to its inflated layout. Each annotated field is looked up by id under the
 * source view and assigned, and three clickable views get debouncing listeners that call the
 * view's click handlers. The clickable views are also kept here so unbind can remove their
 * listeners. unbind then nulls the target's fields and the target itself, and a second call
 * throws.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class LiveFinishView_ViewBinding<T extends LiveFinishView> implements Unbinder {
  protected T target;

  /**
   * These references exist only so unbind can detach the click listeners; the target's own fields
   * are nulled separately.
   */
  private View contactServiceListener;
  private View followListener;
  private View backHomepageListener;

  @UiThread
  public LiveFinishView_ViewBinding(T target, View source) {
    this.target = target;

    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.live_finish_cover_placeholder, "field 'backgroundView'", MeMeDraweeView.class);
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.liveFinishNormalVG = Utils.findRequiredViewAsType(source, R.id.live_finish_normal, "field 'liveFinishNormalVG'", ViewGroup.class);
    target.liveFinishBanVG = Utils.findRequiredViewAsType(source, R.id.live_finish_ban, "field 'liveFinishBanVG'", ViewGroup.class);
    View view;
    // This id backs both a field and a click method, so it is found once as a plain View and used
    // for both.
    view = Utils.findRequiredView(source, R.id.live_finsh_ban_contact_service, "field 'contactServiceView' and method 'clickContactServiceView'");
    target.contactServiceView = view;
    contactServiceListener = view;
    // ButterKnife's debouncing listener disables clicks until a posted task re-enables them, so a
    // rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickContactServiceView();
      }
    });
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vg_follow, "field 'vgFollow' and method 'switchFollowState'");
    // castView checks the type of the view already found and throws if vg_follow is not a
    // ViewGroup.
    target.vgFollow = Utils.castView(view, R.id.vg_follow, "field 'vgFollow'", ViewGroup.class);
    followListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFollowState();
      }
    });
    target.onLineTimeView = Utils.findRequiredViewAsType(source, R.id.live_finish_online_time, "field 'onLineTimeView'", TextView.class);
    target.viewerNumView = Utils.findRequiredViewAsType(source, R.id.live_finish_viewers, "field 'viewerNumView'", TextView.class);
    target.likesView = Utils.findRequiredViewAsType(source, R.id.live_finish_likes, "field 'likesView'", TextView.class);
    target.mBeansView = Utils.findRequiredViewAsType(source, R.id.live_finish_gain_beans, "field 'mBeansView'", TextView.class);
    target.tv_back_home = Utils.findRequiredViewAsType(source, R.id.tv_back_home, "field 'tv_back_home'", TextView.class);
    // The back button has no field on the target; only its click listener is bound.
    backHomepageListener = Utils.findRequiredView(source, R.id.btn_back_homepage, "method 'backHomepage'");
    backHomepageListener.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backHomepage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backgroundView = null;
    target.portrait = null;
    target.liveFinishNormalVG = null;
    target.liveFinishBanVG = null;
    target.contactServiceView = null;
    target.btnFollow = null;
    target.vgFollow = null;
    target.onLineTimeView = null;
    target.viewerNumView = null;
    target.likesView = null;
    target.mBeansView = null;
    target.tv_back_home = null;

    // Listeners are removed so that these views no longer call into a target whose fields have
    // just been nulled.
    contactServiceListener.setOnClickListener(null);
    contactServiceListener = null;
    followListener.setOnClickListener(null);
    followListener = null;
    backHomepageListener.setOnClickListener(null);
    backHomepageListener = null;

    this.target = null;
  }
}
