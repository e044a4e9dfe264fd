/*
 * ButterKnife binding for MaLaSongThirdView: the constructor looks up the five required child
 * views by id and assigns them to the target's fields, and unbind nulls those fields and the
 * target, so a second unbind throws IllegalStateException.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class MaLaSongThirdView_ViewBinding<T extends MaLaSongThirdView> implements Unbinder {
  protected T target;

  @UiThread
  public MaLaSongThirdView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class; the quoted
    // field name appears in that error.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.view_3_text_1, "field 'textTitle'", TextView.class);
    target.textScore = Utils.findRequiredViewAsType(source, R.id.view_3_text_2, "field 'textScore'", TextView.class);
    target.textNotice = Utils.findRequiredViewAsType(source, R.id.view_3_text_3, "field 'textNotice'", TextView.class);
    target.textTimer = Utils.findRequiredViewAsType(source, R.id.view_3_text_4, "field 'textTimer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.task_progressbar, "field 'progressBar'", MaLaSongProgressBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTitle = null;
    target.textScore = null;
    target.textNotice = null;
    target.textTimer = null;
    target.progressBar = null;

    this.target = null;
  }
}
