/*
 * Backs a live room's scrolling reaction list with an in-memory list of ChatMessage2. Messages
 * come in through addMessages or appendMessages, which either replace the list or append to it and
 * trim the oldest entries. getItemViewType maps each message to a layout, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder sends the message to that holder's bind method.
 * A normal row switches on the message's type code to build styled text. Each normal bind restarts
 * a 500 ms timer that calls refreshShowMore on the ReactionView, and a sender's position in
 * userCards becomes the rank shown on the row.
 */
package chat.meme.inke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.ReactionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * roomType, read in getItemViewType, is inherited from RoomTypeAdapter.
 */
public class ReactionAdapter extends RoomTypeAdapter {

    /**
     * getItemCount reports this list's size, so a caller that changes it directly must also send
     * the matching notify call.
     */
    public ArrayList<ChatMessage2> messages = new ArrayList<>();
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SHARE = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_NEW_COMER = 3;
    public static final int TYPE_NOBLE = 4;
    public static final int TYPE_RADIO_SIMPLE = 5;
    public static final int TYPE_RADIO_IMAGE = 6;
    /**
     * Compared with a message's type code rather than used as a view type: the normal holder shows
     * it as plain system text, and in room type 128 it is kept out of the simple radio layout.
     */
    public static final int TYPE_SYSTEM_DIVIDER = -100;
    /**
     * A sender found at index i gets rank i + 1; a sender not in the list, or a null list, gets
     * rank 0.
     */
    private List<UserCard> userCards;
    /**
     * Handler() binds to the Looper of the thread that builds the adapter, so clearMessages runs
     * its work on that thread.
     */
    private Handler mHandler = new Handler();
    private final boolean isAdmin;
    private final boolean isAnchor;

