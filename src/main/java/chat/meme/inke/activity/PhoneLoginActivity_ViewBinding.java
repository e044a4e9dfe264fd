/*
 * Connects a PhoneLoginActivity to its layout: the constructor finds the six views the activity
 * declares, assigns them to its fields, resolves two colors through the context's theme, and sets
 * debouncing click listeners that call selectCountryCode, verifyCodeClicked and confirmButton.
 * unbind clears those fields and listeners and may run only once.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PhoneLoginActivity_ViewBinding<T extends PhoneLoginActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View viewCountryCode;

  private View viewVerifyButton;

  private View viewConfirmButton;

  @UiThread
  public PhoneLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the layout lacks the view or it
    // has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.country_code, "field 'countryCodeText' and method 'selectCountryCode'");
    target.countryCodeText = Utils.castView(view, R.id.country_code, "field 'countryCodeText'", TextView.class);
    viewCountryCode = view;
    // The debouncing listener drops taps that follow one that was just handled, so a fast double
    // tap cannot fire the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCountryCode();
      }
    });
    target.phoneNumText = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verify_btn, "field 'verifyButton' and method 'verifyCodeClicked'");
    target.verifyButton = Utils.castView(view, R.id.verify_btn, "field 'verifyButton'", Button.class);
    viewVerifyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verifyCodeClicked();
      }
    });
    target.verifyCodeText = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCodeText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'loginButton' and method 'confirmButton'");
    target.loginButton = Utils.castView(view, R.id.confirm_button, "field 'loginButton'", Button.class);
    viewConfirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmButton();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Colors are resolved with the context's theme, so theme-dependent color resources give the
    // themed value.
    target.cyan = Utils.getColor(res, theme, R.color.cyan);
    target.whiteColor = Utils.getColor(res, theme, R.color.white);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.countryCodeText = null;
    target.phoneNumText = null;
    target.verifyButton = null;
    target.verifyCodeText = null;
    target.loginButton = null;

    // Removing the listeners drops their references to target, which the anonymous classes hold.
    viewCountryCode.setOnClickListener(null);
    viewCountryCode = null;
    viewVerifyButton.setOnClickListener(null);
    viewVerifyButton = null;
    viewConfirmButton.setOnClickListener(null);
    viewConfirmButton = null;

    this.target = null;
  }
}
