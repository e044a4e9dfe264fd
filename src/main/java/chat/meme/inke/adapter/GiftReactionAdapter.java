/*
 * Keeps a bounded, append-only list of gift messages for a live room and shows each one as a
 * new-comer, high-noble or normal row. addGiftMessage decides how a message enters the list. A
 * batch gift adds two rows, the gift itself and a localized batch-amount line. A combo gift raises
 * the count on the newest earlier row from the same sender for the same gift. Any other message
 * adds a new row. appendMessage trims the oldest rows as the list grows, and every holder is bound
 * through RTMGiftMessageHolder.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.SpannableBuilder;

import app.log.Logger2;

import java.util.LinkedList;

public class GiftReactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int REMOVE_BATCH_SIZE = 5;

    /**
     * The trim runs before an add, so the list peaks at 106 rows. At 106 rows it drops 5 to 101,
     * then the add brings it to 102.
     */
    private static final int MAX_MESSAGES = 105;

    private final ILiveControlManager liveControlManager;

    /**
     * Refreshed on every onCreateViewHolder from the parent RecyclerView.
     */
    private Context mContext;
    private LinkedList<GiftMessage> messages = new LinkedList<>();

    private static final int VIEW_TYPE_NORMAL = 0;

    private static final int VIEW_TYPE_HEIGHT_NOBLE = 4;
    private static final int VIEW_TYPE_NEW_COMER = 1;

    public GiftReactionAdapter(ILiveControlManager liveControlManager) {
        this.liveControlManager = liveControlManager;
    }

    /**
     * The single binding entry point that onBindViewHolder uses on every row type.
     */
    interface RTMGiftMessageHolder {

        void bind(GiftMessage message);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        if(VIEW_TYPE_NEW_COMER == viewType) {
            View view = inflater.inflate(R.layout.item_reaction_new_comer, parent, false);
            return new NewComerViewHolder(view, liveControlManager);
        } else if(viewType == VIEW_TYPE_HEIGHT_NOBLE){
            View view = inflater.inflate(R.layout.item_reaction_height_noble, parent, false);
            return new HeightNobleHolder(view, liveControlManager);
        } else {
            View view = inflater.inflate(R.layout.item_reaction_view, parent, false);
            return new GiftMessageViewHolder(view,liveControlManager);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftMessage message = messages.get(position);
         ((RTMGiftMessageHolder)holder).bind(message);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        GiftMessage message = messages.get(position);
        // The high-noble type is checked first, so it takes precedence over the new-comer type.
        if(NobilityUtil.isUpperNobility(message.noble)&&!NobilityUtil.isLowestNobility(message.invisible)){
            return VIEW_TYPE_HEIGHT_NOBLE;
        }
        return (message.isFirst()? VIEW_TYPE_NEW_COMER : VIEW_TYPE_NORMAL);
    }

    public void addGiftMessage(RecyclerView recyclerView, GiftMessage message) {
        Logger2.d("gift message is %s", message);
        // Messages without a gift item are dropped before they reach the list.
        if(message == null || message.getGiftItem() == null) {
            return;
        }

        // Starts at the newest row's index; the combo search below walks back from here.
        int position = messages.size() - 1;

        // A batch, for example count 10, adds the gift row with number 10 and then a clone whose
        // sendInfo holds the batch text in the device language. If cloning fails, only the first
        // row is added.
        if (message.count  > 1) {
            message.setNumber(message.count);
            appendMessage(message);
            try {
                GiftMessage amountMessage = (GiftMessage) message.clone();
                String languageType = LocaleUtils.getLanguageCode(recyclerView.getContext());
                amountMessage.sendInfo = message.getGiftItem().getSendBatchMessage(message.count, languageType);
                appendMessage(amountMessage);
            } catch (CloneNotSupportedException ignored) {
            }
        } else {

            // A non-combo gift, or a combo's first hit with number 1, always starts a new row.
            if (!message.getGiftItem().combo || message.getNumber() == 1L) {
                message.setNumber(1L);
                appendMessage(message);
                return;
            }

            // find the previous message
            GiftMessage lastMessage = null;
            // After the loop, position holds the index of the matched row, or -1 if no earlier row
            // matches.
            for (; position >= 0; position--) {
                GiftMessage candidate = messages.get(position);
                if (candidate.getFromUid() == message.getFromUid() && candidate.getGiftId() == message.getGiftId()) {
                    lastMessage = candidate;
                    break;
                }
            }

            if(lastMessage == null) {
                appendMessage(message);
                return;
            }

            // Only a larger number updates the row. For example, a row at 3 moves to 5, but a late
            // hit of 2 is ignored.
            if(message.getNumber() > lastMessage.getNumber()) {
                lastMessage.setNumber(message.getNumber());
                // The change notification is skipped only while the list is both scrolling and in
                // a layout pass.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isComputingLayout()) {
                    notifyItemChanged(position);
                }
            }
        }
    }

    private void appendMessage(GiftMessage message) {
        // drop the oldest messages once the list grows too long
        if(messages.size() > MAX_MESSAGES) {
            // Removes the five oldest rows in place and tells the RecyclerView about them before
            // the new row is inserted.
            messages.subList(0, REMOVE_BATCH_SIZE).clear();
            notifyItemRangeRemoved(0, REMOVE_BATCH_SIZE);
        }
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    static class GiftMessageViewHolder extends ReactionViewHolder implements RTMGiftMessageHolder {

        /**
         * Kept on the holder so layoutMessage can use the message and the text chosen in bind.
         */
        private GiftMessage message;
        private String text;

        GiftMessageViewHolder(View itemView, ILiveControlManager liveControlManager) {
            super(itemView, liveControlManager);
        }

        @Override
        public void bind(GiftMessage message) {
            this.message = message;
            GiftItem3 giftItem = message.getGiftItem();
            if (giftItem == null) {
                return;
            }

            // gift count, set empty string for lucky gift
            String giftCount = "";
            // A lucky gift, where luckyGift is nonzero, shows no count.
            if (message.luckyGift == 0) {
                giftCount = String.valueOf(message.getNumber());
            }

            // gift name : use sendInfo
            if (giftItem.isMisteriousGift()) {
                text = itemView.getContext().getString(R.string.mysterious_gift, String.valueOf(message.diamond)) + " X " + giftCount;
            } else if (!TextUtils.isEmpty(message.sendInfo)) {
                text = message.sendInfo;
            } else {
                String giftName = giftItem.getDescriptionTitle(null);
                text = String.format(itemView.getContext().getString(R.string.send_gift_message), giftName, giftCount);
            }

            // With no text the holder leaves the views it had before untouched.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            super.setUserInfo(message.getNickName(), message.getFromUid(), message.getLevel());
            updateLevel(false, message.invisible);
            layoutMessage();
        }

        private void layoutMessage() {
            Drawable drawable = null;
            if (message.getGiftItem() != null) {
                GiftItem3 giftItem = message.getGiftItem();
                if (giftItem != null) {
                    // The gift icon is requested at the height of the message text, and the cake
                    // icon is used when no cached drawable exists.
                    int height = measureTextHeight(text, chatView.getPaint());
                    drawable = GiftPanel.getDefault().getCachedDrawable(height,giftItem);
                }
            }
            if (drawable == null) {
                drawable = ContextUtils.getDrawable(itemView.getContext(), R.drawable.ic_gift_cake);
            }
            if (drawable != null) {
                int drawableHeight = drawable.getIntrinsicHeight();
                int drawableWidth = drawable.getIntrinsicWidth();
                if (drawableHeight > 0 && drawableWidth > 0) {
                    int textHeight = measureTextHeight(null, chatView.getPaint());
                    // This scales the icon to the text height and keeps its aspect ratio. For
                    // example, a 120×60 drawable with text height 30 gets bounds 60×30.
                    drawable.setBounds(0, 0, drawableWidth * textHeight / drawableHeight, textHeight);
                }
            }

            showGiftMessage(message, text, drawable, message.playCount, message.giftTag);
        }
    }

    public class HeightNobleHolder extends GiftMessageViewHolder {
        @BindView(R.id.medal_ic_view)
        TextView medalIcView;
        @BindView(R.id.nick_name_view)
        TextView nickNameView;
        @BindView(R.id.nick_name_view2)
        TextView nickNameView2;

        public HeightNobleHolder(View itemView, ILiveControlManager liveControlManager) {
            super(itemView, liveControlManager);
        }

        /**
         * Instead of returning text, this writes the icon prefix into medalIcView and the nickname
         * into one of the two nickname views, then returns an empty builder.
         */
        @Override
        protected SpannableBuilder buildMessageText(ChatMessage2 infoMessage, boolean isHost) {
            BaseReactionViewHolder.IconBuilder prefix = buildIconPrefix(infoMessage, liveControlManager , uid,itemView.getContext(), isHost);
            prefix.builder.appendText(" ");
            medalIcView.setText(prefix.builder.build());
            // With five or more prefix icons the nickname moves to nickNameView2 and the first
            // nickname view is hidden.
            if(prefix.count>=5){
                nickNameView2.setVisibility(View.VISIBLE);
                nickNameView.setVisibility(View.GONE);
                NobilityUtil.setNobilityText(nickNameView2,nickname,infoMessage.noble,1);
            }else{
                nickNameView.setVisibility(View.VISIBLE);
                nickNameView2.setVisibility(View.GONE);
                NobilityUtil.setNobilityText(nickNameView,nickname,infoMessage.noble,1);
            }
            return new SpannableBuilder();
        }

        /**
         * The click is wired by the binding's debouncing listener and posts the user event.
         */
        @OnClick(R.id.nick_name_view)
        @Override
        void onChatMessageClick() {
            postUserEvent();
        }

    }
}
