/*
 * Holds the room server's answer to the change and refresh calls, filled through setters named
 * after the JSON keys, with @Keep stopping code shrinkers from removing or renaming them. Beside
 * the result code, the refresh value and the joined room ids, it carries three lists: streams to
 * play, targets to push to, and stream events to inject. SigCmd and StreamEventCmd are nested
 * holders for signalling and stream events. Any field whose setter is never called keeps its Java
 * default: 0 for ints and null for lists, strings and objects.
 */
package com.ixnefen.pi_iroom.data;

import android.support.annotation.Keep;

import com.ixnefen.pi_iroom.core.PIiRoomMessage;

import java.util.List;

/**
 * Answer of the room server's change and refresh calls.
 */
@Keep
public class ChangeRefreshResult {
    /**
     * Result code exactly as the server sent it; this class does not interpret it.
     */
    private int rs_result;
    private int refresh;
    /**
     * Room ids the server reports the user as joined to; null if never set.
     */
    private List<Long> joined_rooms;
    /**
     * Signalling to deliver; null when the answer carries none.
     */
    private SigCmd sigcmd;
    /**
     * Application data kept as an opaque string and never parsed here.
     */
    private String app_private_data;
    /**
     * Each entry is one stream to play; PlayTarget.isValid and isValidAfterRefined decide which
     * entries are usable.
     */
    private List<PlayTarget> play_targets;
    /**
     * Push destinations; each is accepted only if PushTarget.isValid finds a URL.
     */
    private List<PushTarget> push_targets;
    /**
     * Events to inject, grouped per room and slot.
     */
    private List<StreamEventCmd> stream_event_cmd;

    public int getRs_result() {
        return rs_result;
    }

    public void setRs_result(int rs_result) {
        this.rs_result = rs_result;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public List<Long> getJoined_rooms() {
        return joined_rooms;
    }

    public void setJoined_rooms(List<Long> joined_rooms) {
        this.joined_rooms = joined_rooms;
    }

    public SigCmd getSigcmd() {
        return sigcmd;
    }

    public void setSigcmd(SigCmd sigcmd) {
        this.sigcmd = sigcmd;
    }

    public String getApp_private_data() {
        return app_private_data;
    }

    public void setApp_private_data(String app_private_data) {
        this.app_private_data = app_private_data;
    }

    public List<PlayTarget> getPlay_targets() {
        return play_targets;
    }

    public void setPlay_targets(List<PlayTarget> play_targets) {
        this.play_targets = play_targets;
    }

    public List<PushTarget> getPush_targets() {
        return push_targets;
    }

    public void setPush_targets(List<PushTarget> push_targets) {
        this.push_targets = push_targets;
    }

    public List<StreamEventCmd> getStream_event_cmd() {
        return stream_event_cmd;
    }

    public void setStream_event_cmd(List<StreamEventCmd> stream_event_cmd) {
        this.stream_event_cmd = stream_event_cmd;
    }

    /**
     * Signalling messages: a common message, and per destination room a broadcast message or
     * messages per user.
     */
    @Keep
    public static class SigCmd {
        /**
         * One message meant for every destination, apart from the per-room ones.
         */
        private PIiRoomMessage cmsg;
        /**
         * One entry per addressed room; null when no room-specific messages exist.
         */
        private List<Dst> dst;

        public PIiRoomMessage getCmsg() {
            return cmsg;
        }

        public void setCmsg(PIiRoomMessage cmsg) {
            this.cmsg = cmsg;
        }

        public List<Dst> getDst() {
            return dst;
        }

        public void setDst(List<Dst> dst) {
            this.dst = dst;
        }

        @Keep
        public static class Dst {
            /**
             * Room that bc and uc are addressed to.
             */
            private long rid;
            /**
             * Message for everyone in room rid; may be null when only individual users are
             * addressed.
             */
            private PIiRoomMessage bc;
            /**
             * Messages for single users of room rid, each paired with its uid.
             */
            private List<Uc> uc;

            public long getRid() {
                return rid;
            }

            public void setRid(long rid) {
                this.rid = rid;
            }

            public PIiRoomMessage getBc() {
                return bc;
            }

            public void setBc(PIiRoomMessage bc) {
                this.bc = bc;
            }

            public List<Uc> getUc() {
                return uc;
            }

            public void setUc(List<Uc> uc) {
                this.uc = uc;
            }

            @Keep
            public static class Uc {
                /**
                 * User the paired message goes to.
                 */
                private String uid;
                private PIiRoomMessage msg;

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public PIiRoomMessage getMsg() {
                    return msg;
                }

                public void setMsg(PIiRoomMessage msg) {
                    this.msg = msg;
                }

            }
        }

        @Override
        public String toString() {
            return "SigCmd{cmsg=" + cmsg + ", dst=" + dst + "}";
        }
    }

    /**
     * Stream events the pusher sends into its stream.
     */
    @Keep
    public static class StreamEventCmd {
        /**
         * Room and slot identify which pushed stream the events belong to.
         */
        private long rid;
        private int slot;
        private List<Event> events;

        public long getRid() {
            return rid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public List<Event> getEvents() {
            return events;
        }

        public void setEvents(List<Event> events) {
            this.events = events;
        }

        /**
         * One interactive event, posted into the stream as it is.
         */
        @Keep
        public static class Event {
            /**
             * Event payload kept as a raw string.
             */
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            @Override
            public String toString() {
                // Returns the bare content, so a list of events prints as its payloads, with
                // "null" for an unset one.
                return content;
            }
        }

        @Override
        public String toString() {
            return "StreamEventCmd{rid=" + rid + ", slot=" + slot + ", events=" + events + "}";
        }
    }
}
