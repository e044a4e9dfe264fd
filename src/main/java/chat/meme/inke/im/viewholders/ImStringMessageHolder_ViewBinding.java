/*
 * Binds ImStringMessageHolder's time layout, avatar and content text view, and routes long presses
 * on the content view to longClickContent. unbind nulls the three fields and detaches that
 * long-press listener.
 */
package chat.meme.inke.im.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ImStringMessageHolder_ViewBinding<T extends ImStringMessageHolder>
        extends ImBaseMessageHolder_ViewBinding<T> {
    @UiThread
    public ImStringMessageHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.imTimeLayout = Utils.findRequiredViewAsType(source, R.id.im_time_layout, "field 'imTimeLayout'", ViewGroup.class);
        target.imPortrait = Utils.findRequiredViewAsType(source, R.id.im_portrait_iv, "field 'imPortrait'", MeMeDraweeView.class);

        // The content view is also kept in contentClickTarget, so unbind can detach its listener
        // after the holder's field has been cleared.
        View view = Utils.findRequiredView(source, R.id.im_content_tv, "field 'imContentTv' and method 'longClickContent'");
        target.imContentTv = Utils.castView(view, R.id.im_content_tv, "field 'imContentTv'", TextView.class);
        this.contentClickTarget = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View source) {
                // castParam checks that the pressed view is a TextView before the call. Whether
                // the long press is consumed is whatever longClickContent returns.
                return target.longClickContent((TextView) Utils.castParam(source, "onLongClick", 0, "longClickContent", 0));
            }
        });
    }

    public void unbind() {
        ImStringMessageHolder target = (ImStringMessageHolder)this.target;
        super.unbind();
        target.imTimeLayout = null;
        target.imPortrait = null;
        target.imContentTv = null;
        this.contentClickTarget.setOnLongClickListener(null);
        this.contentClickTarget = null;
    }

    private View contentClickTarget;
}
