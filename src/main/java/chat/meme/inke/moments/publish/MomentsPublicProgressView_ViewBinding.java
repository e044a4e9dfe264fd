/*
 * Binds MomentsPublicProgressView's view fields and click handlers to a view tree, and undoes that
 * binding later. ButterKnife.bind in the view's onFinishInflate creates it. The constructor looks
 * up each id in source and throws an exception naming the field when a view is missing or has the
 * wrong type. unbind nulls every field and detaches both click listeners.
 */
package chat.meme.inke.moments.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class MomentsPublicProgressView_ViewBinding<T extends MomentsPublicProgressView> implements Unbinder {
  protected T target;

  /**
   * Keeps the clickable views so unbind can still remove their listeners after the target's fields
   * are cleared.
   */
  private View publishStateClickView;

  private View retryClickView;

  @UiThread
  public MomentsPublicProgressView_ViewBinding(final T target, View source) {
    this.target = target;

    target.previewDraweeView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'previewDraweeView'", MeMeDraweeView.class);
    target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.publishStateTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.publish_state_text, "field 'publishStateTextView'", TextView.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.publish_state, "field 'publishStateView' and method 'onCloseClick'");
    target.publishStateView = butterknife.internal.Utils.castView(view, R.id.publish_state, "field 'publishStateView'", ImageView.class);
    publishStateClickView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its posted
    // reset, so a quick double tap calls onCloseClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.retry_view, "field 'retryView' and method 'onRetryClick'");
    target.retryView = view;
    retryClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.previewDraweeView = null;
    target.progressBar = null;
    target.publishStateTextView = null;
    target.publishStateView = null;
    target.retryView = null;

    publishStateClickView.setOnClickListener(null);
    publishStateClickView = null;
    retryClickView.setOnClickListener(null);
    retryClickView = null;

    this.target = null;
  }
}
