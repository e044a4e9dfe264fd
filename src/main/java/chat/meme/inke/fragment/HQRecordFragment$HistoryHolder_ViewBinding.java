/*
 * Binds the three text views of a history row to the holder's fields and clears them on unbind;
 * ButterKnife.bind on the holder finds this class by the holder's class name, so its constructor
 * runs once per created row view.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.helpshift.R;

public class HQRecordFragment$HistoryHolder_ViewBinding<T extends HQRecordFragment.HistoryHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HQRecordFragment$HistoryHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, chat.meme.china.R.id.status, "field 'status'", TextView.class);
    target.huode = Utils.findRequiredViewAsType(source, chat.meme.china.R.id.huode, "field 'huode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, since the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time = null;
    target.status = null;
    target.huode = null;

    this.target = null;
  }
}
