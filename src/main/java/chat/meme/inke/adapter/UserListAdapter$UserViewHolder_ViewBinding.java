/*
 * Wires a UserListAdapter row holder to its row. It fills the portrait, name, follow button,
 * gender, level and optional title fields by id. It forwards follow-button taps, with the tapped
 * view, to followPerson. Row taps are not wired here; the holder sets its own listener on itemView
 * in bind.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

public class UserListAdapter$UserViewHolder_ViewBinding<T extends UserListAdapter.UserViewHolder> implements Unbinder {
  protected T holder;

  private View followView;

  @UiThread
  public UserListAdapter$UserViewHolder_ViewBinding(final T target, View view) {
    this.holder = target;

    target.portrait = Utils.findRequiredViewAsType(view, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(view, R.id.name, "field 'userName'", TextView.class);
    View view1 = Utils.findRequiredView(view, R.id.add_favor, "field 'favorView' and method 'followPerson'");
    target.favorView = Utils.castView(view1, R.id.add_favor, "field 'favorView'", FollowAnimView.class);
    this.followView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followPerson(p0);
      }
    });
    target.genderView = Utils.findRequiredViewAsType(view, R.id.gender, "field 'genderView'", ImageView.class);
    target.levelView = Utils.findRequiredViewAsType(view, R.id.level, "field 'levelView'", LevelView.class);
    // tv_title is optional and is null when the inflated layout lacks that id. That is why
    // titleView is @Nullable and null-checked in bind.
    target.titleView = Utils.findOptionalViewAsType(view, R.id.tv_title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T holder = this.holder;
    // Throws on a second call, since the first one cleared holder.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");

    holder.portrait = null;
    holder.userName = null;
    holder.favorView = null;
    holder.genderView = null;
    holder.levelView = null;
    holder.titleView = null;

    // Only the follow button's listener is removed here; the listener on itemView is the holder's
    // own.
    this.followView.setOnClickListener(null);
    this.followView = null;

    this.holder = null;
  }
}
