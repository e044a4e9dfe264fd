/*
 * Binds a HeaderViewHolder by finding the required background ImageView and badge MeMeDraweeView
 * in the row and assigning them to the holder. unbind nulls both fields and then the target, so
 * only one unbind per binding is allowed.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class SVipAdapter$HeaderViewHolder_ViewBinding<T extends SVipAdapter.HeaderViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SVipAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class.
        target.backgroundView = Utils.findRequiredViewAsType(source, R.id.item_header_svip_background_view, "field 'backgroundView'", ImageView.class);
        target.vipView = Utils.findRequiredViewAsType(source, R.id.item_header_svip_view, "field 'vipView'", MeMeDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backgroundView = null;
        target.vipView = null;

        this.target = null;
    }
}
