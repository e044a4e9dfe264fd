/*
 * Reports PK analytics events through TraceUtils, each tagged with the current stream id from
 * RtmHandler.
 */
package chat.meme.inke.pk;

import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.utils.TraceUtils;

public class PKTracker {

    public static void trackPkClick() {
    TraceUtils.traceCustomEvent("pk_click", 0l, RtmHandler.getCurrentStreamId(), "","", 0,"");
    }

    public static void trackRandomKind() {
        TraceUtils.traceCustomEvent("pk_kind", 0l, RtmHandler.getCurrentStreamId(), "random","", 0,"");
    }

    public static void trackFriendKind() {
        TraceUtils.traceCustomEvent("pk_kind", 0l, RtmHandler.getCurrentStreamId(), "friend","", 0,"");
    }

    /**
     * Records the refused user's uid and always labels the refusal with the "friend" kind.
     */
    public static void trackRefuse(long uid) {
        TraceUtils.traceCustomEvent("pk_refuse", uid, RtmHandler.getCurrentStreamId(), "friend", "",0, "");
    }

    public static void trackFriendChoose(long uid ) {
        TraceUtils.traceCustomEvent("pk_friend_choose", uid, RtmHandler.getCurrentStreamId(), "", "",0, "");
    }

    /**
     * Maps the flag to "open" or "close" in the event's third field.
     */
    public static void trackFriendSet(boolean opened) {
        TraceUtils.traceCustomEvent("pk_friend_set", 0l, RtmHandler.getCurrentStreamId(), opened ? "open" : "close", "",0, "");
    }
}
