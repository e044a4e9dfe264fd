/*
 * Connects the cast preview fragment's four bound fields to views in the given layout by id,
 * checked against the expected types, and unbind clears them again. Calling unbind a second time
 * throws.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class FollowedCastPreviewFragment_ViewBinding<T extends FollowedCastPreviewFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FollowedCastPreviewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.week_container = Utils.findRequiredViewAsType(source, R.id.week_container, "field 'week_container'", ViewGroup.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    // Only a plain View is needed here, so no type check is made.
    target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.swipeRefresher = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresher'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.week_container = null;
    target.listview = null;
    target.empty_view = null;
    target.swipeRefresher = null;

    this.target = null;
  }
}
