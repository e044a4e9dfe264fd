/*
 * Connects a LivePublicSentMessage to its inflated layout: the constructor finds each required
 * view by ID, stores it in the target's fields, and routes clicks on the three mode containers to
 * the target's click handlers. The containers are also kept here so unbind can detach their
 * listeners; unbind then clears every bound field and the target, after which a second unbind
 * throws.
 */
package chat.meme.inke.live.public_message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class LivePublicSentMessage_ViewBinding<T extends LivePublicSentMessage> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener; the same view is also the target's secretMeView.
   */
  private View meContainerView;

  private View nobilityContainerView;

  private View normalContainerView;

  @UiThread
  public LivePublicSentMessage_ViewBinding(final T finder, View source) {
    this.target = finder;

    finder.normalBarrageView = Utils.findRequiredViewAsType(source, R.id.barrage_normal_iv, "field 'normalBarrageView'", ImageView.class);
    finder.meBarrageView = Utils.findRequiredViewAsType(source, R.id.barrage_me_iv, "field 'meBarrageView'", ImageView.class);
    finder.nobilityBarrageView = Utils.findRequiredViewAsType(source, R.id.barrage_nobility_iv, "field 'nobilityBarrageView'", ImageView.class);
    finder.secretMeTv = Utils.findRequiredViewAsType(source, R.id.barrage_me_tv, "field 'secretMeTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.barrage_me_container, "field 'secretMeView' and method 'onClickMeBarrage'");
    finder.secretMeView = view;
    meContainerView = view;
    // A debouncing listener ignores a click that follows another too closely, so a quick double
    // tap does not toggle the mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        finder.onClickMeBarrage(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.barrage_nobility_container, "field 'nobleContainer' and method 'onClickNobilityBarrage'");
    finder.nobleContainer = view;
    nobilityContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        finder.onClickNobilityBarrage(view);
      }
    });
    finder.meTopView = Utils.findRequiredViewAsType(source, R.id.barrage_me_top_iv, "field 'meTopView'", ImageView.class);
    finder.editText = Utils.findRequiredViewAsType(source, R.id.barrage_send_message, "field 'editText'", EditText.class);
    // The normal container has no field in the target, so it is looked up only to route its
    // clicks.
    view = Utils.findRequiredView(source, R.id.barrage_normal_container, "method 'onClickNormalBarrage'");
    normalContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        finder.onClickNormalBarrage(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.normalBarrageView = null;
    target.meBarrageView = null;
    target.nobilityBarrageView = null;
    target.secretMeTv = null;
    target.secretMeView = null;
    target.nobleContainer = null;
    target.meTopView = null;
    target.editText = null;

    meContainerView.setOnClickListener(null);
    meContainerView = null;
    nobilityContainerView.setOnClickListener(null);
    nobilityContainerView = null;
    normalContainerView.setOnClickListener(null);
    normalContainerView = null;

    this.target = null;
  }
}
