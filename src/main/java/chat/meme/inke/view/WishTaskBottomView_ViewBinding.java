/*
 * Connects a WishTaskBottomView to its inflated layout. The constructor looks up each required
 * child by id, assigns it to the target's package-visible fields, and routes taps on the back area
 * to onClickBackView through a debouncing listener. unbind reverses this by clearing the fields
 * and removing the listener.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class WishTaskBottomView_ViewBinding<T extends WishTaskBottomView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View clickBackView;

  @UiThread
  public WishTaskBottomView_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or has the wrong
    // view type, so a changed layout shows up at bind time.
    target.mWishTaskHorizontalRecyclerview = Utils.findRequiredViewAsType(source, R.id.wish_task_horizontal_recyclerview, "field 'mWishTaskHorizontalRecyclerview'", RecyclerView.class);
    target.mWishTaskBottomRecyclerview = Utils.findRequiredViewAsType(source, R.id.wish_task_bottom_recyclerview, "field 'mWishTaskBottomRecyclerview'", RecyclerView.class);
    target.wishTaskTitleText = Utils.findRequiredViewAsType(source, R.id.wish_task_title_text, "field 'wishTaskTitleText'", TextView.class);
    target.wishTaskCountText = Utils.findRequiredViewAsType(source, R.id.wish_task_count_text, "field 'wishTaskCountText'", TextView.class);
    target.wishTaskSubTitleText = Utils.findRequiredViewAsType(source, R.id.wish_task_title, "field 'wishTaskSubTitleText'", TextView.class);
    clickBackView = Utils.findRequiredView(source, R.id.wish_back_click_view, "method 'onClickBackView'");
    // The debouncing listener drops taps that follow too closely, so a double tap calls
    // onClickBackView only once.
    clickBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBackView(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWishTaskHorizontalRecyclerview = null;
    target.mWishTaskBottomRecyclerview = null;
    target.wishTaskTitleText = null;
    target.wishTaskCountText = null;
    target.wishTaskSubTitleText = null;

    clickBackView.setOnClickListener(null);
    clickBackView = null;

    this.target = null;
  }
}
