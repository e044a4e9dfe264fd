/*
 * Binds ImNullMessageHolder's single notice text view after its parent binding and clears it on
 * unbind. No click handler is attached, so there is no listener to detach.
 */
package chat.meme.inke.im.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import chat.meme.china.R;

public class ImNullMessageHolder_ViewBinding<T extends ImNullMessageHolder>
        extends ImBaseMessageHolder_ViewBinding<T> {
    @UiThread
    public ImNullMessageHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.noticeTv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'noticeTv'", TextView.class);
    }

    public void unbind() {
        ImNullMessageHolder target = (ImNullMessageHolder)this.target;
        super.unbind();
        target.noticeTv = null;
    }
}
