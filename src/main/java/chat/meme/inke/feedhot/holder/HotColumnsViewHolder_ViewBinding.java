/*
 * Connects HotColumnsViewHolder's nested RecyclerView field to its view by id, and clears it on
 * unbind. A second unbind throws.
 */
package chat.meme.inke.feedhot.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class HotColumnsViewHolder_ViewBinding<T extends HotColumnsViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public HotColumnsViewHolder_ViewBinding(T target, View source) {
        // Fails at construction if item_hot_columns_rv is missing or is not a RecyclerView.
        this.target = target;

        target.columnsView = Utils.findRequiredViewAsType(source, R.id.item_hot_columns_rv, "field 'columnsView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.columnsView = null;

        this.target = null;
    }
}
