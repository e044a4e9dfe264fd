/*
 * Fills the message body under the header drawn by the parent. updateMessage builds the text in a
 * SpannableBuilder. Messages with a source object are drawn as gift lines, with coloured text and
 * the gift's cached drawable; others get mention text or the raw content. It then resets the
 * bubble and corner icons and picks them by a fixed priority: invisible sender, high noble, SVIP,
 * current guard of the host, magic guard, then the default bubble. A static text height, measured
 * once, sets the size of the requested gift drawable for every holder.
 */
package chat.meme.inke.adapter;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;

public class ReactionRadioSimpleHolder extends ReactionBaseRadioHolder {
    @BindView(R.id.chat_message)
    TextView chatMessageView;
    @BindView(R.id.right_top_icon_view)
    ImageView rightTopIconView;
    @BindView(R.id.right_bottom_icon_view)
    ImageView rightBottomIconView;
    @BindColor(R.color.radio_room_gift_msg)
    int radioRoomGiftMsgColor;

    /**
     * Shared by all instances and never reset. Whichever paint measures first decides the height
     * used for every later row.
     */
    private static int textHeight;

    public ReactionRadioSimpleHolder(View view, ILiveControlManager manager) {
        super(view, manager);
    }

    @Override
    public void bindMessage(ChatMessage2 chatMessage) {
        super.bindMessage(chatMessage);
        updateMessage(chatMessage);
    }

    private int measureTextHeight2(String text, Paint paint) {
        // Zero means "not measured", so a measurement that comes out as 0 is repeated on the next
        // call.
        if (textHeight == 0) {
            if (TextUtils.isEmpty(text)) {
                // A sample word stands in for empty content so the bounds have a real height. For
                // example, a first call with "" measures "Groundhog", and a later call with "hi"
                // returns that same cached value.
                text = "Groundhog";
            }
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            textHeight = rect.height();
        }
        return textHeight;
    }

    private void updateMessage(ChatMessage2 chatMessage) {
        SpannableBuilder builder = new SpannableBuilder();

        if (chatMessage.source != null) {
            GiftItem3 giftItem = chatMessage.source.getGiftItem();
            Drawable drawable = null;
            if (giftItem != null) {
                // The cached drawable is requested at the cached text height and may be null, in
                // which case no image is appended.
                drawable = GiftPanel.getDefault()
                        .getCachedDrawable(measureTextHeight2(chatMessage.getChatContent(), chatMessageView.getPaint()), giftItem);
            }

            builder.pushSpan(new ForegroundColorSpan(radioRoomGiftMsgColor));
            // The leading space falls inside the gift colour span. The trailing space below falls
            // outside it and separates the text from the image.
            builder.appendChar(' ');
            builder.appendText(chatMessage.chatContent);
            builder.popSpan();
            builder.appendText(" ");
            if (drawable != null) {
                // Sized with the inherited measureTextHeight, not the cached measureTextHeight2
                // value used for the drawable request.
                builder.appendScaledImage(drawable, measureTextHeight(chatMessage.getChatContent(), chatMessageView.getPaint()), 1);
            }

        } else {
            // appendMentionText reports whether it wrote anything; only when it did not is the
            // plain content appended.
            boolean appended = appendMentionText(chatMessage, builder);
            if (!appended) {
                // 类型 66 的消息在非投屏页面显示弹幕评论文案
                if (chatMessage.getType() == 66 && !inCastActivity) {
                    // Writes into the message object itself, so the replaced text stays on that
                    // message for any later bind.
                    chatMessage.chatContent = getResources().getString(R.string.barrage_comment);
                }
                builder.appendText(chatMessage.chatContent);
            }

        }

        // The background and both icons are reset before the branches below, because a recycled
        // row may still show the decoration of an earlier sender.
        chatMessageView.setText(builder.build());
        chatMessageView.setBackground(null);
        rightTopIconView.setVisibility(View.GONE);
        rightBottomIconView.setVisibility(View.GONE);

        // Invisible senders get only the mask bubble and return early, with both icons still
        // hidden.
        if (NobilityUtil.isLowestNobility(chatMessage.invisible)) {
            chatMessageView.setBackgroundResource(R.drawable.noble_invisble_radio_bg_mask);
            return;
        }

        if (chatMessage.isHighNoble()) {
            // A negative top margin moves the top icon up. The cast requires the icon's parent to
            // be a FrameLayout. Noble 2 gets one set of drawables and any other high noble gets
            // the other.
            rightTopIconView.setVisibility(View.VISIBLE);
            rightBottomIconView.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) rightTopIconView.getLayoutParams()).topMargin = ScreenUtils.dpToPxWithAppContext(-11.0F);
            if (chatMessage.noble == 2) {
                chatMessageView.setBackgroundResource(R.drawable.noble_radio_bg_viscount);
                rightTopIconView.setBackgroundResource(R.drawable.live_noble_imag_b);
                rightBottomIconView.setImageResource(R.drawable.live_noble_imag_b_2);
            } else {
                chatMessageView.setBackgroundResource(R.drawable.noble_radio_bg_earl);
                rightTopIconView.setBackgroundResource(R.drawable.live_noble_imag_c);
                rightBottomIconView.setImageResource(R.drawable.live_noble_imag_c_2);
            }
        } else if (VipViewHelper.isSvipLevel(chatMessage.userRole)) {
            // SVIP rows show only the top icon, with a smaller upward shift than high nobles.
            rightTopIconView.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) rightTopIconView.getLayoutParams()).topMargin = ScreenUtils.dpToPxWithAppContext(-4.0F);
            chatMessageView.setBackgroundResource(R.drawable.noble_radio_bg_svip);
            rightTopIconView.setBackgroundResource(R.drawable.svip_text_icon);
        } else if (GuardManager.getInstance().isCurrentGuard(chatMessage.fromUid, RtmHandler.getHostId())) {
            chatMessageView.setBackgroundResource(R.drawable.bg_guard_msg_radio_station);
        } else if(chatMessage.isMagicGuard){
            chatMessageView.setBackgroundResource(R.drawable.bg_magicguard_message_radio_station);
        } else {
            chatMessageView.setBackgroundResource(R.drawable.bg_reaction_radio_msg_simple);
        }
    }
}
