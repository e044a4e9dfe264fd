/*
 * Adds the progress bar and fail icon to the image message binding, with the fail icon's debounced
 * tap calling clickResend. The image and base bindings run first through the constructor chain.
 * Unbind clears them first, then nulls these two fields and the listener.
 */
package chat.meme.inke.im.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class ImMyImageMessageHolder_ViewBinding<T extends ImMyImageMessageHolder> extends ImImageMessageHolder_ViewBinding<T> {
  private View failClickView;

  @UiThread
  public ImMyImageMessageHolder_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.msgProgress = Utils.findRequiredViewAsType(source, R.id.msg_progress, "field 'msgProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.msg_fail_iv, "field 'msgFailIv' and method 'clickResend'");
    // The fail icon is stored as a plain View, so no cast is needed.
    target.msgFailIv = view;
    failClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickResend();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.msgProgress = null;
    target.msgFailIv = null;

    failClickView.setOnClickListener(null);
    failClickView = null;
  }
}
