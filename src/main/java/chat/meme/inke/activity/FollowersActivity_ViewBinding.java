/*
 * Binds four views from the shared fans layout into FollowersActivity's fields and reads the white
 * color through the context's theme. unbind sets those fields and the target to null, and calling
 * it twice throws IllegalStateException. No listeners are attached, so unbinding only drops
 * references.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FollowersActivity_ViewBinding<T extends FollowersActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FollowersActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The list view takes the R.id.fans id, because FollowersActivity inflates the fans layout.
    target.favoritesView = Utils.findRequiredViewAsType(source, R.id.fans, "field 'favoritesView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.search_empty_state = Utils.findRequiredView(source, R.id.search_empty_state, "field 'search_empty_state'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.listRefreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);

    Context context = source.getContext();
    target.whiteColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.white);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.favoritesView = null;
    target.toolbar = null;
    target.search_empty_state = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
