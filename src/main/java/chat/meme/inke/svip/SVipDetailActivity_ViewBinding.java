/*
 * Binds SVipDetailActivity's title bar, title text, background image, seat view and recycler view
 * from the content view. It also wires the back button to onClickBack through a debouncing
 * listener. unbind nulls those five fields, detaches the back listener and clears the target, and
 * it throws if called a second time. Every lookup is required, so a missing id fails at bind time
 * with the named field or method in the error.
 */
package chat.meme.inke.svip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class SVipDetailActivity_ViewBinding<T extends SVipDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can remove the listener from the back button.
     */
    private View backView;

    @UiThread
    public SVipDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.titleBarView = Utils.findRequiredView(source, R.id.svip_top_background_iv, "field 'titleBarView'");
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.svip_title_vip_tv, "field 'titleTv'", TextView.class);
        target.backgroundView = Utils.findRequiredViewAsType(source, R.id.svip_bottom_background_view, "field 'backgroundView'", ImageView.class);
        target.seatView = Utils.findRequiredView(source, R.id.svip_detail_seat_view, "field 'seatView'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.svip_recycler_view, "field 'recyclerView'", RecyclerView.class);
        // The back button is only found for its click, so no field on the activity receives it.
        view = Utils.findRequiredView(source, R.id.svip_back_ib, "method 'onClickBack'");
        backView = view;
        // Back taps go through DebouncingOnClickListener, so a quick double tap calls onClickBack
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, since target is nulled at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBarView = null;
        target.titleTv = null;
        target.backgroundView = null;
        target.seatView = null;
        target.recyclerView = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
