/*
 * Connects an SVipExpireView to its inflated layout. The constructor looks up each view inside
 * source, writes the TextViews into the target's package-visible fields and routes clicks to the
 * target's handler methods, and unbind reverses all of it. The three View fields exist so unbind
 * can detach the listeners the constructor set.
 */
package chat.meme.inke.svip.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

/**
 * Binds the expire view's TextViews and its three click handlers. Every click goes through a
 * DebouncingOnClickListener, so a quick repeated tap does not fire twice.
 */
public class SVipExpireDialog$SVipExpireView_ViewBinding<T extends SVipExpireDialog.SVipExpireView > implements Unbinder {
  protected T target;

  private View iknowView;

  private View thanksView;

  private View closeView;

  @UiThread
  public SVipExpireDialog$SVipExpireView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not a TextView,
    // so a layout missing any of these ids fails here rather than later with a null field.
    target.expireTitleTv = Utils.findRequiredViewAsType(source, R.id.svip_expire_title_view, "field 'expireTitleTv'", TextView.class);
    target.expireMessageTv = Utils.findRequiredViewAsType(source, R.id.svip_expire_message_tv, "field 'expireMessageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.svip_expire_ikonw_tv, "field 'expireIknowTv' and method 'onClickIknow'");
    target.expireIknowTv = Utils.castView(view, R.id.svip_expire_ikonw_tv, "field 'expireIknowTv'", TextView.class);
    iknowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickIknow();
      }
    });
    view = Utils.findRequiredView(source, R.id.svip_expire_thanks_tv, "field 'expireThanksTv' and method 'onClickThanks'");
    target.expireThanksTv = Utils.castView(view, R.id.svip_expire_thanks_tv, "field 'expireThanksTv'", TextView.class);
    thanksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickThanks();
      }
    });
    // The close view has no field on the target; only its listener is set, and closeView keeps the
    // reference for unbind.
    view = Utils.findRequiredView(source, R.id.svip_expire_close_iv, "method 'onClickClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind hits this check, because target is set to null only at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.expireTitleTv = null;
    target.expireMessageTv = null;
    target.expireIknowTv = null;
    target.expireThanksTv = null;

    iknowView.setOnClickListener(null);
    iknowView = null;
    thanksView.setOnClickListener(null);
    thanksView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
