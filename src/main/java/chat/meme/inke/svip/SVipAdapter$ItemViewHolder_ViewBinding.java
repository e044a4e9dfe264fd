/*
 * Binds an ItemViewHolder by finding four required views in a privilege row and assigning them to
 * the holder: an icon, a title, a description and a right-side LinearLayout. unbind clears all
 * four fields and the target, and it throws if called after the bindings were already cleared.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.china.R;

public class SVipAdapter$ItemViewHolder_ViewBinding<T extends SVipAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SVipAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails fast with the quoted field name if the layout lacks the id or the
        // view's class differs.
        target.iconView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_icon_iv, "field 'iconView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_tile_tv, "field 'titleView'", TextView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_desc_tv, "field 'descView'", TextView.class);
        target.rightView = Utils.findRequiredViewAsType(source, R.id.item_item_svip_right_view, "field 'rightView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iconView = null;
        target.titleView = null;
        target.descView = null;
        target.rightView = null;

        this.target = null;
    }
}
