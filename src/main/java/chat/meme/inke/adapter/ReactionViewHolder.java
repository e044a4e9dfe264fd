/*
 * Renders one chat or gift line in the live room comment list. buildMessageText puts the icon
 * prefix (skipped for invisible senders) ahead of the nickname span, and showChatMessage or
 * showGiftMessage then append the body onto that same builder. Both show methods finish the text
 * inside a SimpleSubscriber's onNext, so the view text is set only when that subscription emits a
 * value. They read the nickname, uid and level that setUserInfo stores on the holder, so
 * setUserInfo should run before either show method for the current row. showChatMessage also picks
 * the row background and badge icons, with invisibility checked first, then high nobility, SVIP,
 * guard and magic-guard status.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.svip.GradientBorderDrawable;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.svip.gradient.GradientTextSpan;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableSpan;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.view.LevelView;

/**
 * 评论 ViewHolder
 */
public class ReactionViewHolder extends BaseReactionViewHolder {

    /**
     * Optional bindings: each stays null if the inflated layout has no view with that id, and the
     * svipIcon and nobilityBottomIcon uses below check for null first.
     */
    @Nullable
    @BindView(R.id.level)
    LevelView levelView;
    @Nullable
    @BindView(R.id.chat_message)
    TextView chatView;
    @Nullable
    @BindView(R.id.item_reaction)
    View reactionItem;
    @Nullable
    @BindView(R.id.svip_icon)
    View svipIcon;

    @Nullable
    @BindView(R.id.nobility_bottom_icon)
    ImageView nobilityBottomIcon;

    /**
     * Sets the message text to 15 (scaled pixels, TextView's default unit) whatever size the
     * layout gives it.
     */
    ReactionViewHolder(View itemView, ILiveControlManager liveControlManager) {
        super(itemView, liveControlManager);
        if (chatView != null) {
            chatView.setTextSize(15);
        }
    }

