/*
 * Connects GroupChatJoinView's fields to views found by id in a source view and sends clicks on
 * the join text and the back view to onClickJoin and onClickBack. Each required lookup throws if
 * its id is absent, naming the field or method in the message. unbind nulls the fields, removes
 * both click listeners and can run only once.
 */
package chat.meme.inke.groupchat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupChatJoinView_ViewBinding<T extends GroupChatJoinView> implements Unbinder {
  protected T target;

  /**
   * Kept together with backView only so that unbind can remove their click listeners.
   */
  private View joinView;

  private View backView;

  @UiThread
  public GroupChatJoinView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.joinTitleTv = Utils.findRequiredViewAsType(source, R.id.view_group_chat_join_title_tv, "field 'joinTitleTv'", TextView.class);
    // One lookup serves both the joinTv field and the click target, so the view is found once and
    // then cast to TextView.
    view = Utils.findRequiredView(source, R.id.view_group_chat_join_tv, "field 'joinTv' and method 'onClickJoin'");
    target.joinTv = Utils.castView(view, R.id.view_group_chat_join_tv, "field 'joinTv'", TextView.class);
    joinView = view;
    // DebouncingOnClickListener drops a click that follows another debounced click before it has
    // been handled, so a double tap does not apply twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJoin(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_join_list, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.joinListRv = Utils.findRequiredViewAsType(source, R.id.view_group_chat_join_list, "field 'joinListRv'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.view_group_chat_root_container, "field 'rootView'", ConstraintLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.group_chat_join_empty_view, "field 'emptyView'");
    // The back view has no field, only a click handler, so it is kept solely in backView.
    view = Utils.findRequiredView(source, R.id.group_chat_back_view, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.joinTitleTv = null;
    target.joinTv = null;
    target.refreshLayout = null;
    target.joinListRv = null;
    target.rootView = null;
    target.emptyView = null;

    joinView.setOnClickListener(null);
    joinView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
