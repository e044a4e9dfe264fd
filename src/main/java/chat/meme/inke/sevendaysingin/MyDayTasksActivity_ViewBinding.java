/*
 * ButterKnife view binding for MyDayTasksActivity. The constructor finds each annotated view under
 * source and stores it in the activity's field, and unbind clears those fields again. A binding
 * can be cleared only once.
 */
package chat.meme.inke.sevendaysingin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.WishTaskBottomView;

public class MyDayTasksActivity_ViewBinding<T extends MyDayTasksActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyDayTasksActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or one of the wrong type makes the lookup fail, and the quoted text names the
    // field in the error.
    target._iv_task_icon = Utils.findRequiredViewAsType(source, R.id._iv, "field '_iv_task_icon'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target._red_point = Utils.findRequiredViewAsType(source, R.id._red_point, "field '_red_point'", ImageView.class);
    target.mWishTaskBottomView = Utils.findRequiredViewAsType(source, R.id.wish_task_bottom_view, "field 'mWishTaskBottomView'", WishTaskBottomView.class);
    // status_containe is kept as a plain View, so no cast is needed.
    target.status_containe = Utils.findRequiredView(source, R.id.status_containe, "field 'status_containe'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._iv_task_icon = null;
    target.toolbar = null;
    target.tv_content = null;
    target.tv_status = null;
    target._red_point = null;
    target.mWishTaskBottomView = null;
    target.status_containe = null;

    // Dropping the target lets the activity be collected while this binding is still held.
    this.target = null;
  }
}
