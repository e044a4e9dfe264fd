/*
 * Extends the base fragment binding by looking up the RecyclerView. unbind reads target into a
 * local before calling super.unbind(), then clears recyclerView through that local.
 */
package chat.meme.inke.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

public class HQNumbersFragment_ViewBinding<T extends HQNumbersFragment> extends BaseFragment_ViewBinding<T> {
    @UiThread
    public HQNumbersFragment_ViewBinding(T target, View source) {
        super(target, source);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.re_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();
        target.recyclerView = null;
    }
}
