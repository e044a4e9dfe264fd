/*
 * Fills NewestMomentsFragment's four view fields from a source view, with each lookup required and
 * type-checked, and nulls them again on unbind; no listeners are attached. A layout that lacks one
 * of these ids, or holds a view of another type under it, fails in the constructor.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.moments.publish.MomentsPublicProgressView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewestMomentsFragment_ViewBinding<T extends NewestMomentsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewestMomentsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.momentsPublishTaskView = Utils.findRequiredViewAsType(source, R.id.moments_publish_task_view, "field 'momentsPublishTaskView'", MomentsPublicProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released, so a second unbind fails here
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.momentsPublishTaskView = null;

    this.target = null;
  }
}
