/*
 * Binds the eight child views of one red-packet rank row onto the row holder's fields by looking
 * each one up by id in the row view, and unbind clears them again. Utils.findRequiredViewAsType
 * fails with the quoted field name in its message if a view is missing or has the wrong type. The
 * holder's fields are only safe to use between construction and unbind.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class BottomRedPacketRankView$RedPacketRankItemHolder_ViewBinding<T extends BottomRedPacketRankView.RedPacketRankItemHolder> implements Unbinder {
  /**
   * The holder whose fields are filled; set to null by unbind, which marks the binding as spent.
   */
  protected T target;

  @UiThread
  public BottomRedPacketRankView$RedPacketRankItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.rankImage = Utils.findRequiredViewAsType(source, R.id.rankImage, "field 'rankImage'", ImageView.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.rankText, "field 'rankText'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", MeMeDraweeView.class);
    target.nicknameText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameText'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.levelView, "field 'levelView'", LevelView.class);
    target.redPacketCountText = Utils.findRequiredViewAsType(source, R.id.red_packet_count, "field 'redPacketCountText'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rankImage = null;
    target.rankText = null;
    target.avatarImage = null;
    target.nicknameText = null;
    target.levelView = null;
    target.redPacketCountText = null;
    target.tv_content = null;
    target.descView = null;

    this.target = null;
  }
}
