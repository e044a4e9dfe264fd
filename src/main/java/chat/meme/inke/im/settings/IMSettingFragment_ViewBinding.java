/*
 * Connects IMSettingFragment's view fields and click handlers to views found under a given source
 * view, and undoes that on unbind. The constructor looks up each required id, casts it to the
 * field's type, and attaches click listeners that forward to onReport, onShowUserInfo and
 * onDeleteMessages. unbind clears the same fields and listeners and drops the target, so calling
 * it twice throws.
 */
package chat.meme.inke.im.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class IMSettingFragment_ViewBinding<T extends IMSettingFragment> implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can detach this row's click listener.
   */
  private View reportLineView;

  private View userInfoView;

  private View deleteMessagesLineView;

  @UiThread
  public IMSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitView'", MeMeDraweeView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nickName'", TextView.class);
    target.genderIcon2 = Utils.findRequiredViewAsType(source, R.id.gender_icon2, "field 'genderIcon2'", ImageView.class);
    target.levelView2 = Utils.findRequiredViewAsType(source, R.id.level_panel2, "field 'levelView2'", LevelView.class);
    target.signatureTv = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signatureTv'", TextView.class);
    target.inBlackSwitch = Utils.findRequiredViewAsType(source, R.id.in_black_list, "field 'inBlackSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.report_line, "method 'onReport'");
    reportLineView = view;
    // Debouncing suppresses a second click that arrives in quick succession, so one tap starts one
    // report request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReport();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info, "method 'onShowUserInfo'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowUserInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_messages_line, "method 'onDeleteMessages'");
    deleteMessagesLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteMessages();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guard makes a second unbind fail loudly instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.portraitView = null;
    target.nickName = null;
    target.genderIcon2 = null;
    target.levelView2 = null;
    target.signatureTv = null;
    target.inBlackSwitch = null;

    // Listeners are removed so the clickable views no longer reference the fragment through their
    // handlers.
    reportLineView.setOnClickListener(null);
    reportLineView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    deleteMessagesLineView.setOnClickListener(null);
    deleteMessagesLineView = null;

    this.target = null;
  }
}
