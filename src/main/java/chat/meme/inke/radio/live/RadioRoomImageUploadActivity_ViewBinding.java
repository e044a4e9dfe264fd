/*
 * Connects RadioRoomImageUploadActivity's view fields to views looked up in the given source view,
 * and sends clicks on the cancel and apply views to the activity's onCancelClick and onApplyClick.
 * The constructor does every lookup and listener setup at once. unbind undoes them and may run
 * only once per binding.
 */
package chat.meme.inke.radio.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class RadioRoomImageUploadActivity_ViewBinding<T extends RadioRoomImageUploadActivity> implements Unbinder {
  /**
   * Held so unbind can clear the target's fields; a null value marks the binding as already
   * cleared.
   */
  protected T target;

  /**
   * Kept apart from the target's field so unbind can still remove the listener after it nulls
   * target.cancelView.
   */
  private View cancelView;

  private View applyView;

  @UiThread
  public RadioRoomImageUploadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, and the quoted text names the field in
    // the error message.
    target.imageDraweeView = Utils.findRequiredViewAsType(source, R.id.image_drawee, "field 'imageDraweeView'", MeMeDraweeView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View cancelView;
    target.cancelView = cancelView = Utils.findRequiredView(source, R.id.cancel_view, "field 'cancelView' and method 'onCancelClick'");
    this.cancelView = cancelView;
    // The debouncing listener drops a repeat tap that comes right after the first, so a double tap
    // calls onCancelClick once.
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    View applyView;
    target.applyView = applyView = Utils.findRequiredView(source, R.id.apply_view, "field 'applyView' and method 'onApplyClick'");
    this.applyView = applyView;
    applyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageDraweeView = null;
    target.progressBar = null;
    target.cancelView = null;
    target.applyView = null;

    // Clearing the listeners drops the views' references back to the target through the anonymous
    // click handlers.
    cancelView.setOnClickListener(null);
    cancelView = null;
    applyView.setOnClickListener(null);
    applyView = null;

    this.target = null;
  }
}
