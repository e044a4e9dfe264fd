/*
 * Binds the seat RecyclerView, found by id in the inflated layout, into SeatView's field, and
 * nulls it in unbind. The lookup casts to RecyclerView and fails with the quoted field name when
 * the view is missing. unbind may run once; a second call throws.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SeatView_ViewBinding<T extends SeatView> implements Unbinder {
  protected T target;

  @UiThread
  public SeatView_ViewBinding(T target, View view) {
    this.target = target;

    target.groupChatView = Utils.findRequiredViewAsType(view, R.id.group_chat_seat_recyclerview, "field 'groupChatView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupChatView = null;

    this.target = null;
  }
}
