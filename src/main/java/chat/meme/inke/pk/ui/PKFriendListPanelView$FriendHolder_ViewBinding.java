/*
 * Binds one friend row's avatar, name, description, invite button and level views into a
 * FriendHolder, and routes the avatar and invite clicks to the holder's handlers. The constructor
 * does all lookups and listener wiring, and unbind() reverses them. Instances are single-use:
 * after unbind() the target is null, so a second unbind() throws.
 */
package chat.meme.inke.pk.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class PKFriendListPanelView$FriendHolder_ViewBinding<T extends PKFriendListPanelView.FriendHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can detach the avatar's click listener; the avatar is also stored in
   * target.meMeDraweeView.
   */
  private View avatarClickView;

  private View inviteClickView;

  @UiThread
  public PKFriendListPanelView$FriendHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; findRequiredView throws if
    // user_avatar is missing from the row layout, naming both the field and the method in its
    // message.
    target.meMeDraweeView = Utils.castView(view = Utils.findRequiredView(source, R.id.user_avatar, "field 'meMeDraweeView' and method 'onUserAvatarClick'"), R.id.user_avatar, "field 'meMeDraweeView'", MeMeDraweeView.class);
    avatarClickView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not reach onUserAvatarClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAvatarClick();
      }
    });
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
    target.userDescView = Utils.findRequiredViewAsType(source, R.id.user_desc, "field 'userDescView'", TextView.class);
    // Same pattern as the avatar: the invite_view Button is stored in the field, and its click is
    // routed to OnInviteClick.
    target.inviteView = Utils.castView(view = Utils.findRequiredView(source, R.id.invite_view, "field 'inviteView' and method 'OnInviteClick'"), R.id.invite_view, "field 'inviteView'", Button.class);
    inviteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnInviteClick();
      }
    });
    target.levelView = Utils.findRequiredViewAsType(source, R.id.levelView, "field 'levelView'", LevelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so calling it twice throws rather than silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.meMeDraweeView = null;
    target.userNameView = null;
    target.userDescView = null;
    target.inviteView = null;
    target.levelView = null;

    // Listeners are cleared before the references are dropped, so the row views no longer point
    // back to the holder.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    inviteClickView.setOnClickListener(null);
    inviteClickView = null;

    this.target = null;
  }
}
