/*
 * Binds the panel's friend RecyclerView, empty view and block-switch icon into a
 * PKFriendListPanelView, and routes clicks on the block switch and the back button to its
 * handlers. Lookups and listener wiring happen in the constructor, and unbind() undoes them once;
 * a second call throws.
 */
package chat.meme.inke.pk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PKFriendListPanelView_ViewBinding<T extends PKFriendListPanelView> implements Unbinder {
  protected T target;

  private View blockSwitchClickView;

  private View backClickView;

  @UiThread
  public PKFriendListPanelView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvFriendList = Utils.findRequiredViewAsType(source, R.id.friend_rv, "field 'rvFriendList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The block switch serves as both a field and a click source, so one required lookup is cast
    // to ImageView and then given the listener.
    target.inviteBlockStateView = Utils.castView(view = Utils.findRequiredView(source, R.id.invite_block_switch, "field 'inviteBlockStateView' and method 'onInviteBlockSwitch'"), R.id.invite_block_switch, "field 'inviteBlockStateView'", ImageView.class);
    blockSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteBlockSwitch();
      }
    });
    // back_view is looked up only for its click; the panel keeps no field for it, so only this
    // binding holds the reference.
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onBackClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvFriendList = null;
    target.emptyView = null;
    target.inviteBlockStateView = null;

    // Detaching both listeners stops the views from calling back into the panel after unbind.
    blockSwitchClickView.setOnClickListener(null);
    blockSwitchClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
