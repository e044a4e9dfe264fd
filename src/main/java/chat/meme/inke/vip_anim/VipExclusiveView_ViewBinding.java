/*
 * Wires VipExclusiveView's bound fields: the constructor finds each view by id in the source,
 * checks its type where one is given, and assigns it to the target. unbind nulls all five fields
 * and the target. The findRequired calls throw when an id is absent from the layout. A second
 * unbind throws IllegalStateException.
 */
package chat.meme.inke.vip_anim;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class VipExclusiveView_ViewBinding<T extends VipExclusiveView> implements Unbinder {
    protected T target;

    @UiThread
    public VipExclusiveView_ViewBinding(T target, View source) {
        this.target = target;

        target.webpView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_exclusive_iv, "field 'webpView'", MeMeDraweeView.class);
        target.textLayout = Utils.findRequiredViewAsType(source, R.id.vip_viewer_exclusive_text_layout, "field 'textLayout'", LinearLayout.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_exclusive_text_tv, "field 'textView'", TextView.class);
        target.inRoomView = Utils.findRequiredViewAsType(source, R.id.vip_viewer_exclusive_inroom, "field 'inRoomView'", TextView.class);
        // rootView is looked up without a type check, because the field is a plain View.
        target.rootView = Utils.findRequiredView(source, R.id.vip_viewer_exclusive_root, "field 'rootView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeat unbind is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webpView = null;
        target.textLayout = null;
        target.textView = null;
        target.inRoomView = null;
        target.rootView = null;

        this.target = null;
    }
}
