/*
 * Binds a BottomViewHolder to its inflated row. The constructor looks up the help text view,
 * stores it in the holder's helpTv and sends its taps to the holder's onClickHelp. unbind later
 * clears that field and detaches the listener, so the holder and view no longer reference each
 * other.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SVipAdapter$BottomViewHolder_ViewBinding<T extends SVipAdapter.BottomViewHolder> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the same view it was attached to.
     */
    private View helpView;

    @UiThread
    public SVipAdapter$BottomViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the row layout lacks this id, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.item_bottom_svip_help_tv, "field 'helpTv' and method 'onClickHelp'");
        target.helpTv = Utils.castView(view, R.id.item_bottom_svip_help_tv, "field 'helpTv'", TextView.class);
        helpView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so onClickHelp runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClickHelp();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.helpTv = null;

        helpView.setOnClickListener(null);
        helpView = null;

        this.target = null;
    }
}
