/*
 * Wires the four views of an audience join-list row into the holder's fields, and clears them
 * again in unbind. The constructor looks each view up by id inside the row view and casts it to
 * the field's type. The quoted field name labels the exception raised when a required view is
 * missing or has another type.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class GroupJoinListAdapter$JoinListAudienceViewHolder_ViewBinding<T extends GroupJoinListAdapter.JoinListAudienceViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public GroupJoinListAdapter$JoinListAudienceViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.profileIv = Utils.findRequiredViewAsType(view, R.id.item_join_list_pic, "field 'profileIv'", MeMeDraweeView.class);
    target.nickNameTv = Utils.findRequiredViewAsType(view, R.id.item_join_list_nick_tv, "field 'nickNameTv'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(view, R.id.item_join_list_level_panel, "field 'levelView'", LevelView.class);
    target.descTv = Utils.findRequiredViewAsType(view, R.id.item_join_list_desc_tv, "field 'descTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws, rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profileIv = null;
    target.nickNameTv = null;
    target.levelView = null;
    target.descTv = null;

    // Dropping the target reference is what lets a repeated unbind be detected.
    this.target = null;
  }
}
