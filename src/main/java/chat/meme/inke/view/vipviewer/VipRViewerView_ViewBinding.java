/*
 * Connects VipRViewerView's annotated fields to the views in its inflated layout and disconnects
 * them again. The constructor looks up each id under source, checks the view's type and stores it
 * on target. unbind clears every field and drops target, so each binding can be unbound only once.
 */
package chat.meme.inke.view.vipviewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class VipRViewerView_ViewBinding<T extends VipRViewerView> implements Unbinder {
    /**
     * Set to null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    @UiThread
    public VipRViewerView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field if the id is missing or has
        // another type, so a layout mismatch surfaces at bind time.
        target.leftView = Utils.findRequiredViewAsType(source, R.id.vip_left_view, "field 'leftView'", LinearLayout.class);
        target.bodyView = Utils.findRequiredViewAsType(source, R.id.vip_r_viewgroup, "field 'bodyView'", RelativeLayout.class);
        target.levelViewLv = Utils.findRequiredViewAsType(source, R.id.vip_viewe_r_level_lv, "field 'levelViewLv'", TextView.class);
        target.levelView = Utils.findRequiredViewAsType(source, R.id.vip_viewe_r_level, "field 'levelView'", TextView.class);
        target.nickNameView = Utils.findRequiredViewAsType(source, R.id.vip_viewe_r_nickname, "field 'nickNameView'", TextView.class);
        target.inroomView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_inroom, "field 'inroomView'", TextView.class);
        target.vipHeadView = Utils.findRequiredViewAsType(source, R.id.vip_r_head_anim, "field 'vipHeadView'", MeMeDraweeView.class);
        target.vipBodyAnim = Utils.findRequiredViewAsType(source, R.id.view_r_body_anim, "field 'vipBodyAnim'", MeMeDraweeView.class);
        target.vipTailView = Utils.findRequiredViewAsType(source, R.id.vip_r_tail_anim, "field 'vipTailView'", MeMeDraweeView.class);
        // The root is stored as a plain View, so no type check is made for it.
        target.rootView = Utils.findRequiredView(source, R.id.item_vipr_viewer, "field 'rootView'");
    }

    /**
     * Overrides must call super so that the fields and target are still cleared.
     */
    @CallSuper
    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.leftView = null;
        target.bodyView = null;
        target.levelViewLv = null;
        target.levelView = null;
        target.nickNameView = null;
        target.inroomView = null;
        target.vipHeadView = null;
        target.vipBodyAnim = null;
        target.vipTailView = null;
        target.rootView = null;

        this.target = null;
    }
}
