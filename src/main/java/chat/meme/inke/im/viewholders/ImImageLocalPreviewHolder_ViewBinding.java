/*
 * Finds the required preview image view, stores it in the holder and sends its taps to clickImage.
 * If the id is missing, ButterKnife throws while the row is being created. Unbind clears the field
 * and the listener, and a second unbind throws.
 */
package chat.meme.inke.im.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ImImageLocalPreviewHolder_ViewBinding<T extends ImImageLocalPreviewHolder> implements Unbinder {
  protected T target;

  private View imageClickView;

  @UiThread
  public ImImageLocalPreviewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.to_send_image, "field 'image' and method 'clickImage'");
    target.image = Utils.castView(view, R.id.to_send_image, "field 'image'", MeMeDraweeView.class);
    imageClickView = view;
    // ButterKnife's debouncing listener ignores further taps until its re-enable step, posted to
    // the main thread, has run, so a quick double tap posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    imageClickView.setOnClickListener(null);
    imageClickView = null;

    this.target = null;
  }
}
