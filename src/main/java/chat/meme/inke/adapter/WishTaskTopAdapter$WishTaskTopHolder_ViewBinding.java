/*
 * Connects a wish task top-strip holder's six fields to its heart icon, arrow, target, reward and
 * status text views and its status container, then clears them on unbind. The constructor looks
 * each view up by resource id and expected class, and Utils.findRequiredViewAsType throws if one
 * is missing or has another type. unbind nulls every field and the target, so a second unbind
 * throws IllegalStateException.
 */
package chat.meme.inke.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class WishTaskTopAdapter$WishTaskTopHolder_ViewBinding<T extends WishTaskTopAdapter.WishTaskTopHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WishTaskTopAdapter$WishTaskTopHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.wish_task_top_icon, "field 'mImageView'", ImageView.class);
    target.mArrowImageView = Utils.findRequiredViewAsType(source, R.id.wish_task_arrow_icon, "field 'mArrowImageView'", ImageView.class);
    target.mTargetTextView = Utils.findRequiredViewAsType(source, R.id.wish_task_top_target_text, "field 'mTargetTextView'", TextView.class);
    target.mRewardTextView = Utils.findRequiredViewAsType(source, R.id.wish_task_top_reward_text, "field 'mRewardTextView'", TextView.class);
    target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.wish_task_top_status_text, "field 'mStatusTextView'", TextView.class);
    target.wishTaskTopStatusViewgroup = Utils.findRequiredViewAsType(source, R.id.wish_task_top_status_viewgroup, "field 'wishTaskTopStatusViewgroup'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the first unbind sets target to null, any later call fails here rather than clearing
    // an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mArrowImageView = null;
    target.mTargetTextView = null;
    target.mRewardTextView = null;
    target.mStatusTextView = null;
    target.wishTaskTopStatusViewgroup = null;

    this.target = null;
  }
}
