/*
 * Wires SVipEnterView's bound fields: the constructor looks up each view by id in the source view,
 * checks its type, and stores it in the target. unbind nulls those fields and drops the target.
 * ButterKnife's findRequired methods throw when an id is missing, so the layout must contain all
 * six views. A second unbind throws, because the target is already cleared.
 */
package chat.meme.inke.vip_anim;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class SVipEnterView_ViewBinding<T extends SVipEnterView> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses this field to detect a repeat call.
     */
    protected T target;

    @UiThread
    public SVipEnterView_ViewBinding(T target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_root, "field 'rootView'", FrameLayout.class);
        target.webpView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_webp, "field 'webpView'", MeMeDraweeView.class);
        target.portraitView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_portrait, "field 'portraitView'", MeMeDraweeView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_text_tv, "field 'textView'", TextView.class);
        target.textLayout = Utils.findRequiredView(source, R.id.svip_text_layout, "field 'textLayout'");
        target.inRoomView = Utils.findRequiredViewAsType(source, R.id.svip_viewer_inroom, "field 'inRoomView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a double unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rootView = null;
        target.webpView = null;
        target.portraitView = null;
        target.textView = null;
        target.textLayout = null;
        target.inRoomView = null;

        this.target = null;
    }
}
