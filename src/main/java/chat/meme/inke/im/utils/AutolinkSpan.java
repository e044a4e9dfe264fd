/*
 * A clickable URL span that opens nothing itself: a click posts the span's URL as a UrlEvent on
 * the default EventBus, and the span's type decides how the link text is drawn.
 */
package chat.meme.inke.im.utils;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.event.Events;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ParcelCreator")
public class AutolinkSpan extends URLSpan {

    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_ZHONGQIU = 1;

    private int type;

    public AutolinkSpan(String url, int type) {
        super(url);
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        // A tag on the view swallows this one click and is then cleared
        if (widget.getTag(R.id.im_content_tv) != null) {
            widget.setTag(R.id.im_content_tv, null);
            return;
        }

        // Acting on the link is left to subscribers of UrlEvent, so a click with no subscriber
        // does nothing visible.
        EventBus.getDefault().post(new Events.UrlEvent(getURL()));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // TYPE_PLAIN draws the text in the hint colour with no underline. TYPE_ZHONGQIU and any
        // other value leave the paint untouched, because super.updateDrawState is not called, so
        // URLSpan's own link colour and underline are not applied either.
        switch (type) {
            case TYPE_ZHONGQIU:
                break;
            case TYPE_PLAIN:
                ds.setColor(StreamingApplication.getContext().getResources().getColor(R.color.new_text_hint_color));
                ds.setUnderlineText(false);
        }
    }
}
