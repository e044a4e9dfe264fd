/*
 * Connects PhoneBindActivity's annotated fields and click methods to the views under a root view,
 * and undoes that on unbind. The constructor looks up each required view by id and casts it. It
 * also keeps the three clickable views in fields so their listeners can be removed later, and
 * resolves two colours against the context's theme. unbind clears the activity's view fields,
 * detaches the listeners and drops its target, so a second call throws IllegalStateException.
 */
package chat.meme.inke.bind;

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

public class PhoneBindActivity_ViewBinding<T extends PhoneBindActivity> implements Unbinder {
  protected T target;

  private View view2131298539;

  private View view2131296672;

  private View view2131296632;

  @UiThread
  public PhoneBindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is what ButterKnife reports if the id is missing or the view has the
    // wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The country_code view serves both as the countryCodeText field and as the click target for
    // selectCountryCode. It is kept in view2131296672 so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.country_code, "field 'countryCodeText' and method 'selectCountryCode'");
    target.countryCodeText = Utils.castView(view, R.id.country_code, "field 'countryCodeText'", TextView.class);
    view2131296672 = view;
    // Each click goes through ButterKnife's DebouncingOnClickListener rather than a plain listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.selectCountryCode();
      }
    });
    target.phoneNumText = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verify_btn, "field 'verifyButton' and method 'verifyCodeClicked'");
    target.verifyButton = Utils.castView(view, R.id.verify_btn, "field 'verifyButton'", Button.class);
    view2131298539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.verifyCodeClicked();
      }
    });
    target.verifyCodeText = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCodeText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'loginButton' and method 'confirmButton'");
    target.loginButton = Utils.castView(view, R.id.confirm_button, "field 'loginButton'", Button.class);
    view2131296632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirmButton();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // The colours are plain ints resolved once here, which is why unbind has nothing to clear for
    // them.
    target.cyan = Utils.getColor(res, theme, R.color.cyan);
    target.whiteColor = Utils.getColor(res, theme, R.color.white);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.countryCodeText = null;
    target.phoneNumText = null;
    target.verifyButton = null;
    target.verifyCodeText = null;
    target.loginButton = null;

    // Each listener captures target, so removing it drops the view's path back to the activity.
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
    view2131298539.setOnClickListener(null);
    view2131298539 = null;
    view2131296632.setOnClickListener(null);
    view2131296632 = null;

    this.target = null;
  }
}
