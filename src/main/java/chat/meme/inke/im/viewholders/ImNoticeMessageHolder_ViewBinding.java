/*
 * Binds ImNoticeMessageHolder's notice text view, its tap handler and its two colours. unbind
 * drops the view reference and detaches the listener, leaving the int colour fields as they are.
 */
package chat.meme.inke.im.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class ImNoticeMessageHolder_ViewBinding<T extends ImNoticeMessageHolder>
        extends ImBaseMessageHolder_ViewBinding<T> {
    @UiThread
    public ImNoticeMessageHolder_ViewBinding(T target, View source) {
        super(target, source);

        View view = Utils.findRequiredView(source, R.id.notice_tv, "field 'noticeTv' and method 'clickNotice'");
        // findRequiredView throws if the id is absent, and castView throws if the view found is
        // not a TextView.
        target.noticeTv = (TextView) Utils.castView(view, R.id.notice_tv, "field 'noticeTv'", TextView.class);
        this.noticeClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View source) {
                target.clickNotice();
            }
        });
        // Colours are resolved with the source view's context theme, so theme-dependent colour
        // resources take the current theme's value.
        Context cxt = source.getContext();
        Resources r = cxt.getResources();
        Resources.Theme theme = cxt.getTheme();
        target.noticeTextColor = Utils.getColor(r, theme, R.color.white);
        target.noticeTextHintColor = Utils.getColor(r, theme, R.color.new_text_hint_color);
    }

    public void unbind() {
        ImNoticeMessageHolder target = (ImNoticeMessageHolder)this.target;
        super.unbind();
        target.noticeTv = null;
        this.noticeClickTarget.setOnClickListener(null);
        this.noticeClickTarget = null;
    }

    private View noticeClickTarget;
}
