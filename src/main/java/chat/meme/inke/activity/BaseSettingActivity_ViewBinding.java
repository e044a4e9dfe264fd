/*
 * ButterKnife view binding for the settings screen. The constructor looks up each view the
 * activity needs, fills the activity's annotated fields, and attaches a click listener that calls
 * the matching handler on the activity. It keeps its own reference to each clickable view so that
 * unbind can detach the listeners later. unbind clears the activity's fields, removes every
 * listener and drops the target, so a second call throws.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class BaseSettingActivity_ViewBinding<T extends BaseSettingActivity> implements Unbinder {
  /**
   * The activity being bound. It stays non-null until unbind, which uses null to detect a repeated
   * call.
   */
  protected T target;

  /**
   * The private View fields hold each clickable view so unbind can remove its listener, including
   * rows such as logout that have no field on the activity.
   */
  private View qrcodeLoginView;

  private View deleteAccountView;

  private View languageView;

  private View nobleInvisibleView;

  private View logoutLineView;

  private View conversationLineView;

  private View faqLineView;

  private View aboutLineView;

  private View liveControlView;

  private View blockListLayoutView;

  private View uploadPkLogView;

  private View securityAccountView;

  /**
   * Must run on the UI thread after the layout is set. Each handler goes through
   * DebouncingOnClickListener, which drops a repeat tap arriving before the next frame. A quick
   * double tap therefore cannot open two dialogs or screens.
   */
  @UiThread
  public BaseSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type. The quoted description names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.versionInfo = Utils.findRequiredViewAsType(source, R.id.vernsion_info, "field 'versionInfo'", TextView.class);
    // A view that is both a field and a click target is looked up once. The same reference goes to
    // the activity field and to this binding's own field.
    view = Utils.findRequiredView(source, R.id.qrcode_login, "field 'qrcodeLoginView' and method 'onQrCodeLoginClick'");
    target.qrcodeLoginView = view;
    qrcodeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQrCodeLoginClick();
      }
    });
    target.deleteAccountDivider = Utils.findRequiredView(source, R.id.delete_account_divider, "field 'deleteAccountDivider'");
    view = Utils.findRequiredView(source, R.id.delete_account_line, "field 'deleteAccountView' and method 'deleteAccount'");
    target.deleteAccountView = view;
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAccount(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_setting, "field 'languageView' and method 'onLanguageClick'");
    // The activity field is cast to TextView, while the binding keeps the uncast View because it
    // only needs it to remove the listener.
    target.languageView = Utils.castView(view, R.id.language_setting, "field 'languageView'", TextView.class);
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLanguageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.noble_invisible, "field 'nobleInvisibleView' and method 'onNobleInvisibleClick'");
    target.nobleInvisibleView = view;
    nobleInvisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNobleInvisibleClick();
      }
    });
    // The logout row has no activity field, so the binding's reference is the only one kept for
    // removing its listener.
    view = Utils.findRequiredView(source, R.id.logout_line, "method 'onLogout'");
    logoutLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.conversation_line, "method 'showFeedback'");
    conversationLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq_line, "method 'showGeneralProblem'");
    faqLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showGeneralProblem();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_line, "method 'showUS'");
    aboutLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, and showUS switches on its id; here that is always
        // about_line.
        target.showUS(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_control, "method 'onLiveControlClick'");
    liveControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveControlClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.block_list_layout, "method 'onBlockListClick'");
    blockListLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlockListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_pk_log, "method 'onUploadPkLog'");
    uploadPkLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUploadPkLog();
      }
    });
    view = Utils.findRequiredView(source, R.id.security_account, "method 'onSecurityClick'");
    securityAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecurityClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are cleared first, and the listeners are removed after that.
    target.toolbar = null;
    target.versionInfo = null;
    target.qrcodeLoginView = null;
    target.deleteAccountDivider = null;
    target.deleteAccountView = null;
    target.languageView = null;
    target.nobleInvisibleView = null;

    qrcodeLoginView.setOnClickListener(null);
    qrcodeLoginView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    languageView.setOnClickListener(null);
    languageView = null;
    nobleInvisibleView.setOnClickListener(null);
    nobleInvisibleView = null;
    logoutLineView.setOnClickListener(null);
    logoutLineView = null;
    conversationLineView.setOnClickListener(null);
    conversationLineView = null;
    faqLineView.setOnClickListener(null);
    faqLineView = null;
    aboutLineView.setOnClickListener(null);
    aboutLineView = null;
    liveControlView.setOnClickListener(null);
    liveControlView = null;
    blockListLayoutView.setOnClickListener(null);
    blockListLayoutView = null;
    uploadPkLogView.setOnClickListener(null);
    uploadPkLogView = null;
    securityAccountView.setOnClickListener(null);
    securityAccountView = null;

    // Dropping the target last lets the null check catch any later call.
    this.target = null;
  }
}
