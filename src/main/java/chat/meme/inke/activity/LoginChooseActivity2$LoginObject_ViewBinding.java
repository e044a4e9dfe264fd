/*
 * Binds the views and colours of a LoginObject from a given root view, and later clears them. The
 * constructor resolves each id under source and writes the result straight into the target's
 * package-visible fields. It then reads two colours through the context's resources and theme.
 * unbind nulls the view fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class LoginChooseActivity2$LoginObject_ViewBinding<T extends LoginChooseActivity2.LoginObject> implements Unbinder {
  protected T target;

  @UiThread
  public LoginChooseActivity2$LoginObject_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups throw when the id is absent under source; the quoted string names the field
    // in that error.
    target.login_fb = Utils.findRequiredView(source, R.id.login_fb, "field 'login_fb'");
    target.login_line = Utils.findRequiredView(source, R.id.login_line, "field 'login_line'");
    target.login_wechat = Utils.findRequiredView(source, R.id.login_wechat, "field 'login_wechat'");
    target.login_twitter = Utils.findRequiredView(source, R.id.login_twitter, "field 'login_twitter'");
    target.login_instagram = Utils.findRequiredView(source, R.id.login_instagram, "field 'login_instagram'");
    target.login_phone = Utils.findRequiredView(source, R.id.login_phone, "field 'login_phone'");
    target.icBack = Utils.findRequiredView(source, R.id.icon_back, "field 'icBack'");
    // Optional lookups leave the field null when the layout lacks the id, which is why LoginObject
    // checks portrait and tv_nick for null before use.
    target.tv_nick = Utils.findOptionalViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    target.iv_icon = Utils.findOptionalViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.portrait = Utils.findOptionalViewAsType(source, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    target.legal_terms = Utils.findRequiredViewAsType(source, R.id.legal_terms, "field 'legal_terms'", TextView.class);
    // This is a plain findViewById, so login_container1 is null in layouts without it. initViews
    // uses that null to choose between the remembered-account panel and the full option list.
    target.login_container1 = source.findViewById(R.id.login_container1);
    target.login_container2 = Utils.findRequiredView(source, R.id.login_container2, "field 'login_container2'");
    target.iconContainer = Utils.findRequiredViewAsType(source, com.helpshift.R.id.icon_container, "field 'iconContainer'", ConstraintLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Colours are resolved once here and stay set after unbind, which only clears views.
    target.firstColor = Utils.getColor(res, theme, R.color.new_text_sub_color);
    target.secondColor = Utils.getColor(res, theme, R.color.new_main_embellishment_color);
  }

  @Override
  @CallSuper
	public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.login_fb = null;
    target.login_line = null;
    target.login_wechat = null;
    target.login_twitter = null;
    target.login_instagram = null;
    target.login_phone = null;
    target.icBack = null;
    target.tv_nick = null;
    target.iv_icon = null;
    target.portrait = null;
    target.legal_terms = null;
    target.login_container1 = null;
    target.login_container2 = null;
    target.iconContainer = null;

    this.target = null;
  }
}
