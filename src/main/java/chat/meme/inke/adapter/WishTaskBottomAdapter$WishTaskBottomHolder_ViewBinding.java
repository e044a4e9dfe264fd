/*
 * Connects a wish task bottom-list holder's four fields to the title, content and status text
 * views and the status container in its row, then clears them on unbind. The constructor looks
 * each view up by resource id and expected class and throws if one is missing. Calling unbind a
 * second time throws instead of clearing anything again.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class WishTaskBottomAdapter$WishTaskBottomHolder_ViewBinding<T extends WishTaskBottomAdapter.WishTaskBottomHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WishTaskBottomAdapter$WishTaskBottomHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.wish_task_title_text, "field 'mTitleTextView'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.wish_task_content_text, "field 'mContentTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.wish_task_bottom_status_text, "field 'mStatusTextView'", TextView.class);
    target.wishTaskBottomStatusViewgroup = Utils.findRequiredViewAsType(source, R.id.wish_task_bottom_status_viewgroup, "field 'wishTaskBottomStatusViewgroup'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes unbind usable only once per binding, because the first call sets target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mStatusTextView = null;
    target.wishTaskBottomStatusViewgroup = null;

    this.target = null;
  }
}
