/*
 * Binds the activity's root_view and main_container and attaches a debouncing click listener that
 * calls onContainerClick. unbind nulls both fields and detaches the listener, and a second call
 * throws.
 */
package chat.meme.inke.im.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class LiveRoomIMActivity_ViewBinding<T extends LiveRoomIMActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View containerView;

  @UiThread
  public LiveRoomIMActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    view = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainerView' and method 'onContainerClick'");
    // castView fails with a message naming the field if the view is not a FrameLayout.
    target.mainContainerView = Utils.castView(view, R.id.main_container, "field 'mainContainerView'", FrameLayout.class);
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.mainContainerView = null;

    containerView.setOnClickListener(null);
    containerView = null;

    this.target = null;
  }
}