    /**
     * isOwner is stored as isAnchor. lcm may be null; in that case every holder falls back to
     * resolveManager.
     */
    public ReactionAdapter(ReactionView rv, ILiveControlManager lcm, boolean isOwner, boolean isAdmin) {
        this.reactionView = rv;
        this.liveControlManager = lcm;
        this.isAnchor = isOwner;
        this.isAdmin = isAdmin;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in ranks at the next
     * bind.
     */
    public synchronized void setUserCards(List<UserCard> userCards) {
        this.userCards = userCards;
    }

    /**
     * Counts the messages whose displayable flag is set. The normal holder's bind clears the flag,
     * so a message drops out of the count once it is bound that way. For example, 3 flagged
     * messages out of 5 give 3.
     */
    public int countMarked() {
        int count = 0;
        for (int i = 0; i < messages.size(); ++i) {
            ChatMessage2 item = messages.get(i);
            if (item.displayable) {
                count++;
            }
        }
        return count;
    }

    public void clearMarks() {
        for (int i = 0; i < messages.size(); ++i) {
            ChatMessage2 item = messages.get(i);
            item.displayable = false;
        }
    }

    /**
     * When agent is null, falls back to the ReactionView's context, which must implement
     * ILiveControlCallback or the cast throws. It returns null when the view or its context is
     * missing. The result is never stored in liveControlManager, so each call does the lookup
     * again.
     */
    private ILiveControlManager resolveManager(ILiveControlManager agent) {
        if (agent == null && reactionView != null && reactionView.getContext() != null) {
            ILiveControlCallback context = (ILiveControlCallback) reactionView.getContext();
            agent = context.getLiveControlManger();
        }
        return agent;
    }

    /**
     * Works as a debounce: each call cancels the pending run and posts a new one, so a burst of
     * binds ends in one refreshShowMore call 500 ms after the last bind.
     */
    private void scheduleRemoval() {
        StreamingApplication.mainHandler.removeCallbacks(removeRunnable);
        StreamingApplication.mainHandler.postDelayed(removeRunnable, 500L);
    }

    private Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any copies of this runnable still queued, so one run covers all of them.
            StreamingApplication.mainHandler.removeCallbacks(this);
            reactionView.refreshShowMore();
        }
    };

    /**
     * Trimming happens only when the list already holds more than 200 items before an append, and
     * it cuts the list back to 160.
     */
    private static final int MAX_SIZE = 200;
    private static final int TRIM_SIZE = 160;
    private final ReactionView reactionView;
    private ILiveControlManager liveControlManager;

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Every holder except the share row gets the manager resolved at creation time. Any view type
     * not listed, including TYPE_NORMAL, gets the normal message holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SHARE) {
            View view = inflater.inflate(R.layout.item_reaction_share, parent, false);
            itemHolder = new ShareButtonViewHolder(view);
        } else if (viewType == TYPE_NEW_COMER) {
            View view = inflater.inflate(R.layout.item_reaction_new_comer, parent, false);
            itemHolder = new NewComerViewHolder(view, resolveManager(liveControlManager));
        } else if (viewType == TYPE_NOBLE) {
            View view = inflater.inflate(R.layout.item_reaction_height_noble, parent, false);
            itemHolder = new ReactionHeightNobleHolder(view, resolveManager(liveControlManager));
        } else if (viewType == TYPE_RADIO_SIMPLE) {
            View view = inflater.inflate(R.layout.item_reaction_radio_station_simple, parent, false);
            itemHolder = new ReactionRadioSimpleHolder(view, resolveManager(liveControlManager));
        } else if (viewType == TYPE_RADIO_IMAGE) {
            View view = inflater.inflate(R.layout.item_reaction_radio_station_image, parent, false);
            itemHolder = new ReactionRadioImageHolder(view, resolveManager(liveControlManager));
        } else {
            View view = inflater.inflate(R.layout.item_reaction_view, parent, false);
            itemHolder = new ReactionMessageViewHolder(view, resolveManager(liveControlManager));
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holer, int position) {
        // A position outside the list is skipped and the holder keeps its old content.
        if (position < 0 || messages.size() <= position) {
            return;
        }
        // The holder's own view type picks the branch; it is not computed again from the message.
        int type = holer.getItemViewType();
        final ChatMessage2 item = messages.get(position);
        if (item.chatContent != null) {
            // The trimmed text is written back onto the message, so the change stays after this
            // bind.
            item.chatContent = item.chatContent.trim();
        }
        if (type == TYPE_SHARE) {
            ShareButtonViewHolder shareHolder = (ShareButtonViewHolder) holer;
            shareHolder.bind(item);
        } else if (type == TYPE_NEW_COMER) {
            ((NewComerViewHolder) holer).bindRtmMessage(item);
        } else {
            // Radio holders take their rank from indexOfUserCard before binding. Other holders,
            // including the noble row that extends ReactionMessageViewHolder, look up the rank
            // inside bind.
            if (holer instanceof ReactionBaseRadioHolder) {
                ReactionBaseRadioHolder radioHolder = (ReactionBaseRadioHolder) holer;
                radioHolder.setRank(indexOfUserCard(item));
                radioHolder.bindMessage(item);
            } else {
                ReactionMessageViewHolder normalHolder = (ReactionMessageViewHolder) holer;
                normalHolder.bind(item);
            }
        }
    }


    /**
     * Returns the 1-based position of the sender in userCards, or 0 when the sender is absent or
     * there are no cards. With duplicate uids, the first match wins. For example, a sender at
     * index 2 gives 3.
     */
    private int indexOfUserCard(ChatMessage2 item) {
        int rank = 0;
        if (userCards != null) {
            int count = userCards.size();
            for (int i = 0; i < count; ++i) {
                UserCard card = userCards.get(i);
                resolveManager(liveControlManager);
                if (card.getUid() == item.getFromUid()) {
                    rank = i + 1;
                    break;
                }
            }
        }
        return rank;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Rules apply in order. The noble check comes first, then share types 100001, 100002 and
     * 100006, then first messages when this user is the anchor, then the room type 128 layouts,
     * and normal otherwise. For example, a type 100001 message from an upper noble outside room
     * type 128 gets TYPE_NOBLE and not TYPE_SHARE.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_NORMAL;
        if (position < 0 || position > messages.size()) {
            return itemViewType;
        }

        ChatMessage2 item = messages.get(position);
        int type = item.getType();
        // A message takes the noble layout when its noble value passes isUpperNobility and its
        // invisible value fails isLowestNobility, unless roomType is 128.
        if (roomType != 128 && NobilityUtil.isUpperNobility(item.noble) && !NobilityUtil.isLowestNobility(item.invisible)) {
            return TYPE_NOBLE;
        }
        if (type == 100001 || type == 100002 || type == 100006) {
            itemViewType = TYPE_SHARE;
        } else {
            if (isAnchor && item.isFirst()) {
                itemViewType = TYPE_NEW_COMER;
            } else {
                if (roomType == 128 && type == 106 && "msg_type_image".equals(item.action)) {
                    itemViewType = TYPE_RADIO_IMAGE; // 图片消息
                } else if (roomType == 128 && !isAllowed((byte) type) && type != TYPE_SYSTEM_DIVIDER) { // 文本消息
                    itemViewType = TYPE_RADIO_SIMPLE;
                } else {
                    itemViewType = TYPE_NORMAL;
                }
            }
        }
        return itemViewType;
    }


    /**
     * Appends without reloading; the same trimming rules apply.
     */
    public void appendMessages(List<ChatMessage2> chatRoomMessages) {
        addMessages(chatRoomMessages, false);
    }

    /**
     * A null or empty input is ignored. With reload, the list is replaced and fully refreshed.
     * Otherwise the new messages are appended with range notifications. Any exception is logged
     * and swallowed, which can leave the list partly changed.
     */
    public void addMessages(List<ChatMessage2> chatRoomMessages, boolean reload) {
        if (CollectionUtils.isListEmpty(chatRoomMessages))
            return;
        try {
            if (reload) {
                messages.clear();
                messages.addAll(chatRoomMessages);
                notifyDataSetChanged();
            } else {

                // start is the position where the new messages will land and is shifted down by
                // any trim. For example, with 210 held and 5 incoming, 50 are removed, start goes
                // from 210 to 160, and 5 insertions are reported from 160.
                int start = messages.size();
                int inserted = chatRoomMessages.size();
                // keep the list bounded by dropping the oldest messages
                if (messages.size() > MAX_SIZE) {
                    int removed = messages.size() - TRIM_SIZE;
                    // Clearing the subList view removes those items from messages itself.
                    messages.subList(0, removed).clear();
                    start -= removed;

                    // The removal must be reported before the insert so the RecyclerView's
                    // positions match the trimmed list.
                    notifyItemRangeRemoved(0, removed);
                }
                messages.addAll(chatRoomMessages);
                notifyItemRangeInserted(start, inserted);
            }
        } catch (Exception e) {
            LogEvent.forTag("live-reaction")
                    .addDetail("sub-flow",
                            "ReactionAdapter.addMessages()")
                    .addException(e)
                    .send();
        }
    }

    /**
     * Rebuilds the handler if it is null, on the calling thread's Looper.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * Runs later on the handler's thread, so the list may still hold items when this call returns.
     */
    public void clearMessages() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!(messages == null || messages.isEmpty())) {
                    messages.clear();
                    ReactionAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * An inner class, so it reads the adapter's isAdmin, isAnchor and userCards and calls
     * resolveManager.
     */
    private class ReactionMessageViewHolder extends ReactionViewHolder {

        ReactionMessageViewHolder(View itemView,
                                  ILiveControlManager lcm) {
            super(itemView, lcm);
        }

        /**
         * Holders are reused, so each bind first resets the level view, background, rank, noble
         * icons and margins before the per-type method fills the row. Every path, including a type
         * with no case, ends by scheduling refreshShowMore.
         */
        public void bind(ChatMessage2 item) {
            if (item == null) {
                return;
            }
            // Binding clears the mark, which is why countMarked only counts messages flagged and
            // not yet bound.
            item.displayable = false;
            rtmMessage = item;
            super.setUserInfo(rtmMessage.getFromUName(), rtmMessage.getFromUid(), rtmMessage.getFromURank());
            // reset the Level View
            if (levelView.getVisibility() != View.VISIBLE) {
                levelView.setVisibility(View.VISIBLE);
            }
            reactionItem.setBackground(null);
            setRank(0);
            if (svipIcon != null) {
                svipIcon.setVisibility(View.GONE);
            }
            if (nobilityBottomIcon != null) {
                nobilityBottomIcon.setVisibility(View.GONE);
            }

            FrameLayout.LayoutParams chatViewParamsl;
            chatViewParamsl = (FrameLayout.LayoutParams) reactionItem.getLayoutParams();
            // The margins are set again on every bind because a reused view may carry values from
            // another row.
            chatViewParamsl.topMargin = ScreenUtils.dpToPxWithAppContext(6.0F);
            chatViewParamsl.bottomMargin = 0;

            int type = rtmMessage.getType();
            // Any type code not listed goes to the default path, which uses the common gift or
            // chat rendering.
            switch (type) {
                case 0:
                case 2:
                    bindTextMessage(type);
                    break;
                case 101:
                    bindCommentMessage();
                    break;
                case 1:
                    bindLevelUpMessage();
                    break;
                case 4:
                    bindSystemMessage();
                    break;
                case 111:
                    bindShareSuccessMessage();
                    break;
                case 63:
                    bindShareMessage();
                    break;
                case 62:
                    bindFollowMessage();
                    break;
                case 108:
                    bindLikeMessage();
                    break;
                case 106:
                    bindRedEnvelopeMessage();
                    break;
                case 121:
                    bindRedPacketMessage();
                    break;
                case 66:
                    bindBarrageMessage();
                    break;
                case TYPE_SYSTEM_DIVIDER: {
                    bindPlainMessage();
                    break;
                }
                default:
                    updateLevel(isAdmin, rtmMessage.invisible);
                    bindCommonFields();
                    break;
            }
            scheduleRemoval();
        }

        /**
         * For viewers other than the anchor, the message's own chatContent is replaced with the
         * localized barrage label, and tapping the text posts BarrageCommentClickEvent. The anchor
         * gets the plain common rendering.
         */
        private void bindBarrageMessage() {
            if (!isAnchor) {
                rtmMessage.chatContent = chatView.getResources().getString(R.string.barrage_comment);
                chatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new Events.BarrageCommentClickEvent());
                    }
                });
            }
            updateLevel(isAdmin, rtmMessage.invisible);
            bindCommonFields();
        }

        /**
         * The nickname is set before buildMessageText because that method may read it, as the
         * noble override does. The content is appended only when the main-thread subscription
         * emits, and the emitted Integer is ignored.
         */
        private void bindCommentMessage() {
            final SpannableBuilder sb;
            updateLevel(isAdmin, rtmMessage.invisible);
            nickname = rtmMessage.fromUName;
            sb = buildMessageText(rtmMessage, false);

            CommonUtils.subscribeInMainThread(new SimpleSubscriber(StreamingApplication.getContext()) {
                @Override
                public void onNext(Object o) {
                    onResult((Integer) o);
                }

                public void onResult(Integer integer) {
                    sb.pushSpan(new ForegroundColorSpan(enterColor))
                            .appendChar(' ').appendText(rtmMessage.getChatContent())
                            .popSpan();
                    chatView.setText(sb.build());
                }
            });
        }

        /**
         * bind has just made the level view visible, so type 0 has to hide it again. Type 2 shows
         * the system label instead. Both show the raw content in the system color.
         */
        private void bindTextMessage(int type) {
            chatView.setTextColor(systemColor);
            switch (type) {
                case 0:
                    levelView.setVisibility(View.GONE);
                    chatView.setText(rtmMessage.getChatContent());
                    break;
                case 2:
                    Resources res = StreamingApplication.getInstance().getResources();
                    levelView.setLevel(res.getString(R.string.string_system), res.getDrawable(R.drawable.bg_system_msg_white));
                    levelView.setVisibility(View.VISIBLE);
                    chatView.setText(rtmMessage.getChatContent());
                    break;
            }
        }

        private void bindLevelUpMessage() {
            nickname = rtmMessage.getFromUName();
            if (nickname == null) {
                nickname = ""; // prevent NPE
            }
            SpannableBuilder sb;
            sb = buildMessageText(rtmMessage, false);

            // set background for system level label.
            Resources res = StreamingApplication.getInstance().getResources();
            levelView.setLevel(res.getString(R.string.string_system), res.getDrawable(R.drawable.bg_system_msg_white));
            levelView.setVisibility(View.VISIBLE);

            sb.pushSpan(new ForegroundColorSpan(systemColor));
            // fmt_level_up_me is filled with the sender's rank.
            sb.appendText(String.format(StreamingApplication.getInstance().getString(R.string.fmt_level_up_me), rtmMessage.getFromURank()));
            sb.popSpan();

            chatView.setText(sb.build());
        }

        /**
         * Shows the content in the system color and puts the system label in the level view.
         */
        private void bindSystemMessage() {
            SpannableBuilder sb = new SpannableBuilder();

            sb.pushSpan(new ForegroundColorSpan(systemColor));
            sb.appendText(rtmMessage.getChatContent());
            sb.popSpan();

            chatView.setText(sb.build());

            // set background for system level label.
            Resources res = StreamingApplication.getInstance().getResources();
            levelView.setLevel(res.getString(R.string.string_system), res.getDrawable(R.drawable.bg_system_msg_white));
            levelView.setVisibility(View.VISIBLE);
        }

        private void bindShareSuccessMessage() {
            updateLevel(isAdmin, rtmMessage.invisible);
            SpannableBuilder sb = buildMessageText(rtmMessage, false);
            sb.pushSpan(new ForegroundColorSpan(systemColor));

            // The result of this check is not used.
            TextUtils.isEmpty(rtmMessage.getSocialNetwork());

            // The count shown in the text is read from the message's localTimestamp field. For
            // example, a value of 3 fills fmt_share_ok with 3.
            long shareCount = rtmMessage.getLocalTimestamp();
            sb.appendChar(' ').appendText(String.format(itemView.getContext().getString(R.string.fmt_share_ok), shareCount));
            sb.popSpan();
            chatView.setText(sb.build());
        }

        private void bindShareMessage() {
            updateLevel(isAdmin, rtmMessage.invisible);
            SpannableBuilder sb = buildMessageText(rtmMessage, false);
            sb.pushSpan(new ForegroundColorSpan(systemColor));

            String socialNetwork = rtmMessage.getSocialNetwork();
            // Null is turned into "" because a switch on a null String throws
            // NullPointerException.
            if (TextUtils.isEmpty(socialNetwork)) {
                socialNetwork = "";
            }
            Context context = chatView.getContext();

            // map the network key to its localized name
            switch (socialNetwork) {
                case "Wechat":
                case "Wechat Timeline":
                    socialNetwork = context.getResources().getString(R.string.wechat_name);
                    break;
                case "QQ":
                    socialNetwork = context.getResources().getString(R.string.qq);
                    break;
                case "WeiBo":
                    socialNetwork = context.getResources().getString(R.string.weibo);
                    break;
                default:
                    break;
            }

            String[] shareStrings = chatView.getContext().getResources().getStringArray(R.array.share_message);
            // A new template is picked at random on every bind, so the same message can read
            // differently after it scrolls away and back.
            int index = new Random().nextInt(shareStrings.length);
            // Keys with no case above, such as an unknown network name, go into the template as
            // they are.
            String shareString = String.format(shareStrings[index], socialNetwork);

            sb.appendChar(' ').appendText(shareString);
            sb.popSpan();
            chatView.setText(sb.build());
        }

        /**
         * The "followed" suffix is added only once the main-thread subscription emits; the emitted
         * value is ignored.
         */
        private void bindFollowMessage() {
            updateLevel(isAdmin, rtmMessage.invisible);

            final SpannableBuilder sb;
            sb = buildMessageText(rtmMessage, false);

            CommonUtils.subscribeInMainThread(new SimpleSubscriber(StreamingApplication.getContext()) {
                @Override
                public void onNext(Object o) {
                    onResult((Integer) o);
                }

                public void onResult(Integer integer) {
                    sb.pushSpan(new ForegroundColorSpan(systemColor));
                    sb.appendChar(' ').appendText(itemView.getContext().getString(R.string.followed_message));
                    sb.popSpan();

                    chatView.setText(sb.build());
                }
            });
        }

        /**
         * The string is formatted with the sender name, localTimestamp and content in that order,
         * and the lint check on format arguments is suppressed for it.
         */
        @SuppressLint("StringFormatMatches")
        private void bindRedEnvelopeMessage() {
            SpannableBuilder sb = new SpannableBuilder();

            sb.pushSpan(new ForegroundColorSpan(systemColor));
            sb.appendText(itemView.getContext().
                    getString(R.string.red_envelope_rtm_message,
                            rtmMessage.getFromUName(),
                            rtmMessage.localTimestamp,
                            rtmMessage.getChatContent()));
            sb.popSpan();
            chatView.setText(sb.build());

            // set background for system level label.
            Resources res = StreamingApplication.getInstance().getResources();
            levelView.setLevel(res.getString(R.string.string_system), res.getDrawable(R.drawable.bg_system_msg_white));
            levelView.setVisibility(View.VISIBLE);
        }

        /**
         * Used for TYPE_SYSTEM_DIVIDER: the content in the system color with the system label.
         */
        private void bindPlainMessage() {
            SpannableBuilder sb;
            sb = new SpannableBuilder();
            sb.pushSpan(new ForegroundColorSpan(systemColor));
            sb.appendText(rtmMessage.getChatContent());
            sb.popSpan();

            chatView.setText(sb.build());

            // set background for system level label.
            Resources res = StreamingApplication.getInstance().getResources();
            levelView.setLevel(res.getString(R.string.string_system), res.getDrawable(R.drawable.bg_system_msg_white));
            levelView.setVisibility(View.VISIBLE);
        }

        private void bindRedPacketMessage() {
            SpannableBuilder sb;
            sb = new SpannableBuilder();
            sb.pushSpan(new ForegroundColorSpan(systemColor));
            sb.appendText(itemView.getContext().getString(R.string.red_evnelope_ready_grab));


            Drawable drawable = StreamingApplication.getInstance().getResources()
                    .getDrawable(R.drawable.ic_red_packet);
            Rect bound = new Rect();
            // The icon is scaled to the height of "AB" as drawn with chatView's paint, keeping its
            // aspect ratio. For example, a 60x40 drawable with a text height of 30 becomes 45 wide
            // with bounds -15..15, centered on the baseline.
            chatView.getPaint().getTextBounds("AB", 0, "AB".length(), bound);
            int boundHeight = bound.height();
            int boundWidth = drawable.getIntrinsicWidth() * boundHeight / drawable.getIntrinsicHeight();
            drawable.setBounds(0, -boundHeight / 2, boundWidth, boundHeight / 2); // for padding top and bottom
            // The '.' placeholder character is drawn as the icon.
            sb.pushSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)).appendChar('.').popSpan();
            sb.popSpan();
            chatView.setText(sb.build());

            // A tap posts the message content in a TextEvent.
            chatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Events.TextEvent(rtmMessage.getChatContent()));
                }
            });
            // set background for system level label.
            Resources res = StreamingApplication.getInstance().getResources();
            levelView.setLevel(res.getString(R.string.string_system), res.getDrawable(R.drawable.bg_system_msg_white));
            levelView.setVisibility(View.VISIBLE);
        }

        /**
         * Character.toChars returns two chars, a surrogate pair, for code points above 0xFFFF.
         */
        public String codePointToString(final int c) {
            return new String(Character.toChars(c));
        }

        /**
         * The like count is read from localTimestamp. Only counts of 1, 100 and 999 set any text
         * here; any other count leaves chatView as it is.
         */
        private void bindLikeMessage() {
            final long count = rtmMessage.localTimestamp;
            updateLevel(isAdmin, rtmMessage.invisible);
            final SpannableBuilder sb;

            if (count == 1L) {
                sb = buildMessageText(rtmMessage, false);
                CommonUtils.subscribeInMainThread(new SimpleSubscriber(StreamingApplication.getContext()) {
                    @Override
                    public void onNext(Object o) {
                        onResult((Integer) o);
                    }

                    public void onResult(Integer integer) {
                        if (chatView != null) {
                            String[] likeMsg = itemView.getContext().getResources().getStringArray(R.array.send_like);
                            // The phrase is picked at random on each bind, and index 1 gets its
                            // own code point instead of the default one.
                            int likeMsgIndex = new Random().nextInt(likeMsg.length);
                            String randomLikeMsg = likeMsg[likeMsgIndex];
                            int likeMsgEmoj = 0x1F496;
                            if (likeMsgIndex == 1) {
                                likeMsgEmoj = 0x1F380;
                            }
                            String boardcast = randomLikeMsg + codePointToString(likeMsgEmoj);

                            sb.pushSpan(new ForegroundColorSpan(systemColor))
                                    .appendChar(' ')
                                    .appendText(boardcast)
                                    .popSpan();
                            chatView.setText(sb.build());
                        }
                    }
                });
            } else if (count == 100L || count == 999L) {
                // Only this branch sets nickname from fromUName before building the prefix; the
                // count-1 branch uses whatever nickname already holds.
                nickname = rtmMessage.fromUName;
                sb = buildMessageText(rtmMessage, false);
                CommonUtils.subscribeInMainThread(new SimpleSubscriber(StreamingApplication.getContext()) {
                    @Override
                    public void onNext(Object o) {
                        onResult((Integer) o);
                    }

                    public void onResult(Integer integer) {
                        if (chatView != null) {
                            sb.pushSpan(new ForegroundColorSpan(systemColor))
                                    .appendText(String.format(levelView.getResources().getString(R.string.fmt_send_x_like), count))
                                    .popSpan();
                            chatView.setText(sb.build());
                        }
                    }
                });
            }
        }

        /**
         * The rank is found by the same first-match search as indexOfUserCard and shown with
         * setRank. After that, a message with a source is drawn as a gift and any other message as
         * chat.
         */
        private void bindCommonFields() {
            // The lock is on this holder instance, not on the adapter.
            synchronized (this) {
                if (userCards != null) {
                    int count = userCards.size();
                    for (int i = 0; i < count; ++i) {
                        UserCard card = userCards.get(i);
                        resolveManager(liveControlManager);
                        long id = card.getUid();
                        if (id == rtmMessage.getFromUid()) {
                            setRank(i + 1);
                            break;
                        }
                    }
                }
            }

            // Draw the gift icon in reaction view
            if (rtmMessage.source != null) {
                GiftItem3 item = rtmMessage.source.getGiftItem();
                Drawable giftIcon = null;
                if (item != null) {
                    // The gift icon is sized to the measured height of the content text and comes
                    // from GiftPanel's cache. It stays null when the source has no gift item.
                    giftIcon = GiftPanel.getDefault().getCachedDrawable(
                            measureTextHeight(rtmMessage.getChatContent(), chatView.getPaint()),
                            item);
                }
                // The pending flag is only ever copied as true onto the source; it is never reset
                // here.
                if (rtmMessage.pending) {
                    rtmMessage.source.pending = true;
                }
                showGiftMessage(rtmMessage.source, rtmMessage.chatContent, giftIcon, rtmMessage.localState, rtmMessage.localId);
            } else {
                showChatMessage(rtmMessage, rtmMessage.getType(), isAdmin);
            }
        }
    }

    /**
     * A static holder for types 100001, 100002 and 100006. ButterKnife binds its fields, and the
     * message type is kept so the click can report it.
     */
    public static class ShareButtonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_share)
        public TextView tv_share;
        @BindView(R.id.iv_share)
        public ImageView iv_share;

        /**
         * Stays -1 until bind runs, and clickShareBtn ignores clicks while the type is 0 or less.
         */
        private int type = -1;

        ShareButtonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ChatMessage2 item) {
            type = item.getType();
            if (type == 100001) {
                tv_share.setText(R.string.share_with_friends);
                iv_share.setImageResource(R.drawable.live_icon_share);
            } else if (type == 100002) {
                String btnText;
                // Follow state decides the look: a user not yet followed gets the invite text with
                // white text, and one already followed gets a gray background with "followed" plus
                // the name.
                if (!PersonalInfoHandler.isFollowed(item.getFromUid())) {
                    itemView.setBackgroundResource(R.drawable.bg_common_round_50);
                    btnText = StreamingApplication.getInstance().
                            getString(R.string.reaction_follow, item.getFromUName());
                    iv_share.setImageResource(R.drawable.live_icon_message_follow_n);
                    tv_share.setTextColor(0xFFFFFFFF);
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_common_round_50_gray);
                    btnText = StreamingApplication.getInstance().getString(R.string.followed) + " " + item.getFromUName();
                    iv_share.setImageResource(R.drawable.live_icon_message_follow_s);
                    tv_share.setTextColor(0xFF3C3C3C);
                }
                tv_share.setText(btnText);
            } else if (type == 100006) {
                tv_share.setText(item.getChatContent());
                iv_share.setImageResource(R.drawable.live_icon_share);
            }
        }

        /**
         * Posts a StringTypeEvent with "chat" and the bound type; clicks made before any bind are
         * dropped.
         */
        @OnClick(R.id.btn_reaction_share)
        void clickShareBtn() {
            if (type <= 0) {
                return;
            }
            EventBus.getDefault().post(new Events.StringTypeEvent("chat", type));
        }
    }

    /**
     * 高等级贵族显示为TextView
     *
     */
    public class ReactionHeightNobleHolder extends ReactionAdapter.ReactionMessageViewHolder {
        @BindView(R.id.medal_ic_view)
        TextView medalIcView;
        @BindView(R.id.nick_name_view)
        TextView nickNameView;
        @BindView(R.id.nick_name_view2)
        TextView nickNameView2;

        ReactionHeightNobleHolder(View view, ILiveControlManager lcm) {
            super(view, lcm);
        }

        /**
         * Taps on the nickname view call postUserEvent instead of the base click handling.
         */
        @Override
        @OnClick(R.id.nick_name_view)
        void onChatMessageClick() {
            postUserEvent();
        }

        /**
         * Puts the icon prefix into medalIcView and the nickname into one of two views, chosen by
         * icon count. For example, 5 or more icons use nickNameView2 and 4 use nickNameView. Type
         * 61 adds ": " after the name. An empty builder is returned, so the calling bind method
         * adds only the message body to chatView.
         */
        @Override
        protected SpannableBuilder buildMessageText(ChatMessage2 item, boolean isRtmGif) {
             BaseReactionViewHolder.IconBuilder icBuilder = buildIconPrefix(item, liveControlManager, uid, itemView.getContext(), isRtmGif);
            icBuilder.builder.appendText(" ");
            medalIcView.setText(icBuilder.builder.build());
            if(item.getType() == 61) {
                nickname = nickname + ": ";
            }
            if (icBuilder.count >= 5) {
                nickNameView2.setVisibility(View.VISIBLE);
                nickNameView.setVisibility(View.GONE);
                NobilityUtil.setNobilityText(nickNameView2, nickname, item.noble, 1);
            }else{
                nickNameView.setVisibility(View.VISIBLE);
                nickNameView2.setVisibility(View.GONE);
                NobilityUtil.setNobilityText(nickNameView, nickname, item.noble, 1);
            }
            return new SpannableBuilder();
        }
    }


}
