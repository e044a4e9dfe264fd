/*
 * Fills the header holder's eighteen view fields from the inflated header layout and sends clicks
 * on the manager button to onClickManager. Each typed lookup both finds its view and checks its
 * class. A layout that lacks an id, or uses another widget class, therefore fails when the holder
 * is built rather than later in bind. unbind reverses the work: it nulls every field, removes the
 * one click listener it set and clears target, so a second call throws.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class SVipDetailAdapter$HeaderViewHolder_ViewBinding<T extends SVipDetailAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the manager click listener without going through the target's field.
   */
  private View managerView;

  @UiThread
  public SVipDetailAdapter$HeaderViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.shineLineView = Utils.findRequiredViewAsType(source, R.id.svip_detail_card_shine_iv, "field 'shineLineView'", ImageView.class);
    // guideLineView and the two params containers are plain View lookups with no cast, so any
    // widget class is accepted for them.
    target.guideLineView = Utils.findRequiredView(source, R.id.svip_detail_guide_line, "field 'guideLineView'");
    target.cardView = Utils.findRequiredViewAsType(source, R.id.svip_detail_card_iv, "field 'cardView'", ImageView.class);
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.svip_detail_profile_iv, "field 'profileIv'", MeMeDraweeView.class);
    target.nickTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_nick_tv, "field 'nickTv'", TextView.class);
    target.vipLabelIv = Utils.findRequiredViewAsType(source, R.id.svip_detail_vip_label_iv, "field 'vipLabelIv'", ImageView.class);
    target.timeTitleTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_time_title_tv, "field 'timeTitleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_time_tv, "field 'timeTv'", TextView.class);
    // The view is looked up once and serves both the field and the click wiring. The description
    // names both, so an error for a missing id covers either use.
    view = Utils.findRequiredView(source, R.id.svip_detail_manager_tv, "field 'managerTv' and method 'onClickManager'");
    target.managerTv = Utils.castView(view, R.id.svip_detail_manager_tv, "field 'managerTv'", TextView.class);
    managerView = view;
    // Clicks go through a debounced listener, so rapid repeat taps on the manager button are
    // collapsed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickManager();
      }
    });
    target.vipParamsView = Utils.findRequiredView(source, R.id.svip_detail_vip_params_view, "field 'vipParamsView'");
    target.vipParamsTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_vip_params_tv, "field 'vipParamsTv'", TextView.class);
    target.svipParamsView = Utils.findRequiredView(source, R.id.svip_detail_svip_params_view, "field 'svipParamsView'");
    target.svipPropertyTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_zichan_tv, "field 'svipPropertyTv'", TextView.class);
    target.svipPropertyDescTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_zichan_title_tv, "field 'svipPropertyDescTv'", TextView.class);
    target.svipLoginTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_login_tv, "field 'svipLoginTv'", TextView.class);
    target.svipLoginDescTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_login_title_tv, "field 'svipLoginDescTv'", TextView.class);
    target.svipDesignTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_sheji_tv, "field 'svipDesignTv'", TextView.class);
    target.svipDesignDescTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_sheji_title_tv, "field 'svipDesignDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.shineLineView = null;
    target.guideLineView = null;
    target.cardView = null;
    target.profileIv = null;
    target.nickTv = null;
    target.vipLabelIv = null;
    target.timeTitleTv = null;
    target.timeTv = null;
    target.managerTv = null;
    target.vipParamsView = null;
    target.vipParamsTv = null;
    target.svipParamsView = null;
    target.svipPropertyTv = null;
    target.svipPropertyDescTv = null;
    target.svipLoginTv = null;
    target.svipLoginDescTv = null;
    target.svipDesignTv = null;
    target.svipDesignDescTv = null;

    // Removing the listener drops the anonymous class's hold on target, which it captured as a
    // final parameter.
    managerView.setOnClickListener(null);
    managerView = null;

    this.target = null;
  }
}
