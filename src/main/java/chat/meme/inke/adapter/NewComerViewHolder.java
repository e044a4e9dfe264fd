/*
 * Draws one chat-reaction row as spannable text, either from a chat message or from a gift
 * message. It builds on ReactionViewHolder's nickname, chatView, reactionItem, giftColor,
 * text-height measuring and setUserInfo. A chat message shows the sender's message text, or a
 * fixed newcomer notice for type 101. A gift message is turned into a localized description plus a
 * gift image sized to the text line. The message field holds whichever object was bound last;
 * loadGiftDrawable casts it to GiftMessage, so it runs only from bind(GiftMessage).
 */
package chat.meme.inke.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.SpannableBuilder;

public class NewComerViewHolder extends ReactionViewHolder implements GiftReactionAdapter.RTMGiftMessageHolder {

    public static final int HEIGHT_DP = 56;
    public static final int PADDING_DP = 7;

    @BindView(R.id.chat_message)
    TextView chat_message;

    /**
     * Set in bind(GiftMessage) and then read by loadGiftDrawable to size the cached gift image.
     */
    private String giftText;

    /**
     * Typed as Object because it holds either a ChatMessage2 or a GiftMessage.
     */
    private Object message;
    public NewComerViewHolder(View itemView, ILiveControlManager manager) {
        super(itemView,manager);
    }

    public void bindRtmMessage(ChatMessage2 message){
        this.message = message;
        CommonUtils.getDisplayWidth(message.getFromUName());
        nickname = message.getFromUName();
        SpannableBuilder builder = buildMessageText(message,false);
        // The white span is pushed before the message content and popped after it, so only that
        // content is white.
        builder.pushSpan(new ForegroundColorSpan(Color.WHITE));
        // 101: new comer notice
        if(message.getType() == 101){
            builder.appendText(itemView.getContext().getString(R.string.msg_new_comer));
            // Both branches set the background, so a recycled row never keeps the bubble from
            // another message type.
            reactionItem.setBackgroundDrawable(null);
        }else {
            builder.appendText(message.getChatContent());
            reactionItem.setBackgroundResource(R.drawable.bg_rtm_text_msg);
        }
        builder.popSpan();
        chat_message.setText(builder.build());
    }

    @Override
    public void bind(GiftMessage giftMessage) {
        this.message = giftMessage;
        // Lucky gifts leave the count blank: luckyGift 0 with number 5 gives "5", while any
        // nonzero luckyGift gives "".
        String giftCount = giftMessage.luckyGift == 0 ? String.valueOf(giftMessage.getNumber()) : "";

        GiftItem3 mGift = giftMessage.getGiftItem();
        // Stays null when the message has no gift item; String.format then writes the text "null"
        // in its place.
        String giftTitle = null;
        if (mGift != null) {
            giftTitle = mGift.getDescriptionTitle(null);
        }
        this.giftText = String.format(itemView.getContext().
                        getString(R.string.send_gift_message),
                giftCount,
                giftTitle);

        if (TextUtils.isEmpty(giftText)) return;
        super.setUserInfo(giftMessage.getNickName(),giftMessage.getFromUid(),giftMessage.getLevel());
        loadGiftDrawable();
    }

    private void loadGiftDrawable() {
        // Any exception during drawable lookup or sizing is logged, and the gift text is then not
        // shown.
        try {
            Drawable drawable = null;
            if (((GiftMessage)message).getGiftItem() != null) {
                GiftItem3 gift = ((GiftMessage)message).getGiftItem();
                if (gift != null) {
                    drawable = GiftPanel.getDefault().getCachedDrawable(
                            measureTextHeight(giftText, chatView.getPaint()), gift);
                }
            }

            if (drawable == null) {
                // Falls back to a cake icon when no cached drawable exists for the gift.
                drawable = ContextUtils.getDrawable(itemView.getContext(), R.drawable.ic_gift_cake);
            }

            if (drawable != null) {
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int intrinsicWidth = drawable.getIntrinsicWidth();

                // Scales to the text line height while keeping the aspect ratio: for a 100 by 50
                // image and a height of 40, the width is 100*40/50 = 80 (integer division
                // truncates). Zero or unknown sizes leave the bounds unset.
                if (intrinsicHeight > 0 && intrinsicWidth > 0) {
                    int desiredHeight = measureTextHeight(null,chatView.getPaint());
                    int desiredWidth = intrinsicWidth * desiredHeight / intrinsicHeight;
                    drawable.setBounds(0, 0, desiredWidth, desiredHeight);
                }
            }

            showGiftText(giftText, drawable);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    private void showGiftText(String giftDescription, Drawable drawable) {
        if (TextUtils.isEmpty(giftDescription)) return;

        // Produces the nickname, a space, the colored gift description, a space, and then the gift
        // image.
        SpannableBuilder builder = new SpannableBuilder();

        // nickname
        builder.pushSpan(new ForegroundColorSpan(StreamingApplication.getInstance().getResources().getColor(R.color.message_username)));
        builder.appendText(nickname);
        builder.popSpan();

        // gift text
        builder.pushSpan(new ForegroundColorSpan(giftColor));
        builder.appendChar(' ');
        builder.appendText(giftDescription);
        builder.popSpan();

        builder.appendText(" ");

        // gift image
        if (drawable != null) {
            // The image is scaled again to the height of the description text and aligned to its
            // baseline.
            builder.appendScaledImage(drawable, measureTextHeight(giftDescription, chatView.getPaint()),
                    ImageSpan.ALIGN_BASELINE);
        }

        CharSequence spannable = builder.build();
        chat_message.setText(spannable);
    }
}
