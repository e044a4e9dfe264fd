/*
 * Connects DaySignInDialog to its inflated layout. The constructor looks up the recycler view and
 * three text views by id and assigns them to the dialog's fields. It also routes clicks on the
 * go-live and I-know texts to onClickGoLiveRoom and onClickIknow. unbind reverses this and may run
 * only once; the two stored views are kept so that their listeners can be removed.
 */
package chat.meme.inke.day_signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class DaySignInDialog_ViewBinding<T extends DaySignInDialog> implements Unbinder {
  /**
   * The bound dialog; null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  private View view2131296702;

  private View view2131296703;

  @UiThread
  public DaySignInDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing from source or the view has another type,
    // and name the field in the message.
    target.dayRecyclerView = Utils.findRequiredViewAsType(source, R.id.day_sign_in_recyclerview, "field 'dayRecyclerView'", RecyclerView.class);
    target.dayTipView = Utils.findRequiredViewAsType(source, R.id.day_sign_in_tip_tv, "field 'dayTipView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.day_sign_in_go_live_tv, "field 'goLiveView' and method 'onClickGoLiveRoom'");
    target.goLiveView = Utils.castView(view, R.id.day_sign_in_go_live_tv, "field 'goLiveView'", TextView.class);
    view2131296702 = view;
    // Debounced, so a rapid second tap is dropped instead of running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoLiveRoom();
      }
    });
    view = Utils.findRequiredView(source, R.id.day_sign_in_iknow_tv, "field 'iKnowView' and method 'onClickIknow'");
    target.iKnowView = Utils.castView(view, R.id.day_sign_in_iknow_tv, "field 'iKnowView'", TextView.class);
    view2131296703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIknow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dayRecyclerView = null;
    target.dayTipView = null;
    target.goLiveView = null;
    target.iKnowView = null;

    view2131296702.setOnClickListener(null);
    view2131296702 = null;
    view2131296703.setOnClickListener(null);
    view2131296703 = null;

    this.target = null;
  }
}
