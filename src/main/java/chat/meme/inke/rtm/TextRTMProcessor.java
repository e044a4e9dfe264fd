/*
 * Turns incoming RTM room messages, each a type byte plus a JSON string, into ChatMessage2 lines
 * and hands them to an Operator supplied by the owner. dispatchMessage routes on the type byte,
 * and for type 106 also on the JSON "action" field, to one handler per kind. Each handler parses
 * the JSON and applies filters such as the current stream id, the current user's uid, guest login
 * or invisibility. It then sets a display type on the ChatMessage2 and enqueues it. Stream and
 * host ids are read from RtmHandler on each call, and the room type comes from the Operator. The
 * only mutable state is the one-time welcome flag. Most handlers catch and print exceptions, so a
 * malformed payload drops that single message.
 */
package chat.meme.inke.rtm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.HotRankInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.gift.GiftDescription;
import chat.meme.inke.gift.GiftFilter;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.live.share.bean.ShareAwardInfo;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class TextRTMProcessor {
    /**
     * Read once at construction, so a later locale change does not affect gift, batch or promotion
     * texts from this instance.
     */
    private final String mLanguage;
    private final Operator operator;
    /**
     * Set once the first type-63 welcome has been shown, and never reset for the life of this
     * processor.
     */
    private boolean welcomeSent;

    TextRTMProcessor(Operator operator) {
        this.operator = operator;
        mLanguage = LocaleUtils.getLanguageCode(getContext());
    }

    /**
     * Handles the current user's own level-up, sent as type 112, separately from dispatchMessage.
     * The message is only shown when its uid equals the logged-in uid and the user is not
     * invisible. A missing nickname is taken from the stored profile.
     */
    void handleSelfLevelChange(byte type, String json) {
        if (type != (byte) 112) {
            return;
        }
        try {
            LevelChangeMessage message = JsonUtils.fromJson(json, LevelChangeMessage.class);
            long uid = LoginSession.getUid();
            if (message != null && message.getUid() == uid) {
                if (NobilityUtil.isInvisible(PersonalInfoHandler.getUserInfo().getInvisible())) {
                    return;
                }
                String nickName = message.getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                    if (userInfo != null) {
                        nickName = userInfo.getNickName();
                    }
                }
                showLevelUp(message.getUid(), nickName, message.getLevel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by type byte. Each case returns immediately, and any type not listed is dropped
     * silently.
     */
    void dispatchMessage(long streamId, byte type, String json) {
        switch (type) {
            case 61:
            case 62:
            case 63:
                handleTypedMessage(type, json);
                return;
            case 65:
                handleAgentAdded(json);
                return;
            case 101:
                handleEnterRoom(json);
                return;
            case 104:
                handleGift(json);
                return;
            // For type 106 the "action" field decides the route. optString yields "" for a missing
            // action, which falls to the default branch and dispatchAction. A JSON parse failure
            // is caught and drops the message.
            case (byte) 106:
                try {
                    switch (new JSONObject(json).optString("action")) {
                        // These actions are consumed here without producing any chat line.
                        case "hour_rank":
                        case "custom_effect":
                        case "activity_custom_ticket":
                        case "action_red_packet":
                            return;
                        // Shown only when the Operator enables share awards and the payload
                        // parses. Otherwise the message is dropped.
                        case "userShareForAward":
                            if (this.operator.isShareAwardEnable()) {
                                ShareAwardInfo shareAwardInfo = JsonUtils.fromJson(json, ShareAwardInfo.class);
                                if (shareAwardInfo != null) {
                                    handleShareAward(shareAwardInfo);
                                    return;
                                }
                                return;
                            }
                            return;
                        // Image messages keep the raw type 106 as their display type.
                        case "msg_type_image":
                            enqueueTypedMessage(json, type);
                            return;
                        default:
                            dispatchAction(streamId, json);
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case (byte) 108:
                handleViewerEnter(json);
                return;
            case (byte) 109:
                handlePromotion(json);
                return;
            case (byte) 111:
                handleShareReward(json);
                return;
            case (byte) 115:
                handleLevelChange(json);
                return;
            case (byte) 118:
            // Types 118 and 124 share one text handler.
            case (byte) 124:
                handleChatText(json);
                return;
            case (byte) 120:
                handleKickOrBan(json);
                return;
            case (byte) 121:
                handleRedEnvelopeOpen(json);
                return;
            default:
                return;
        }
    }

    /**
     * Overwrites whatever type the JSON carried with the dispatch type byte.
     */
    private void enqueueTypedMessage(String json, byte type) {
        ChatMessage2 message = JsonUtils.fromJson(json, ChatMessage2.class);
        if (message != null) {
            message.setType(type);
            this.operator.enqueueMessage(message);
        }
    }

    /**
     * Only inline-message promotions that are visible to this user and have a non-empty localized
     * description become a type-0 line. Every other case returns without output.
     */
    private void handlePromotion(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                PromotionInfo2 info = JsonUtils.fromJson(json, PromotionInfo2.class);
                if (info != null) {
                    switch (info.getPromotionType()) {
                        case TYPE_INLINE_MESSAGE:
                            if (isPromotionVisible(info)) {
                                String description = info.getDescription(this.mLanguage);
                                if (!TextUtils.isEmpty(description)) {
                                    ChatMessage2 message = new ChatMessage2(description);
                                    message.setType(0);
                                    this.operator.enqueueMessage(message);
                                    return;
                                }
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RtmHandler.getStreamFlag selects the audience: TYPE_AUDIENCE shows when it is false,
     * TYPE_STREAMER when it is true. Any applicable value not listed hides the promotion.
     */
    private boolean isPromotionVisible(PromotionInfo2 info) {
        switch (info.getApplicable()) {
            case TYPE_EVERYONE:
                return true;
            case TYPE_AUDIENCE:
                return !RtmHandler.getStreamFlag();
            case TYPE_STREAMER:
                return RtmHandler.getStreamFlag();
            default:
                return false;
        }
    }

    /**
     * Skips gifts sent by the current user. An unknown gift id gets a placeholder item and
     * triggers a reload of the host's gift list for this room type. The GiftFilter only controls
     * the main line. The batch line for count > 1 is enqueued even when the main line was
     * filtered.
     */
    private void handleGift(String json) {
        try {
            GiftMessage giftMessage = JsonUtils.fromJson(json, GiftMessage.class);
            if (giftMessage != null && giftMessage.getFromUid() != PersonalInfoHandler.getUserInfo().getUid() && json != null) {
                long giftId = giftMessage.getGiftId();
                GiftItem3 item = GiftHandler.getInstance().getGiftItem(giftId);
                if (item == null) {
                    item = GiftItem3.createMisteriousGift(giftId);
                    GiftHandler.getInstance().loadGifts(getLiveUid(), getRoomType());
                }
                // Set before the filter runs, together with the gift item assigned below.
                giftMessage.roomType = getRoomType();
                ChatMessage2 chatMessage;
                if (item.isMisteriousGift()) {
                    String senderName = giftMessage.receiverNick;
                    // For a placeholder gift the text is built from multi_gift2 with receiverNick
                    // and the diamond value, because no localized description exists.
                    chatMessage = new ChatMessage2(giftMessage.getFromUid(), giftMessage.getNickName(), giftMessage.getLevel(), getString(R.string.multi_gift2, senderName, String.valueOf(giftMessage.diamond)), giftMessage);
                    giftMessage.setGiftItem(item);
                } else {
                    GiftDescription description = item.getDescription(this.mLanguage);
                    chatMessage = new ChatMessage2(giftMessage.getFromUid(), giftMessage.getNickName(), giftMessage.getLevel(), description == null ? null : description.getAction(), giftMessage);
                    giftMessage.setGiftItem(item);
                }
                if (!new GiftFilter().isFiltered(giftMessage, false)) {
                    chatMessage.noble = giftMessage.noble;
                    chatMessage.invisible = giftMessage.invisible;
                    this.operator.enqueueMessage(chatMessage);
                }
                // For example, count 5 asks the item for its batch text for 5 in the current
                // language. An empty result adds no line.
                if (giftMessage.count > 1) {
                    String batchMessage = item.getSendBatchMessage(giftMessage.count, this.mLanguage);
                    if (!TextUtils.isEmpty(batchMessage)) {
                        ChatMessage2 msg2 = new ChatMessage2(giftMessage.getFromUid(), giftMessage.nickName, giftMessage.getLevel(), batchMessage, giftMessage);
                        msg2.pending = true;
                        this.operator.enqueueMessage(msg2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a random greeting only for entries into the current stream by users who are not
     * invisible, with display type 101.
     */
    private void handleEnterRoom(String json) {
        VipEnterMessage message = JsonUtils.fromJson(json, VipEnterMessage.class);
        if (message != null && message.getLiveId() == getStreamId() && !NobilityUtil.isInvisible(message.getInvisible())) {
            String[] comeIntoMessages = StreamingApplication.getContext().getResources().getStringArray(R.array.come_into);
            // nextInt(length) picks an index from 0 to length-1, so the come_into array must be
            // non-empty or nextInt throws.
            String m = comeIntoMessages[new Random().nextInt(comeIntoMessages.length)];
            ChatMessage2 chatMessage = new ChatMessage2(message.getUid(), message.getNickName(), message.getLevel(), message.customId, message.userRole, m);
            chatMessage.setType(101);
            chatMessage.customId = message.customId;
            chatMessage.isFirst = message.isFirst();
            chatMessage.activeBadgeId = message.activeBadgeId;
            chatMessage.noble = message.getNoble();
            chatMessage.invisible = message.getInvisible();
            this.operator.enqueueMessage(chatMessage);
        }
    }

    /**
     * Guests see no level messages. A PERFORM_LEVEL_CHANGE shows a broadcast hint for any user.
     * Any other type shows a level-up only for other users, since the user's own level-up arrives
     * through handleSelfLevelChange. A null parse result ends in the catch block.
     */
    private void handleLevelChange(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                if (!LoginSession.isGuest()) {
                    LevelChangeMessage levelChange = JsonUtils.fromJson(json, LevelChangeMessage.class);
                    String type = levelChange.getType();
                    if (LevelChangeMessage.PERFORM_LEVEL_CHANGE.equals(type)) {
                        showLevelChanged(levelChange.getNickName(), levelChange.getLevel(), levelChange.customId, levelChange.userRole);
                    } else if (LoginSession.getUid() != levelChange.getUid()) {
                        showLevelUp(levelChange.getUid(), levelChange.getNickName(), levelChange.getLevel());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A level-up line (type 1) with empty content. It is dropped, not deferred, while the Operator
     * reports a great gift showing.
     */
    private void showLevelUp(long uid, String nickName, long level) {
        ChatMessage2 message = new ChatMessage2(uid, nickName, level, "", 0, "");
        message.setType(1);
        if (!this.operator.hasGreatGiftShowing()) {
            this.operator.enqueueMessage(message);
        }
    }

    /**
     * Builds a type-4 system line with uid 0 and no sender name. The text comes from
     * broadcast_level_changed_hint formatted with the nickname and level.
     */
    private void showLevelChanged(String nickName, long level, String lidAsString, int iid) {
        ChatMessage2 message = new ChatMessage2(0L, null, 0L, lidAsString, iid, getString(R.string.broadcast_level_changed_hint, nickName, Long.valueOf(level)));
        message.setType(4);
        if (!this.operator.hasGreatGiftShowing()) {
            this.operator.enqueueMessage(message);
        }
    }

    /**
     * Kicking the current user calls onKickMeOut and adds no chat line. Kicks of others are shown
     * without a stream check, while bans are shown only for the current stream. Invisible users
     * appear under the hidden nickname. Both lines use uid -1 and type 2.
     */
    private void handleKickOrBan(String json) {
        LiveActionMessage message = JsonUtils.fromJson(json, LiveActionMessage.class);
        if (message != null) {
            String action = message.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("kickOutUser".equals(action)) {
                    if (message.getUid() == LoginSession.getUid()) {
                        this.operator.onKickMeOut();
                        return;
                    }
                    String format;
                    String nick = message.nick;
                    if (NobilityUtil.isInvisible(message.invisible)) {
                        nick = NobilityUtil.getHiddenNickname(StreamingApplication.getContext(), 0L);
                    }
                    format = String.format(getString(R.string.fmt_ticked_out), nick);
                    ChatMessage2 kickMessage = new ChatMessage2(-1L, null, 0L, message.customId, message.userRole, format);
                    kickMessage.setType(2);
                    this.operator.enqueueMessage(kickMessage);
                } else if ("banViewer".equals(action) && message.getLiveId() == getStreamId()) {
                    String nick = message.nick;
                    if (NobilityUtil.isInvisible(message.invisible)) {
                        nick = NobilityUtil.getHiddenNickname(getContext(), 0L);
                    }
                    String body = String.format(getString(R.string.fmt_banned), nick);
                    ChatMessage2 banMessage = new ChatMessage2(-1L, null, 0L, message.customId, message.userRole, body);
                    banMessage.setType(2);
                    this.operator.enqueueMessage(banMessage);
                }
            }
        }
    }

    private void handleTypedMessage(byte type, String json) {
        ChatMessage2 message = JsonUtils.fromJson(json, ChatMessage2.class);
        if (message != null) {
            // Only the first type-63 message is turned into a single welcome notice; later ones pass through.
            if (this.welcomeSent || message.getType() != 63) {
                message.setType(type);
                this.operator.enqueueMessage(message, true);
                return;
            }
            ChatMessage2 welcome = new ChatMessage2(null);
            // The welcome notice has null content and type 100001.
            welcome.setType(100001);
            this.welcomeSent = true;
            this.operator.enqueueMessage(welcome, true);
        }
    }

    /**
     * The viewer's own entry is skipped. The payload's count is carried in localTimestamp.
     */
    private void handleViewerEnter(String json) {
        if (!TextUtils.isEmpty(json)) {
            RoomUserMessage message = JsonUtils.fromJson(json, RoomUserMessage.class);
            if (message != null && message.getUid() != LoginSession.getUid()) {
                ChatMessage2 chatMessage = new ChatMessage2(message.getUid(), message.getNickName(), message.getLevel(), message.customId, message.userRole, "");
                chatMessage.invisible = message.invisible;
                chatMessage.localTimestamp = message.count;
                chatMessage.setType(108);
                chatMessage.activeBadgeId = message.activeBadgeId;
                this.operator.enqueueMessage(chatMessage);
            }
        }
    }

    /**
     * Only the "openRedEnvelope" action is shown. The pool id goes into the content slot of the
     * type-121 line.
     */
    private void handleRedEnvelopeOpen(String json) {
        RtmEventMessage message = JsonUtils.fromJson(json, RtmEventMessage.class);
        if (message != null && "openRedEnvelope".equals(message.getAction())) {
            ChatMessage2 chatMessage = new ChatMessage2(message.getUid(), message.getNickName(), message.getLevel(), message.customId, message.userRole, message.getPoolId());
            chatMessage.setType(121);
            chatMessage.invisible = message.invisible;
            this.operator.enqueueMessage(chatMessage);
        }
    }

    /**
     * Only "shareReward" rewards are shown. The mcoin amount is carried in localTimestamp and the
     * share network on the message.
     */
    private void handleShareReward(String json) {
        try {
            RewardMessage rewardMessage = JsonUtils.fromJson(json, RewardMessage.class);
            if (rewardMessage != null) {
                if ("shareReward".equals(rewardMessage.getRewardType())) {
                    ChatMessage2 chatMessage = new ChatMessage2(rewardMessage.getUid(), rewardMessage.getNick(), rewardMessage.getLevel(), rewardMessage.customId, rewardMessage.userRole, "");
                    chatMessage.setSocialNetwork(rewardMessage.getShareType());
                    chatMessage.setLocalTimestamp(rewardMessage.getMcoin());
                    chatMessage.setType(111);
                    this.operator.enqueueMessage(chatMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new ChatMessage2 from the content, copies the sender fields across and enqueues it
     * with the true flag. For example, propId 2 gives type 66, while propId 4 is dropped.
     */
    private void handleChatText(String json) {
        if (!TextUtils.isEmpty(json)) {
            ChatMessage chat = JsonUtils.fromJson(json, ChatMessage.class);
            if (chat == null) {
                return;
            }
            ChatMessage2 chatMessage2 = new ChatMessage2(chat.content);
            // Only props 1, 2 and 3 are shown; 1 and 3 share a display type.
            if (chat.propId == 1L || chat.propId == 2L || chat.propId == 3L) {
                if (chat.propId == 1L) {
                    chatMessage2.setType(61);
                } else if (chat.propId == 3L) {
                    chatMessage2.setType(61);
                } else {
                    chatMessage2.setType(66);
                }
                chatMessage2.activeBadgeId = chat.activeBadgeId;
                chatMessage2.fromUid = chat.fromUid;
                chatMessage2.fromURank = chat.level;
                chatMessage2.fromUName = chat.nickname;
                chatMessage2.invisible = chat.invisible;
                chatMessage2.portraitUrl = chat.portraitUrl;
                this.operator.enqueueMessage(chatMessage2, true);
            }
        }
    }

    /**
     * Only the "add" action produces a line: a type-2 system message with uid -1, formatted from
     * fmt_set_agent and the nickname.
     */
    private void handleAgentAdded(String json) {
        try {
            AgentChangedInfo info = AgentChangedInfo.fromJson(json);
            if (info != null) {
                if ("add".equals(info.action)) {
                    String msg = String.format(getString(R.string.fmt_set_agent), info.nick);
                    ChatMessage2 chatMessage2 = new ChatMessage2(-1L, null, 0L, info.customId, info.userRole, msg);
                    chatMessage2.setType(2);
                    this.operator.enqueueMessage(chatMessage2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the message's streamId equals RtmHandler's current stream id. The JSON is
     * parsed twice: once into RtmEventMessage to read the action, and once as a JSONObject for raw
     * fields. JSONExceptions from the guard and accept handlers are caught here, and unknown
     * actions are ignored.
     */
    private void dispatchAction(long streamId, String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                RtmEventMessage rtmEventMessage = JsonUtils.fromJson(json, RtmEventMessage.class);
                if (rtmEventMessage != null && streamId == RtmHandler.getCurrentStreamId()) {
                    String action = rtmEventMessage.getAction();
                    JSONObject jsonObject = new JSONObject(json);
                    if ("userGuard".equals(action)) {
                        handleGuardEvent(jsonObject);
                    } else if ("chat".equals(action) || "video".equals(action)) {
                        handleGroupAccept(jsonObject);
                    } else if ("receive".equals(action)) {
                        handleRedEnvelopeGrab(rtmEventMessage);
                    } else if ("hot_rank".equals(action)) {
                        handleHotRankDown(rtmEventMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored unless the award is for the current stream. It enqueues a type-2 comment first,
     * chosen by awardType (1 gives sharet_news, anything else sharet_wish), then a type-100006
     * refresh line, in that order.
     */
    private void handleShareAward(ShareAwardInfo shareAward) {
        if (shareAward.getStreamId() == getStreamId()) {
            String nick = shareAward.getNickName();
            if (NobilityUtil.isInvisible(shareAward.invisible)) {
                nick = NobilityUtil.getHiddenNickname(StreamingApplication.getContext(), 0L);
            }
            int resId;
            if (shareAward.getAwardType() == 1) {
                resId = R.string.sharet_news;
            } else {
                resId = R.string.sharet_wish;
            }
            ChatMessage2 commentMessage = new ChatMessage2(String.format(getString(resId), nick, String.valueOf(shareAward.getAwardAmount())));
            commentMessage.setType(2);
            ChatMessage2 refreshMessage = new ChatMessage2(getString(R.string.sharet_new2));
            refreshMessage.setType(100006);
            this.operator.enqueueMessage(commentMessage);
            this.operator.enqueueMessage(refreshMessage);
        }
    }

    private void handleHotRankDown(RtmEventMessage rtmEventMessage) {
        if (rtmEventMessage != null) {
            HotRankInfo hotRankInfo = rtmEventMessage.getHotData();
            if (hotRankInfo != null && "down".equals(rtmEventMessage.getType())) {
                // Names longer than 8 characters keep their first 7 and gain "...". For example,
                // "abcdefghij" becomes "abcdefg...", while an 8-character name stays whole. This
                // changes the HotRankInfo object itself.
                if (hotRankInfo.nickname != null && hotRankInfo.nickname.length() > 8) {
                    hotRankInfo.nickname = hotRankInfo.nickname.substring(0, 7).concat("...");
                }
                String rankNum = hotRankInfo.convertRankNumToStr(getContext());
                // rankNum fills two format arguments of hot_rank_down. The line gets type -100.
                ChatMessage2 hotRankDown = new ChatMessage2(String.format(getString(R.string.hot_rank_down), hotRankInfo.nickname, rankNum, rankNum));
                hotRankDown.setType(-100);
                this.operator.enqueueMessage(hotRankDown);
            }
        }
    }

    /**
     * Only MCOIN, VCURRENCY and EXPERIENCE produce a line. A null or other code shows nothing. The
     * amount is carried in localTimestamp.
     */
    private void handleRedEnvelopeGrab(RtmEventMessage rtmEventMessage) {
        GrabRedEnvelopeInfo.ResultCode resultCode = rtmEventMessage.getResultCode();
        String resultText = null;
        if (resultCode != null) {
            // Other ResultCode values leave resultText null, so no line is added.
            switch (resultCode) {
                case MCOIN:
                    resultText = getString(R.string.m_coin);
                    break;
                case VCURRENCY:
                    resultText = getString(R.string.wish);
                    break;
                case EXPERIENCE:
                    resultText = getString(R.string.experience_txt);
                    break;
            }
        }
        if (resultText != null) {
            ChatMessage2 grabRedEnvelope = new ChatMessage2(rtmEventMessage.getUid(), rtmEventMessage.getNickName(), rtmEventMessage.getLevel(), rtmEventMessage.customId, rtmEventMessage.userRole, resultText);
            grabRedEnvelope.localTimestamp = rtmEventMessage.getAmount();
            grabRedEnvelope.customId = rtmEventMessage.customId;
            grabRedEnvelope.setType(106);
            this.operator.enqueueMessage(grabRedEnvelope);
        }
    }

    /**
     * Only in group chat or group video rooms, and only when "operate" is "accept". getString
     * throws JSONException when "operate" or "nick" is missing, and that is caught in
     * dispatchAction.
     */
    private void handleGroupAccept(JSONObject jsonObject) throws JSONException {
        if (isGroupChatRoom() || isGroupVideoRoom()) {
            if ("accept".equals(jsonObject.getString("operate"))) {
                String nick = jsonObject.getString("nick");
                ChatMessage2 acceptMessage = new ChatMessage2(2, StreamingApplication.getContext().getString(R.string.multi_select, nick));
                this.operator.enqueueMessage(acceptMessage);
            }
        }
    }

    @SuppressLint({"StringFormatInvalid"})
    private void handleGuardEvent(JSONObject jsonObject) throws JSONException {
        String format;
        if (jsonObject.getLong("perform") == RtmHandler.getHostId()) {
            String nick = jsonObject.getString("nick");
            int invisible = jsonObject.optInt("invisible");
            boolean isTakeOver = jsonObject.optLong("preGuardUid", 0L) == LoginSession.getUid();
            if (NobilityUtil.isInvisible(invisible)) {
                nick = NobilityUtil.getHiddenNickname(StreamingApplication.getContext(), jsonObject.getLong("guardUid"));
            }
            if (isTakeOver) {
                format = StreamingApplication.getContext().getString(R.string.guardian_commentreplaced);
            } else {
                format = StreamingApplication.getContext().getString(R.string.guardian_comment);
            }
            format = String.format(format, new Object[]{nick});
            this.operator.enqueueMessage(new ChatMessage2(2, format));
        }
    }

    private String getString(@StringRes int resId) {
        return StreamingApplication.getContext().getString(resId);
    }

    /**
     * The variadic overload passes formatArgs to Context.getString, which formats the resource.
     * The single-argument overload returns the raw text.
     */
    private final String getString(@StringRes int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    private Context getContext() {
        return StreamingApplication.getContext();
    }

    /**
     * Read from RtmHandler on every call rather than cached, so the filters always compare against
     * the stream currently set there.
     */
    private long getStreamId() {
        return RtmHandler.getCurrentStreamId();
    }

    private long getLiveUid() {
        return RtmHandler.getHostId();
    }

    private int getRoomType() {
        return this.operator.getRoomType();
    }

    /**
     * Room-type codes as used here: 4 or 8 mean group chat, 32 means group video, 128 means radio.
     */
    public boolean isGroupChatRoom() {
        int roomType = getRoomType();
        return 4 == roomType || 8 == roomType;
    }

    public boolean isGroupVideoRoom() {
        return 32 == getRoomType();
    }

    public boolean isRadioRoom() {
        return getRoomType() == 128;
    }


    /**
     * Implemented by the owner. It receives every built message and supplies the state this class
     * cannot hold itself: whether a great gift is showing, whether share awards are enabled, the
     * room type, and the handling of being kicked out. The boolean enqueueMessage overload is
     * called with true for typed and chat-text messages.
     */
    public interface Operator {
        void enqueueMessage(ChatMessage2 chatMessage2);

        void enqueueMessage(ChatMessage2 chatMessage2, boolean z);

        boolean hasGreatGiftShowing();

        boolean isShareAwardEnable();

        void onKickMeOut();

        int getRoomType();

    }
}
