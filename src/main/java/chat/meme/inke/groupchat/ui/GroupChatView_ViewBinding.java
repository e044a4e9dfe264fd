/*
 * Connects GroupChatView's recycler field to the view with the group_chat_recyclerview id, failing
 * if it is absent, and unbind clears that field and the stored target.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GroupChatView_ViewBinding<T extends GroupChatView> implements Unbinder {
  protected T target;

  @UiThread
  public GroupChatView_ViewBinding(T target, View source) {
    this.target = target;

    target.groupChatView = Utils.findRequiredViewAsType(source, R.id.group_chat_recyclerview, "field 'groupChatView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupChatView = null;

    this.target = null;
  }
}
