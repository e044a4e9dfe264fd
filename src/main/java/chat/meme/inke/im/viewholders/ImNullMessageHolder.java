/*
 * Placeholder for messages of unknown type. The constructor sets the unknown-type text once, and
 * bind does nothing, so every bound message shows that same text.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.inke.im.model.IMessageContent;

public class ImNullMessageHolder extends ImBaseMessageHolder {

    @BindView(R.id.notice_tv)
    TextView noticeTv;

    public ImNullMessageHolder(View itemView) {
        super(itemView);
        noticeTv.setText(mContext.getString(R.string.msg_type_unknown));
    }

    @Override
    public void bind(IMessageContent content, long lastMsgtime) {

    }
}
