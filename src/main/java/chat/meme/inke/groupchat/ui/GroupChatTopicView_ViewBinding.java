/*
 * Binds GroupChatTopicView's recycler view field from a source view and clears it again on unbind.
 * Lookup throws if the id is missing or the view is not a RecyclerView. A second unbind throws
 * because target is already null.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GroupChatTopicView_ViewBinding<T extends GroupChatTopicView> implements Unbinder {
  protected T target;

  @UiThread
  public GroupChatTopicView_ViewBinding(T target, View source) {
    this.target = target;

    target.chatStyleView = Utils.findRequiredViewAsType(source, R.id.group_chat_style_recyclerview, "field 'chatStyleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatStyleView = null;

    this.target = null;
  }
}
