/*
 * Shows block-related notices in a chat. UI content type 5 renders a three-part coloured blocked
 * notice, type 6 a plain unblocked tip, and other types set no text. Tapping a type-5 notice reads
 * the peer uid from the message's local extension. If that uid is still blacklisted, it asks
 * IMRequest to remove it, and on success posts a SessionEvent for the uid on the default EventBus.
 * Colours come from bound colour resources and are applied through SpannableBuilder
 * push/append/pop pairs.
 */
package chat.meme.inke.im.viewholders;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.utils.SpannableBuilder;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import app.log.Logger2;

public class ImNoticeMessageHolder extends ImBaseMessageHolder {

    @BindView(R.id.notice_tv)
    TextView noticeTv;

    /**
     * Colour for the head and tail of the blocked notice; the middle hint uses
     * noticeTextHintColor.
     */
    @BindColor(R.color.white)
    int noticeTextColor;
    @BindColor(R.color.new_text_hint_color)
    int noticeTextHintColor;

    public ImNoticeMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IMessageContent rcvMessageContent, long lastMsgtime) {
        this.messageContent = rcvMessageContent;
        // Types other than 5 and 6 fall through without touching noticeTv.
        switch (rcvMessageContent.getMessageUiContentType()) {
            // blocked notice
            case 5:
                // Each span is pushed before its text and popped after it, so the three parts come
                // out in order as white head, hint-coloured middle, and white tail.
                SpannableBuilder builder = new SpannableBuilder();
                builder.pushSpan(new ForegroundColorSpan(noticeTextColor));
                builder.appendText(mContext.getString(R.string.blocked_notice_head));
                builder.popSpan();

                builder.pushSpan(new ForegroundColorSpan(noticeTextHintColor));
                builder.appendText(mContext.getString(R.string.blocked_notice_hint));
                builder.popSpan();

                builder.pushSpan(new ForegroundColorSpan(noticeTextColor));
                builder.appendText(mContext.getString(R.string.blocked_notice_tail));
                builder.popSpan();

                noticeTv.setText(builder.build());
                break;
            // unblocked notice
            case 6:
                noticeTv.setText(mContext.getString(R.string.unblocked_tip));
                break;
        }

    }

    @OnClick({R.id.notice_tv})
    public void clickNotice() {
        try {
            // getModule must be an IMMessage whose local extension holds the uid under this key. A
            // null map, a missing key or a different module type throws, and the catch below only
            // logs it, so the tap does nothing.
            final String uid = ((IMMessage) messageContent.getModule()).getLocalExtension().get("CUSTOM_MESSAGE_LOCAL_TYPE_UID").toString();
            Logger2.e("clickNotice" + messageContent.getMessageUiContentType() + ",isInBlackList:" + IMRequest.isInBlackList(uid));
            Logger2.e("isInBlackList:" + uid);
            // Acts only on blocked notices, and only while the uid is still blacklisted, so
            // tapping an old blocked notice after unblocking has no effect.
            if (messageContent.getMessageUiContentType() == 5 && IMRequest.isInBlackList(uid)) {
                Logger2.e("clickNotice in");
                // The result arrives through the callback. Only success posts the SessionEvent;
                // failure codes and exceptions are just logged.
                IMRequest.removeFromBlackList(uid, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Logger2.e("onSuccess");
                        EventBus.getDefault().post(new Events.SessionEvent(uid));
                    }

                    @Override
                    public void onFailed(int i) {
                        Logger2.e("onFailed:" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Logger2.e(throwable);
                    }
                });
            }
        }catch (Exception e){
            Logger2.e(e);
        }
    }

}
