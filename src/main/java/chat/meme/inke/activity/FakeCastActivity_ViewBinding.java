/*
 * Binds the views of the FakeCastActivity layout to the activity's fields, connects four clickable
 * views to the activity's follow, back, Line-share and Facebook-share methods, and reads two
 * colors through the current theme. The constructor does every lookup at once. Each lookup throws
 * if its id is not in the inflated layout. unbind clears the activity's view fields, detaches the
 * four click listeners and releases the target. A second unbind call throws IllegalStateException,
 * so it may run only once per binding.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class FakeCastActivity_ViewBinding<T extends FakeCastActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept here so unbind can remove their listeners. The facebook_share view
   * is held only in facebookShareView, since no field of the activity receives it.
   */
  private View vgFollowView;

  private View backPanelView;

  private View lineShareView;

  private View facebookShareView;

  @UiThread
  public FakeCastActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One temporary variable is reused for each view that needs both a typed field and a click
    // listener. It is fetched untyped first, then cast for the field.
    View view;
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.background, "field 'backgroundView'", MeMeDraweeView.class);
    target.genderIcon = Utils.findRequiredViewAsType(source, R.id.gender_icon, "field 'genderIcon'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", TextView.class);
    // The description string names both the field and the method, so a missing view's error
    // message says what depended on it.
    view = Utils.findRequiredView(source, R.id.vg_follow, "field 'vgFollow' and method 'followPerformer'");
    target.vgFollow = Utils.castView(view, R.id.vg_follow, "field 'vgFollow'", ViewGroup.class);
    vgFollowView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a double tap
    // calls followPerformer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.followPerformer();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_panel, "field 'backView' and method 'backToMainPage'");
    target.backView = Utils.castView(view, R.id.back_panel, "field 'backView'", TextView.class);
    backPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backToMainPage();
      }
    });
    target.performerView = Utils.findRequiredViewAsType(source, R.id.performer_view, "field 'performerView'", MeMeDraweeView.class);
    target.level_panel = Utils.findRequiredViewAsType(source, R.id.level_panel, "field 'level_panel'", LevelView.class);
    view = Utils.findRequiredView(source, R.id.line_share, "field 'lineShare' and method 'lineShare'");
    target.lineShare = view;
    lineShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lineShare();
      }
    });
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", ViewGroup.class);
    // Only a click method is bound here and no activity field, so facebookShareView is the sole
    // reference to this view.
    view = Utils.findRequiredView(source, R.id.facebook_share, "method 'facebookShare'");
    facebookShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.facebookShare();
      }
    });

    // Colors are resolved with the context's theme as well as its resources, so a theme-dependent
    // color definition is honoured.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.placeHolderColor = Utils.getColor(res, theme, R.color.place_hold_color);
    target.grayColor = Utils.getColor(res, theme, R.color.gray);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; failing loudly here stops the listeners from being
    // cleared a second time through null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backgroundView = null;
    target.genderIcon = null;
    target.nickname = null;
    target.btnFollow = null;
    target.vgFollow = null;
    target.backView = null;
    target.performerView = null;
    target.level_panel = null;
    target.lineShare = null;
    target.shareLayout = null;

    // The listeners are anonymous classes that capture target, so removing them stops the views
    // from keeping the activity reachable after unbind.
    vgFollowView.setOnClickListener(null);
    vgFollowView = null;
    backPanelView.setOnClickListener(null);
    backPanelView = null;
    lineShareView.setOnClickListener(null);
    lineShareView = null;
    facebookShareView.setOnClickListener(null);
    facebookShareView = null;

    this.target = null;
  }
}