    /**
     * Stores the sender for later message building and hides the SVIP badge, so a recycled row
     * that showed it for an earlier sender starts without it; showChatMessage turns it back on
     * only for noble 2 or 3 or SVIP senders.
     */
    void setUserInfo(String nickname, long sender, long level) {
        this.nickname = nickname;
        this.uid = sender;
        this.level = level;
        if (svipIcon != null) {
            svipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Invisible senders and a nobilityLevel that counts as lowest nobility hide the badge.
     * Otherwise the badge is shown only when level > 0, and at level 0 its visibility is left as
     * it was. Tapping the badge acts like tapping the message.
     */
    void updateLevel(boolean invisible, int nobilityLevel) {
        if (invisible) {
            levelView.setVisibility(View.GONE);
        } else if (!NobilityUtil.isLowestNobility(nobilityLevel)) {
            if (level > 0) {
                levelView.setVisibility(View.VISIBLE);
                levelView.setLevel(level);
                levelView.setOnClickListener(view -> onChatMessageClick());
            }
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    /**
     * When the message's invisible value counts as lowest nobility, an empty builder replaces the
     * icon prefix; buildMessageSpans then appends the name onto whichever builder was chosen.
     */
    protected SpannableBuilder buildMessageText(ChatMessage2 chat, boolean limitIconSize) {
        SpannableBuilder icons;
        // 隐身时不加前缀图标
        if (!NobilityUtil.isLowestNobility(chat.invisible)) {
            icons = buildIconPrefix(chat, liveControlManager, uid, itemView.getContext(), limitIconSize).builder;
        } else {
            icons = new SpannableBuilder();
        }

        return buildMessageSpans(chat, itemView.getContext(), nickname, icons);
    }

    /**
     * Taps on an invisible sender's comment post no user event; every other tap posts one for this
     * row.
     */
    @OnClick(R.id.chat_message)
    void onChatMessageClick() {
        if (rtmMessage != null && NobilityUtil.isLowestNobility(rtmMessage.invisible)) {
            return;
        }
        postUserEvent();
    }

    protected SpannableBuilder buildMessageSpans(ChatMessage2 chatMessage, Context context,
                                                 String nickname, @Nullable SpannableBuilder builderInner) {
        // A null message defaults to type 2, the same value showGiftMessage passes when it builds
        // its temporary message.
        int type = (chatMessage == null ? 2 : chatMessage.getType());
        boolean showVip = (chatMessage != null) && VipViewHelper.isVipLevel(chatMessage.userRole);
        boolean showSvip = (chatMessage != null) && VipViewHelper.isSvipLevel(chatMessage.userRole);
        SpannableBuilder builder;
        if (builderInner != null) {
            builder = builderInner;
        } else {
            builder = new SpannableBuilder();
        }

        // The space separates the icon prefix from the name.
        builder.appendText(" ");

        // In English locales the whole name section sits inside a bold span that is popped just
        // before returning, so the push and pop must stay paired around both branches below.
        if (LocaleUtils.isEnglish()) {
            builder.pushSpan(new StyleSpan(Typeface.BOLD));
        }

        // Invisible senders get a placeholder avatar drawable and a hidden nickname in a fixed
        // color instead of their real name.
        if (NobilityUtil.isLowestNobility(chatMessage.invisible)) {
            // 隐身
            builder.pushSpan(new DrawableSpan(context.getResources().getDrawable(NobilityUtil.getInvisibleCommentAvatarRes())));
            // The drawable span needs a character to cover, so one space is appended inside it.
            builder.appendText(" ");
            builder.popSpan();

            builder.pushSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ebb57f)));
            String name = NobilityUtil.getHiddenNickname(context, 0L);
            // Only type 61 gets ": " after the hidden name; for invisible senders showChatMessage
            // appends just a space, so the colon appears once.
            builder.appendText(type == 61 ? name + ": " : name);
            builder.popSpan();
        } else {
            // VIP and SVIP senders get a two-color gold gradient on the name; everyone else gets
            // the plain username color.
            builder.pushSpan(showSvip || showVip
                    ? new GradientTextSpan(new int[]{Color.parseColor("#fae4b6"), Color.parseColor("#d49443")}, nickname)
                    : new ForegroundColorSpan(context.getResources().getColor(R.color.message_username)));
            builder.appendText(nickname);
            builder.popSpan();
        }
        if (LocaleUtils.isEnglish()) {
            builder.popSpan();
        }
        return builder;
    }

    /**
     * Empty content returns at once and leaves the row's previous text. The temporary message
     * copies the gift sender's custom id, role, nobility and invisibility, so the prefix and name
     * are drawn as for a chat from that user.
     */
    void showGiftMessage(GiftMessage message, String content, Drawable drawable, int level, String url) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ChatMessage2 chatMessage = new ChatMessage2(2, content);
        chatMessage.customId = message.customId;
        chatMessage.userRole = message.userRole;
        chatMessage.noble = message.noble;
        chatMessage.invisible = message.invisible;
        SpannableBuilder builder = buildMessageText(chatMessage, true);
        // The rest of the line is appended and set on chatView when this subscriber receives a
        // value; the emitted resource id is passed on but not used.
        CommonUtils.subscribeInMainThread(new SimpleSubscriber(StreamingApplication.getContext()) {

            @Override
            public void onNext(Object o) {
                handleResult((Integer) o);
            }

            public void handleResult(Integer resId) {
                boolean needSpecialHandle = false;
                // Rooms of type 4 or 8 with a receiver use the multi_gift1 template: the text
                // before ##1, then the receiver nickname, then a space and the gift. With the
                // template "sent ##1 ##2", index1 is 5, so "sent " is written, then the receiver,
                // then the gift; text between and after the markers is not used.
                if (!TextUtils.isEmpty(message.receiverNick)
                        && (message.roomType == 4 || message.roomType == 8)) {
                    needSpecialHandle = true;
                    String template = StreamingApplication.getMultiLangContext()
                            .getString(R.string.multi_gift1);
                    int index1 = template.indexOf("##1");
                    int index2 = template.indexOf("##2");
                    // A missing marker (-1) or one at index 0 fails this check, and the line falls
                    // back to the plain gift text below.
                    if (index1 > 0 && index2 > 0) {
                        boolean isVideo = false;
                        //直播间类型
                        Context context = chatView.getContext();
                        if (context != null && context instanceof LiveShowActivity) {
                            LiveShowActivity activity = (LiveShowActivity) context;
                            int roomType = activity.getRoomType();
                            isVideo = 4 == roomType || 8 == roomType;
                        }

                        builder.pushSpan(new ForegroundColorSpan(chatTextColor));
                        builder.appendText(template.substring(0, index1));
                        builder.popSpan();

                        builder.pushSpan(new ForegroundColorSpan(nicknameColor));
                        builder.appendText(message.receiverNick);
                        builder.popSpan();

                        builder.pushSpan(new ForegroundColorSpan(giftColor));
                        builder.appendChar(' ');
                        if (isVideo) {
                            if (message.isAnimated) {
                                builder.appendText(content);
                            } else {
                                builder.appendText(message.getGiftItem().getDescriptionTitle(null));
                            }

                        } else {
                            builder.appendText(content);
                        }
                        builder.popSpan();
                    } else {
                        needSpecialHandle = false;
                    }
                }
                // Other room types and template failures append a space and content in the gift
                // color.
                if (!needSpecialHandle) {
                    builder.pushSpan(new ForegroundColorSpan(giftColor));
                    builder.appendChar(' ');
                    builder.appendText(content);
                    builder.popSpan();
                }
                builder.appendText(" ");
                if (drawable != null && chatView != null) {
                    // The gift image is scaled to the measured height of the content text so it
                    // lines up with the words.
                    builder.appendScaledImage(drawable, measureTextHeight(content, chatView.getPaint()), 1);
                }

                if (chatView != null) {
                    chatView.setText(builder.build());
                }
            }
        });

    }

