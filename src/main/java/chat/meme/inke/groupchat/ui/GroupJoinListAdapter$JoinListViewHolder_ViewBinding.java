/*
 * Wires the six views of an owner-side join-list row, including the refuse and accept controls,
 * into the holder's fields, and clears them in unbind. Each lookup is by id inside the row view,
 * with a cast to the field type. The quoted field name labels the failure when a required view is
 * absent or has the wrong type. Once unbind has run, the binding cannot be reused.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class GroupJoinListAdapter$JoinListViewHolder_ViewBinding<T extends GroupJoinListAdapter.JoinListViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public GroupJoinListAdapter$JoinListViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.profileIv = Utils.findRequiredViewAsType(view, R.id.item_join_list_pic, "field 'profileIv'", MeMeDraweeView.class);
    target.nickNameTv = Utils.findRequiredViewAsType(view, R.id.item_join_list_nick_tv, "field 'nickNameTv'", TextView.class);
    target.refuseIv = Utils.findRequiredViewAsType(view, R.id.item_join_list_refuse_iv, "field 'refuseIv'", ImageView.class);
    target.acceptTv = Utils.findRequiredViewAsType(view, R.id.item_join_list_accept_tv, "field 'acceptTv'", TextView.class);
    // The gender view is looked up as a LevelView, which matches the holder's field type.
    target.genderView = Utils.findRequiredViewAsType(view, R.id.item_join_list_gender_view, "field 'genderView'", LevelView.class);
    target.levelView = Utils.findRequiredViewAsType(view, R.id.item_join_list_level_panel, "field 'levelView'", LevelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind on a target that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profileIv = null;
    target.nickNameTv = null;
    target.refuseIv = null;
    target.acceptTv = null;
    target.genderView = null;
    target.levelView = null;

    this.target = null;
  }
}
