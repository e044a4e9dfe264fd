/*
 * Binds GroupRadioGuestView's layout for ButterKnife. The constructor looks up each required id in
 * source, stores the mute button, control bar, portrait and wave in the target's fields, and wires
 * debounced clicks on mute, close and root to the target's methods. unbind reverses this by
 * nulling the fields and listeners, and it may run only once.
 */
package chat.meme.inke.groupchat.guest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class GroupRadioGuestView_ViewBinding<T extends GroupRadioGuestView> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set; the close and root views are kept
   * the same way.
   */
  private View muteView;

  private View closeView;

  private View rootView;

  @UiThread
  public GroupRadioGuestView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, so every id bound here must
    // exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.iv_mute, "field 'iv_mute' and method 'onClickMute'");
    target.iv_mute = Utils.castView(view, R.id.iv_mute, "field 'iv_mute'", ImageView.class);
    muteView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap cannot toggle mute twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMute();
      }
    });
    target.btn_container = Utils.findRequiredView(source, R.id.btn_container, "field 'btn_container'");
    target.portrait_view = Utils.findRequiredViewAsType(source, R.id.portrait_view, "field 'portrait_view'", MeMeDraweeView.class);
    target.wave_view = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'wave_view'", MeMeDraweeView.class);
    // The close button has no field on the target; it is looked up only to attach onClickClose.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onClickRoot'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRoot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_mute = null;
    target.btn_container = null;
    target.portrait_view = null;
    target.wave_view = null;

    muteView.setOnClickListener(null);
    muteView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    rootView.setOnClickListener(null);
    rootView = null;

    this.target = null;
  }
}
