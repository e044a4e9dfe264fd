/*
 * Connects VipViewerView's annotated fields to the child views of the inflated layout and later
 * clears them. ButterKnife.bind in VipViewerView.init reaches this class through the
 * ClassName_ViewBinding naming convention. The constructor looks up each view by id and assigns it
 * straight into the field, so those fields cannot be private. unbind sets every field back to null
 * and drops the target, after which a second unbind throws.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class VipViewerView_ViewBinding<T extends VipViewerView> implements Unbinder {
  protected T target;

  @UiThread
  public VipViewerView_ViewBinding(T target, View source) {
    this.target = target;

    target.levelViewLv = Utils.findRequiredViewAsType(source, R.id.vip_viewer_level_lv, "field 'levelViewLv'", TextView.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_level, "field 'levelView'", TextView.class);
    target.nickNameView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_nickname, "field 'nickNameView'", TextView.class);
    target.inroomView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_inroom, "field 'inroomView'", TextView.class);
    target.vipTailView = Utils.findRequiredViewAsType(source, R.id.vip_tail_anim, "field 'vipTailView'", ImageView.class);
    target.vipTailChunjieAnim = Utils.findRequiredViewAsType(source, R.id.vip_tail_chunije_anim, "field 'vipTailChunjieAnim'", ImageView.class);
    target.vipHeadView = Utils.findRequiredViewAsType(source, R.id.vip_head_anim, "field 'vipHeadView'", ImageView.class);
    target.vipHighLight = Utils.findRequiredViewAsType(source, R.id.vip_high_light, "field 'vipHighLight'", ImageView.class);
    target.mVipItem = Utils.findRequiredViewAsType(source, R.id.item_vipviewer, "field 'mVipItem'", ViewGroup.class);
    target.vipHeadViewgroup = Utils.findRequiredViewAsType(source, R.id.vip_head_viewgroup, "field 'vipHeadViewgroup'", ViewGroup.class);
    target.vipViewgroup = Utils.findRequiredViewAsType(source, R.id.vip_viewgroup, "field 'vipViewgroup'", ViewGroup.class);
    target.headStar = Utils.findRequiredViewAsType(source, R.id.head_star, "field 'headStar'", MeMeDraweeView.class);
    target.chunjieBg = Utils.findRequiredViewAsType(source, R.id.chunjie_bg, "field 'chunjieBg'", ImageView.class);
    // The field is typed as a plain View, so no type check is needed and findRequiredView is
    // enough.
    target.zhanweiView = Utils.findRequiredView(source, R.id.zhanwei, "field 'zhanweiView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.levelViewLv = null;
    target.levelView = null;
    target.nickNameView = null;
    target.inroomView = null;
    target.vipTailView = null;
    target.vipTailChunjieAnim = null;
    target.vipHeadView = null;
    target.vipHighLight = null;
    target.mVipItem = null;
    target.vipHeadViewgroup = null;
    target.vipViewgroup = null;
    target.headStar = null;
    target.chunjieBg = null;
    target.zhanweiView = null;

    // Dropping the target lets the view be collected and marks the bindings as cleared.
    this.target = null;
  }
}