    /**
     * Types 61 and 66 get a separator after the name: a space for noble or invisible senders, the
     * localized colon otherwise. The chat text color span pushed here also covers the body
     * appended later.
     */
    void showChatMessage(ChatMessage2 chat, int msgType, boolean hasBackground) {
        SpannableBuilder builder = buildMessageText(chat, true);
        builder.pushSpan(new ForegroundColorSpan(chatTextColor));
        if (msgType == 61 || msgType == 66) {
            if (chat.hasNoble() || NobilityUtil.isLowestNobility(chat.invisible)) {
                builder.appendText(" ");
            } else {
                builder.appendText(itemView.getContext().getString(R.string.colon));
            }
        }

        CommonUtils.subscribeInMainThread(new SimpleSubscriber(StreamingApplication.getContext()) {

            @Override
            public void onNext(Object o) {
                handleResult((Integer) o);
            }

            public void handleResult(Integer resId) {
                // Mention formatting is tried first; the plain chatContent is appended only when
                // appendMentionText returns false.
                if (!appendMentionText(chat, builder)) {
                    builder.appendText(chat.chatContent);
                }
                chatView.setText(builder.build());
                // Rows that bring their own background skip styling. Otherwise the first matching
                // case wins: invisible, high noble, SVIP, current guard of the host, magic guard,
                // then the default message background.
                if (!hasBackground) {
                    if (NobilityUtil.isLowestNobility(chat.invisible)) {
                        reactionItem.setBackgroundResource(NobilityUtil.getInvisibleCommentBgRes());
                    } else if (chat.isHighNoble()) {
                        // High nobles get 12dp top and 5dp bottom margins and 5dp padding; noble 2
                        // and 3 pick their own background, corner badge and bottom icon, and any
                        // other high-noble value keeps the current background.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) reactionItem.getLayoutParams();
                        layoutParams.topMargin = ScreenUtils.dpToPxWithAppContext(12f);
                        layoutParams.bottomMargin = ScreenUtils.dpToPxWithAppContext(5f);
                        int padding = ScreenUtils.dpToPxWithAppContext(5f);
                        reactionItem.setPadding(padding, padding, padding, padding);
                        if (chat.noble == 2) {
                            reactionItem.setBackgroundResource(R.drawable.live_message_bg_b);
                            if (svipIcon != null) {
                                svipIcon.setBackgroundResource(R.drawable.live_noble_imag_b);
                                svipIcon.setVisibility(View.VISIBLE);
                                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) svipIcon.getLayoutParams();
                                layoutParams2.rightMargin = ScreenUtils.dpToPxWithAppContext(2f);
                            }
                            if (nobilityBottomIcon != null) {
                                nobilityBottomIcon.setImageResource(R.drawable.live_noble_imag_b_2);
                                nobilityBottomIcon.setVisibility(View.VISIBLE);
                            }
                        } else if (chat.noble == 3) {
                            reactionItem.setBackgroundResource(R.drawable.live_message_bg_c);
                            if (svipIcon != null) {
                                svipIcon.setBackgroundResource(R.drawable.live_noble_imag_c);
                                svipIcon.setVisibility(View.VISIBLE);
                                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) svipIcon.getLayoutParams();
                                layoutParams2.rightMargin = ScreenUtils.dpToPxWithAppContext(2f);
                            }
                            if (nobilityBottomIcon != null) {
                                nobilityBottomIcon.setImageResource(R.drawable.live_noble_imag_c_2);
                                nobilityBottomIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (VipViewHelper.isSvipLevel(chat.userRole)) {
                        reactionItem.setBackgroundDrawable(new GradientBorderDrawable());
                        if (svipIcon != null) {
                            svipIcon.setBackgroundResource(R.drawable.svip_text_icon);
                            svipIcon.setVisibility(View.VISIBLE);
                        }
                    } else if (GuardManager.getInstance().isCurrentGuard(chat.fromUid, RtmHandler.getHostId())) {
                        // Clearing the drawable first drops a GradientBorderDrawable that an
                        // earlier SVIP bind may have left on this recycled row.
                        reactionItem.setBackgroundDrawable(null);//清除已设置样式
                        reactionItem.setBackgroundResource(R.drawable.guard_bg_msg);
                    } else if (chat.isMagicGuard) {
                        reactionItem.setBackgroundDrawable(null);//清除已设置样式
                        reactionItem.setBackgroundResource(R.drawable.bg_magicguard_message);
                    } else {
                        reactionItem.setBackgroundDrawable(null);//清除已设置样式
                        reactionItem.setBackgroundResource(R.drawable.bg_rtm_text_msg);
                    }
                }
            }
        });

    }
}
