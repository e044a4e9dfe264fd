/*
 * Binds the GuideDialog's views in the Butter Knife pattern. Each view is looked up in the source
 * view and assigned to a field of the target. Clicks on the rule icon, the plus and minus views,
 * the get-guard button and the info icon all go to target.onClick through debouncing listeners.
 * The constructor runs on the UI thread and must finish before the dialog uses its fields. unbind
 * clears every field and listener and works only once: a second call throws IllegalStateException.
 */
package chat.meme.inke.knight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.image.MeMeDraweeView;

public class GuideDialog_ViewBinding<T extends GuideDialog> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View viewIvRule;

  private View viewViewAdd;

  private View viewViewMinus;

  private View viewBtnGetGuard;

  private View viewIvInfo;

  @UiThread
  public GuideDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_rule, "field 'iv_rule' and method 'onClick'");
    target.iv_rule = view;
    viewIvRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.relativeLayout = Utils.findRequiredView(source, R.id.relativeLayout, "field 'relativeLayout'");
    // The AsType variant also casts the found view, so a view of another class fails here instead
    // of later.
    target.iv_replace_anim = Utils.findRequiredViewAsType(source, R.id.iv_replace_anim, "field 'iv_replace_anim'", BigGiftAnimView.class);
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.anim_view = Utils.findRequiredView(source, R.id.anim_view, "field 'anim_view'");
    target.rule_container = Utils.findRequiredView(source, R.id.rule_container, "field 'rule_container'");
    // Optional lookups leave the field null when the layout has no such id. This means
    // tv_guide_time, tv_mcoin, iv_guardian_ico_medal and guard_his may be null in the dialog.
    target.tv_guide_time = Utils.findOptionalViewAsType(source, R.id.tv_guide_time, "field 'tv_guide_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_add, "field 'view_add' and method 'onClick'");
    target.view_add = view;
    viewViewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_minus, "field 'view_minus' and method 'onClick'");
    target.view_minus = view;
    viewViewMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_guard, "field 'btn_get_guard' and method 'onClick'");
    target.btn_get_guard = view;
    viewBtnGetGuard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_mcoin = Utils.findOptionalViewAsType(source, R.id.tv_mcoin, "field 'tv_mcoin'", TextView.class);
    target.iv_guardian_ico_medal = Utils.findOptionalViewAsType(source, R.id.iv_guardian_ico_medal, "field 'iv_guardian_ico_medal'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.guard_his = Utils.findOptionalViewAsType(source, R.id.guard_his, "field 'guard_his'", RecyclerView.class);
    target.iv_guard = Utils.findRequiredViewAsType(source, R.id.iv_guard, "field 'iv_guard'", MeMeDraweeView.class);
    // iv_info is bound only for its click; the target has no field for it, so viewIvInfo is its
    // only reference here.
    view = Utils.findRequiredView(source, R.id.iv_info, "method 'onClick'");
    viewIvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A null target means unbind has already run, which the check below turns into an exception.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_rule = null;
    target.relativeLayout = null;
    target.iv_replace_anim = null;
    target.root_view = null;
    target.root = null;
    target.anim_view = null;
    target.rule_container = null;
    target.tv_guide_time = null;
    target.view_add = null;
    target.view_minus = null;
    target.btn_get_guard = null;
    target.tv_mcoin = null;
    target.iv_guardian_ico_medal = null;
    target.tv1 = null;
    target.guard_his = null;
    target.iv_guard = null;

    // Listeners are removed through the saved views because the target fields were set to null
    // above.
    viewIvRule.setOnClickListener(null);
    viewIvRule = null;
    viewViewAdd.setOnClickListener(null);
    viewViewAdd = null;
    viewViewMinus.setOnClickListener(null);
    viewViewMinus = null;
    viewBtnGetGuard.setOnClickListener(null);
    viewBtnGetGuard = null;
    viewIvInfo.setOnClickListener(null);
    viewIvInfo = null;

    // Clearing the target last marks this binding as used for the check at the top.
    this.target = null;
  }
}
