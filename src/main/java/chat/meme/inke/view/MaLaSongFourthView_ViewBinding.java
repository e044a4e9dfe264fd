/*
 * Binds the four child views of MaLaSongFourthView, three TextViews and one MeMeDraweeView, to its
 * fields by id, and clears them on unbind.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class MaLaSongFourthView_ViewBinding<T extends MaLaSongFourthView> implements Unbinder {
  protected T target;

  @UiThread
  public MaLaSongFourthView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and cast to the field's type. A layout without one of these ids, or
    // with a view of another type under it, therefore fails here rather than later in setData.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.view_4_text_1, "field 'textTitle'", TextView.class);
    target.textContent = Utils.findRequiredViewAsType(source, R.id.view_4_text_2, "field 'textContent'", TextView.class);
    target.textNickname = Utils.findRequiredViewAsType(source, R.id.view_4_text_3, "field 'textNickname'", TextView.class);
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.view_4_image_3, "field 'backgroundView'", MeMeDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets the null check reject a second unbind before any field is
    // touched.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTitle = null;
    target.textContent = null;
    target.textNickname = null;
    target.backgroundView = null;

    this.target = null;
  }
}
