/*
 * Wires a seat cell's empty-seat view and its label into the holder's fields, and clears both in
 * unbind. The empty view is looked up as a plain View with no cast, and the label as a TextView.
 * unbind works once and throws on a second call.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SeatView$GroupChatEmptyAdapter$ChatViewEmptyHolder_ViewBinding<T extends SeatView.GroupChatEmptyAdapter.ChatViewEmptyHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public SeatView$GroupChatEmptyAdapter$ChatViewEmptyHolder_ViewBinding(T target, View view) {
    this.target = target;

    // No cast is needed here because the field is declared as a plain View.
    target.emptyView = Utils.findRequiredView(view, R.id.item_group_chat_empty_view, "field 'emptyView'");
    target.positionTv = Utils.findRequiredViewAsType(view, R.id.item_group_chat_empty_tv, "field 'positionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyView = null;
    target.positionTv = null;

    this.target = null;
  }
}
