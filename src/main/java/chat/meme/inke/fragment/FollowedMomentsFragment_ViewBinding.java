/*
 * Binding that looks up the four required views of FollowedMomentsFragment by id, stores them in
 * the fragment's package-visible fields, and sets those fields to null again in unbind.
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

public class FollowedMomentsFragment_ViewBinding<T extends FollowedMomentsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FollowedMomentsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.momentsPublishTaskView = Utils.findRequiredViewAsType(source, R.id.moments_publish_task_view, "field 'momentsPublishTaskView'", MomentsPublicProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Each binding can be unbound once; a second call throws, because the first call cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.momentsPublishTaskView = null;

    this.target = null;
  }
}
