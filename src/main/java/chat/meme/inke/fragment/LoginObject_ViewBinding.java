/*
 * Binds a LoginObject's views from a source view and wires tv_login, when it exists, to the
 * target's onLoginClick; unbind nulls every field and detaches that listener. Views fetched with
 * plain findViewById or findOptionalViewAsType stay null when the layout lacks them, while the
 * required lookups throw instead.
 */
package chat.meme.inke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.wiget.CircularImageView;

public class LoginObject_ViewBinding<T extends LoginObject> implements Unbinder {
  protected T target;

  private View viewTvLogin;

  @UiThread
  public LoginObject_ViewBinding(final T target, View source) {
    this.target = target;

    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", CircularImageView.class);
    target.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    // findViewById returns null for a missing id instead of throwing, so bottom_btns, view_base,
    // top_shadow and bottom_shadow are optional in the layout.
    target.bottom_btns = source.findViewById(R.id.bottom_btns);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.view_base = source.findViewById(R.id.view_base);
    target.portrait_panel = Utils.findRequiredView(source, R.id.portrait_panel, "field 'portrait_panel'");
    target.top_shadow = source.findViewById(R.id.top_shadow);
    target.bottom_shadow = source.findViewById(R.id.bottom_shadow);
    target.login_container2 = Utils.findOptionalViewAsType(source, R.id.login_container2, "field 'login_container2'", ViewGroup.class);
    View view;
    view = source.findViewById(R.id.tv_login);
    // castView checks the type of a view that was found; a missing view leaves tv_login null and
    // skips the listener setup below.
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    if (view != null) {
      viewTvLogin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onLoginClick(clickedView);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.portrait = null;
    target.tv_nick = null;
    target.bottom_btns = null;
    target.tv_title = null;
    target.view_base = null;
    target.portrait_panel = null;
    target.top_shadow = null;
    target.bottom_shadow = null;
    target.login_container2 = null;
    target.tv_login = null;

    // viewTvLogin is set only when tv_login existed at bind time, so this check mirrors the
    // constructor's.
    if (viewTvLogin != null) {
      viewTvLogin.setOnClickListener(null);
      viewTvLogin = null;
    }

    this.target = null;
  }
}
