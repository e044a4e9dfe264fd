/*
 * Binds the entrance view's waiting-count text and join button to the target's fields, and routes
 * debounced clicks on the button and its container to onClickGroupChatJoin and
 * onClickGroupChatJoinContainer. unbind clears the fields and detaches both listeners, and it can
 * run only once.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class GroupChatEntranceView_ViewBinding<T extends GroupChatEntranceView> implements Unbinder {
  protected T target;

  private View joinView;

  private View joinContainerView;

  @UiThread
  public GroupChatEntranceView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.groupChatJoinWaitTv = Utils.findRequiredViewAsType(source, R.id.group_chat_join_wait_tv, "field 'groupChatJoinWaitTv'", TextView.class);
    // A single lookup serves both the field and the click handler; castView then fails if that
    // view is not a TextView.
    view = Utils.findRequiredView(source, R.id.group_chat_join_tv, "field 'groupChatJoinTv' and method 'onClickGroupChatJoin'");
    target.groupChatJoinTv = Utils.castView(view, R.id.group_chat_join_tv, "field 'groupChatJoinTv'", TextView.class);
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickGroupChatJoin(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_chat_join_container, "method 'onClickGroupChatJoinContainer'");
    joinContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickGroupChatJoinContainer(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind stops here before the nulled view fields below are used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupChatJoinWaitTv = null;
    target.groupChatJoinTv = null;

    joinView.setOnClickListener(null);
    joinView = null;
    joinContainerView.setOnClickListener(null);
    joinContainerView = null;

    this.target = null;
  }
}
