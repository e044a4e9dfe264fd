/*
 * Gathers small mutable holder classes whose public fields carry a session id, a list position,
 * message state, a code and message, recent contacts, id lists or a user id, plus a reflective
 * factory. ImMessage and MessageBuilder2 have setters that return this, so several values can be
 * set in one chained call such as
 * ImMessage.obtain().setUuid(id).setStatus(IMConstant.STATUS_PENDING).
 */
package chat.meme.inke.im;

import chat.meme.inke.im.model.IRecentContact;

import java.util.List;

public class MessageModels {

    public static class SessionPosition {
        public String sessionId;
        public int position;
    }

    public static class SessionIdHolder {
        public String sessionId;
    }

    public static class ItemPosition {
        public String itemId;
        public int position;
    }

    public static class ImMessage {
        public String uuid;
        public int status;
        public int msgType;

        /**
         * Builds a fresh instance on each call, with status and msgType starting at zero.
         */
        public static ImMessage obtain() {
            return new ImMessage();
        }

        public ImMessage setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public ImMessage setStatus(int status) {
            this.status = status;
            return this;
        }

        public ImMessage setMsgType(int msgType) {
            this.msgType = msgType;
            return this;
        }
    }

    public static class MessageBuilder2 {
        public int code;
        public String message;
        public String type;

        public MessageBuilder2 setCode(int code) {
            this.code = code;
            return this;
        }

        public MessageBuilder2 setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public MessageBuilder2 setType(String type) {
            this.type = type;
            return this;
        }
    }

    public static class EmptyMarker {
    }

    public static class EmptyPayload {
    }

    public static class RecentContactHolder {
        // holds an IRecentContact instance
        public IRecentContact contact;
    }

    public static class RecentContactList {
        // holds a list of IRecentContact
        public List<IRecentContact> contacts;
    }

    public static class IdListHolder {
        public List<Long> ids;

        /**
         * Keeps the caller's list reference rather than a copy, so later changes to that list show
         * through ids.
         */
        public IdListHolder(List<Long> list) {
            this.ids = list;
        }

        public static IdListHolder fromIds(List<Long> list) {
            return new IdListHolder(list);
        }
    }

    public static class UserIdKey {
        public long uid;

        /**
         * Neither this class nor UserIdWrapper overrides equals or hashCode, so two holders with
         * the same uid compare by identity, not by value.
         */
        public UserIdKey(long uid) {
            this.uid = uid;
        }

        public static UserIdKey fromUid(long uid) {
            return new UserIdKey(uid);
        }
    }

    public static class UserIdWrapper {
        public long uid;

        public UserIdWrapper(long uid) {
            this.uid = uid;
        }

        public static UserIdWrapper fromUid(long uid) {
            return new UserIdWrapper(uid);
        }
    }

    /**
     * Creates an instance of the given class by reflection; returns null if that fails.
     */
    public static <EVENT> EVENT create(Class clz) {
        // Looks the class up again by name and calls its no-argument constructor. The cast is
        // unchecked, so a mismatched EVENT fails only where the caller uses the result. Any
        // failure is printed and returns null. This happens for IdListHolder, UserIdKey and
        // UserIdWrapper, because they declare only constructors that take arguments.
        EVENT event = null;
        try {
            event = (EVENT) Class.forName(clz.getName()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }
}
