/*
 * Binds a LoginObject2's view fields to views found by id under a source view, and sends clicks on
 * five login views to the target's onClick; unbind reverses this. The constructor looks up every
 * view as required, so a layout missing any of these ids fails at bind time rather than later. The
 * five clickable views are also kept in private fields so that unbind can still detach their
 * listeners after it clears the target's fields. A second unbind throws.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class LoginObject2_ViewBinding<T extends LoginObject2> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.login_fb so unbind can still reach this view and clear its listener
   * after the target field has been nulled.
   */
  private View viewLoginFb;

  private View viewLoginPhone;

  private View viewLoginInst;

  private View viewLoginLine;

  private View viewLoginWechat;

  @UiThread
  public LoginObject2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the quoted field name only appears
    // in that error message.
    view = Utils.findRequiredView(source, R.id.login_fb, "field 'login_fb'");
    target.login_fb = view;
    viewLoginFb = view;
    // The debouncing listener drops clicks that arrive before the first one has been handled, so a
    // double tap causes one call. All five views share target.onClick, which receives the clicked
    // view so it can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_phone, "field 'login_phone'");
    target.login_phone = view;
    viewLoginPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_inst, "field 'login_inst'");
    target.login_inst = view;
    viewLoginInst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_line, "field 'login_line'");
    target.login_line = view;
    viewLoginLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // line_holder and wechat_holder get no listener, so unbind only nulls them.
    target.line_holder = Utils.findRequiredView(source, R.id.line_holder, "field 'line_holder'");
    view = Utils.findRequiredView(source, R.id.login_wechat, "field 'login_wechat'");
    target.login_wechat = view;
    viewLoginWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.wechat_holder = Utils.findRequiredView(source, R.id.wechat_holder, "field 'wechat_holder'");
    // The id comes from com.helpshift's R class, not the app's, and the lookup fails if the view
    // found is not a ViewGroup.
    target.icon_container = Utils.findRequiredViewAsType(source, com.helpshift.R.id.icon_container, "field 'icon_container'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target field also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.login_fb = null;
    target.login_phone = null;
    target.login_inst = null;
    target.login_line = null;
    target.line_holder = null;
    target.login_wechat = null;
    target.wechat_holder = null;
    target.icon_container = null;

    // The private copies are never null here, because the constructor would have thrown before any
    // of them could be left unset.
    viewLoginFb.setOnClickListener(null);
    viewLoginFb = null;
    viewLoginPhone.setOnClickListener(null);
    viewLoginPhone = null;
    viewLoginInst.setOnClickListener(null);
    viewLoginInst = null;
    viewLoginLine.setOnClickListener(null);
    viewLoginLine = null;
    viewLoginWechat.setOnClickListener(null);
    viewLoginWechat = null;

    this.target = null;
  }
}
