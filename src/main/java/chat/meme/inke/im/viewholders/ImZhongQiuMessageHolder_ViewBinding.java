/*
 * Binds ImZhongQiuMessageHolder's layout, content, title, link label and image views, and sends
 * debounced taps on the link label to clickLink. unbind nulls every bound field and detaches that
 * listener.
 */
package chat.meme.inke.im.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ImZhongQiuMessageHolder_ViewBinding<T extends ImZhongQiuMessageHolder>
        extends ImBaseMessageHolder_ViewBinding<T> {
    @UiThread
    public ImZhongQiuMessageHolder_ViewBinding(T target, View source) {
        super(target, source);

        target.memelayout = Utils.findRequiredViewAsType(source, R.id.meme_layout, "field 'memelayout'", ViewGroup.class);
        target.memeContent = Utils.findRequiredViewAsType(source, R.id.meme_content, "field 'memeContent'", TextView.class);
        target.memeTitle = Utils.findRequiredViewAsType(source, R.id.meme_title, "field 'memeTitle'", TextView.class);
        // The link label is also held in linkClickTarget, so unbind can remove its listener after
        // the holder's field is nulled.
        View view = Utils.findRequiredView(source, R.id.meme_link_text, "field 'memeLinkText' and method 'clickLink'");
        target.memeLinkText = Utils.castView(view, R.id.meme_link_text, "field 'memeLinkText'", TextView.class);
        this.linkClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View source) {
                target.clickLink();
            }
        });
        // All five lookups are required, so a layout missing any of these ids fails during binding
        // rather than at first use.
        target.memeImage = Utils.findRequiredViewAsType(source, R.id.meme_image, "field 'memeImage'", MeMeDraweeView.class);
    }

    public void unbind() {
        ImZhongQiuMessageHolder target = (ImZhongQiuMessageHolder)this.target;
        super.unbind();
        target.memelayout = null;
        target.memeContent = null;
        target.memeTitle = null;
        target.memeLinkText = null;
        target.memeImage = null;
        this.linkClickTarget.setOnClickListener(null);
        this.linkClickTarget = null;
    }

    private View linkClickTarget;
}
