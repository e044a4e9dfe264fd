/*
 * Connects the base holder's three optional views to their ids and clears them on unbind. A
 * missing id leaves its field null, and the holder checks for that before use. Subclass bindings
 * run this constructor first and call this unbind, so a second unbind on any of them throws here.
 */
package chat.meme.inke.im.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ImBaseMessageHolder_ViewBinding<T extends ImBaseMessageHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ImBaseMessageHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imPortrait = Utils.findOptionalViewAsType(source, R.id.im_portrait_iv, "field 'imPortrait'", MeMeDraweeView.class);
    target.imTimerTv = Utils.findOptionalViewAsType(source, R.id.im_timer_tv, "field 'imTimerTv'", TextView.class);
    target.imTimeLayout = Utils.findOptionalViewAsType(source, R.id.im_time_layout, "field 'imTimeLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imPortrait = null;
    target.imTimerTv = null;
    target.imTimeLayout = null;

    // Clearing target is what makes a repeat unbind throw; subclass unbinds read target before
    // calling this method for that reason.
    this.target = null;
  }
}
