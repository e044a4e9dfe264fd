/*
 * Adapts a NIM RecentContact to the app's IRecentContact for the conversation list. The
 * constructor does the heavy work up front: it wraps the type, status and session enums and masks
 * sensitive words in the preview text. It also fetches the latest message by id with a blocking
 * SDK query, so later getters can read that message's remote extension. Nick, avatar, levels and
 * user type come from that extension rather than from the contact, and getContent turns the type
 * into localized preview text. With a null contact the wrappers stay null and most getters return
 * fallback values.
 */
package chat.meme.inke.im.mdouleImpl;

import app.log.Logger2;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.model.IMsgStatus;
import chat.meme.inke.im.model.IMsgType;
import chat.meme.inke.im.model.IRecentContact;
import chat.meme.inke.im.model.ISessionType;
import chat.meme.inke.manager.SensitiveWordManager;
import chat.meme.inke.schema.Gender;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NIMRecentContact extends IRecentContact<RecentContact> {

    private boolean isSensitiveWord = false;
    /**
     * Masked preview text, set only when the constructor found a sensitive word. getContent
     * returns it instead of the raw text for text messages.
     */
    private String sensitiveProcessedWord;

    public static final int INVALID = -1;

    /**
     * Last remote extension seen by getRemoteExtension. It is kept when the message or its
     * extension is missing on a later call, and stays null if none was ever found.
     */
    Map<String, Object> remoteMap;

    private IMsgType iMsgType;
    private IMsgStatus iMsgStatus;
    private ISessionType iSessionType;
    /**
     * Latest message of the conversation, or null when the contact is null or the uuid query
     * returns nothing. Getters backed by the extension fall back to defaults when it is null.
     */
    private IMessageContent imMessage;

    public NIMRecentContact(RecentContact module) {
        super(module);
        // With a null contact the constructor stops here, leaving every wrapper and imMessage
        // null.
        if (getModule() == null) return;
        iMsgType = new NIMMsgType(getModule().getMsgType());
        iMsgStatus = new NIMStatusType(getModule().getMsgStatus());
        iSessionType = new NIMSessionType(getModule().getSessionType());

        // Detection runs once against the content at construction time, so getContent serves the
        // masked text computed here.
        isSensitiveWord = SensitiveWordManager.getInstance().containsSensitive(getModule().getContent());
        if (isSensitiveWord) {
            sensitiveProcessedWord = SensitiveWordManager.getInstance().maskSensitive(getModule().getContent());
        }

        List<String> recentIdList = new ArrayList<>(1);
        recentIdList.add(this.getRecentMessageId());
        // queryMessageListByUuidBlock is the SDK's blocking lookup, so constructing this object
        // waits for the query to finish. Only the first returned message is used.
        List<IMMessage> queryList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(recentIdList);
        if (queryList != null && !queryList.isEmpty()) {
            this.imMessage = new NIMMessageContent(queryList.get(0));
        }

    }

    /**
     * ********************** RecentContact **********************
     */

    @Override
    public String getContactId() {
        if (getModule() != null)
            return getModule().getContactId();
        return "";
    }

    /**
     * 获取from account
     */
    @Override
    public String getFromAccount() {
        // Any throwable while reading the account is logged and turned into an empty string.
        return getSafe(new SafeSupplier<String>() {
            @Override
            public String call() {
                return fetchFromAccount();
            }
        }, "");
    }

    String fetchFromAccount() {
        String res = "";
        if (getModule() != null)
            res = getModule().getFromAccount();

        return res;
    }

    @Override
    public String getFromNick() {
        // Returns null when the key is absent from an existing map, and an empty string only when
        // there is no remote extension at all.
        return getRemoteExtension() != null ? (String) getRemoteExtension().get("name") : "";
    }

    @Override
    public String getAvatar() {
        return getRemoteExtension() != null ? (String) getRemoteExtension().get("portrait") : "";
    }

    @Override
    public int getPerformLevel() {
        Map<String, Object> ext = getRemoteExtension();
        // Level values are unboxed as Integers. An absent key or no extension gives 0.
        return ext != null && ext.get("performLevel") != null ? (int) ext.get("performLevel") : 0;
    }

    @Override
    public int getLevel() {
        Map<String, Object> ext = getRemoteExtension();
        return ext != null && ext.get("level") != null ? (int) ext.get("level") : 0;
    }

    @Override
    public Gender getGender() {
        Map<String, Object> ext = getRemoteExtension();
        return Gender.getGenderFromIndex(ext != null && ext.get("level") != null ? (int) ext.get("level") : 0);
    }

    @Override
    public ISessionType getSessionType() {
        return iSessionType;
    }

    /**
     * 获取最近一条消息的id
     */
    @Override
    public String getRecentMessageId() {
        if (getModule() != null)
            return getModule().getRecentMessageId();
        return "";
    }

    @Override
    public IMsgType getMsgType() {
        return iMsgType;
    }

    @Override
    public IMsgStatus getMsgStatus() {
        return iMsgStatus;
    }

    @Override
    public void setMsgStatus(int status) {
        if (getModule() != null) {
            getModule().setMsgStatus(MsgStatusEnum.statusOfValue(status));
            // The status wrapper is rebuilt from the contact so that getMsgStatus reflects the
            // value just set.
            iMsgStatus = new NIMStatusType(getModule().getMsgStatus());
        }
    }

    /**
     * 获取消息未读数
     *
     * @return 未读数
     */
    @Override
    public int getUnreadCount() {
        if (getModule() != null)
            return getModule().getUnreadCount();
        return -1;
    }

    /**
     * 获取消息内容描述
     */
    @Override
    public String getContent() {
        // The preview is chosen by type. An image gives a bracketed localized label, and text
        // gives the masked or raw content. A custom message uses the row type of the wrapped
        // message. Anything else, text with a null contact, or a custom message matching no branch
        // gives the bracketed unknown label.
        if (getMsgType() != null) {
            int msgType = getMsgType().getTypeValue();

            if (msgType == MsgTypeEnum.image.getValue()) {
                return String.format("[%s]", StreamingApplication.getMultiLangContext().getString(R.string.msg_type_image));
            }

            if (msgType == MsgTypeEnum.text.getValue()) {
                if (isSensitiveWord) {
                    return sensitiveProcessedWord;
                }
                if (getModule() != null) {
                    return getModule().getContent();
                }
            } else if(iMsgType != null && iMsgType.getTypeValue() == IMsgType.custom
                    && getMessage() != null) {
                IMessageContent imc = getMessage();
                // Rows 5 and 6 come from the local blocked-notice extension in NIMMessageContent,
                // and 10 and 11 mark a SuperUserAttachment. For 10 and 11, the nested message's
                // content is shown when present.
                int itype = imc.getMessageUiContentType();
                if (itype == 5) {
                    return StreamingApplication.getMultiLangContext().getString(R.string.blocked_long_tip);
                } else if(itype == 6) {
                    return StreamingApplication.getMultiLangContext().getString(R.string.unblocked_tip);
                } else if((itype == 10
                        || itype == 11)
                        && imc.getMessageAttachment() instanceof SuperUserAttachment) {
                    SuperUserAttachment sua = (SuperUserAttachment) imc.getMessageAttachment();
                    if (sua.getMessage() != null) {
                        return sua.getMessage().getContent();
                    }
                }

            }
        }

        return String.format("[%s]", StreamingApplication.getMultiLangContext().getString(R.string.msg_type_unknown));
    }

    @Override
    public long getTime() {
        if (getModule() != null)
            return getModule().getTime();
        return 0L;
    }

    /**
     * 获取消息 IMMessage
     */
    @Override
    public IMessageContent getMessage() {
        return imMessage;
    }

    /**
     * 获得聊天关系
     */
    @Override
    public int getRelationShip() {
        // Worked example: for a user of type 0 whose latest message carries nearby_greet, the
        // result is 3 even if the user is followed. Otherwise following gives 1 and not following
        // gives 0, while userType 1 gives 2. The contact id must be numeric here, since
        // Long.valueOf throws on anything else.
        if (getUserType() == 0) {
            if (getMessage() != null && getMessage().getRemoteExtension() != null
                    && getMessage().getRemoteExtension().containsKey("nearby_greet")) {
                return 3;
            } else if (PersonalInfoHandler.isFollowed(Long.valueOf(this.getContactId()))) {
                return 1;
            } else {
                return 0;
            }
        } else if (getUserType() == 1) {
            return 2;
        }
        return -1;
    }

    /**
     * 获得用户类别
     *
     * @return 用户类别
     */
    @Override
    public int getUserType() {
        if (getRemoteExtension() != null) {
            String userType = "userType";
            Object userTypeObj = getRemoteExtension().get(userType);
            // Only an Integer value of exactly 1 counts. A missing key, any other number, or a
            // Long holding 1 all give 0.
            if (userTypeObj instanceof Integer && (int) userTypeObj == 1) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 设置最近联系人标签
     */
    @Override
    public void setTag(long tag) {
        if (getModule() != null)
            getModule().setTag(tag);
    }

    @Override
    public long getTag() {
        if (getModule() != null)
            return getModule().getTag();
        return -1L;
    }

    /**
     * 获取扩展字段
     */
    @Override
    public Map<String, Object> getExtension() {
        if (getModule() != null)
            return getModule().getExtension();
        return null;
    }

    /**
     * 获取远端字段
     *
     * @return IMMessage 是空的则返回空
     */
    @Override
    public Map<String, Object> getRemoteExtension() {
        // The cached map is refreshed only when both the message and its extension are non-null.
        // Otherwise the previous cache, possibly null, is returned.
        if (getMessage() != null && getMessage().getRemoteExtension() != null) {
            doSafe(new SafeRunnable() {
                @Override
                public void call() {
                    remoteMap = getMessage().getRemoteExtension();
                }
            });
        }
        return remoteMap;
    }

    /**
     * 设置扩展字段
     */
    @Override
    public void setExtension(Map<String, Object> extension) {
        // Requires a non-null contact, because the call goes straight to getModule() without a
        // check.
        getModule().setExtension(extension);
    }

    /**
     * Runs the block and logs any Throwable, errors included, instead of propagating it.
     */
    public void doSafe(SafeRunnable runnable) {
        try {
            runnable.call();
        } catch (Throwable e) {
            Logger2.logException(e, "%s ,doSafe exception", "MEME-IM");
        }
    }

    /**
     * Returns the supplier's result cast to the caller's type, or defaultValue after logging if
     * the supplier throws. The cast is unchecked, so a mismatched type surfaces at the caller.
     */
    public <E> E getSafe(SafeSupplier supplier, E defaultValue) {
        try {
            return (E) supplier.call();
        } catch (Throwable e) {
            Logger2.logException(e, "%s ,getSafe exception", "MEME-IM");
            return defaultValue;
        }
    }

    /**
     * Both helpers are inner, non-static classes, so each instance holds a reference to its
     * enclosing contact.
     */
    public abstract class SafeRunnable<T> {
        public abstract void call();
    }

    public abstract class SafeSupplier<T> {
        public abstract T call();
    }

    @Override
    public String toString() {
        // Debug dump as JSON. A failure while collecting fields is logged, and whatever fields
        // were added before it are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("contactId", getContactId());
            json.put("fromAccount", getFromAccount());
            json.put("fromNick", getFromNick());
            if (iMsgType != null) {
                json.put("msgType", getMsgType());
            } else {
                json.put("msgType", "null");
            }
            if (iMsgStatus != null) {
                json.put("msgStatus", getMsgStatus());
            } else {
                json.put("msgStatus", "null");
            }
            json.put("content", getContent());
            json.put("unreadCount", getUnreadCount());
            json.put("time", getTime());
            json.put("recentMessageId", getRecentMessageId());
            json.put("tag", getTag());
            json.put("userType", getUserType());
            json.put("relation", getRelationShip());

            if (getMessage() != null) {
                Map<String, Object> map = getMessage().getRemoteExtension();
                try {
                    map = getMessage().getRemoteExtension();
                } catch (Exception e) {
                    Logger2.logException(e, "getRemoteExtension error");
                }
                if (map != null) {
                    json.put("remoteMap", map.toString());
                } else {
                    json.put("remoteMap", "remoteMap null");
                }

            } else {
                json.put("remoteMap", "IMessage null");
            }
        } catch (Throwable e) {
            Logger2.logException(e, "%s NIMRecentContact toString error", "MEME-IM");
        }

        return json.toString();
    }
}
