/*
 * Looks up the banner's three child views by id in the source view and assigns them to the
 * target's package-private fields. unbind clears those fields and, because it also drops the
 * target, a second unbind call throws.
 */
package chat.meme.inke.operate_activity.redpackege;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.image.MeMeDraweeView;

public class RedPackageView_ViewBinding<T extends RedPackageView> implements Unbinder {
  protected T target;

  @UiThread
  public RedPackageView_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the error ButterKnife raises when a view is missing or of
    // another type.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.view_icon_view, "field 'iconView'", MeMeDraweeView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.view_text_view, "field 'textView'", MarqueeTextView.class);
    target.textCountDownView = Utils.findRequiredViewAsType(source, R.id.view_text_countdown_view, "field 'textCountDownView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.iconView = null;
    target.textView = null;
    target.textCountDownView = null;

    this.target = null;
  }
}
