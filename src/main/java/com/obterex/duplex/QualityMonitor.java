/*
 * Records the timing of one connection's calls, selector rounds and IO events, infers from them
 * whether the connection or its event loop is misbehaving, and renders everything as a JSON
 * report. Calls are tracked from startCallWithTimeout to endCall through a map keyed by sequence
 * id, and unfinished ones stay in that map. beginSelect and endSelect bracket each selector round;
 * endSelect opens an Event that the next beginSelect closes, and addIo and finishIo record IO
 * inside it. checkHealth sets the flags and the reference time that toJson reads, so it needs to
 * run before toJson. The ping, selector and authed-selector counters and the enabled flag are
 * static and shared by every instance.
 */
package com.obterex.duplex;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QualityMonitor {
    /**
     * Static, so it switches selector and event tracking, and the detailed report sections, for
     * every instance at once.
     */
    public static void setEnabled(boolean ok) {
        enabled = ok;
    }

    /**
     * selectorSeq restarts at -1 because SelectorRound pre-increments it, so the first round gets
     * seq 0; pings likewise start again at 1.
     */
    public static synchronized void resetCounters() {
        pingSeq = 0;
        selectorSeq = -1;
        authSelectorSeq = 0;
    }

    public QualityMonitor() {
    }

    /**
     * Uses a 5000 ms threshold, so a call that ends later than that is counted as timed out.
     */
    public void startCall(String fname, long seq) {
        startCallWithTimeout(fname, seq, 5000);
    }

    public synchronized void startCallWithTimeout(String fname, long seq, long timeout) {
        // A zero timeout falls back to the same 5000 ms default as startCall.
        if (timeout == 0)
            timeout = 5000;

        // beginTime keeps the start of the first call, the base for rtmDuring in the report.
        if (this.beginTime == 0)
            this.beginTime = System.currentTimeMillis();
        PendingCall pc = new PendingCall(fname, timeout);
        // A repeated sequence id replaces the earlier entry, which can then no longer be ended or
        // reported.
        pendingCalls.put(seq, pc);

        // Only these lifecycle calls move latestAction here; recordAction moves it for any name.
        if (fname.equals("auth") || fname.equals("bye") || (fname.equals("kickout") || fname.equals("close"))) {
            this.latestAction = fname;
        }

        // Only pings get a sequence number of their own, and other calls keep seq 0. The counter
        // is static, hence the lock on the class rather than on this instance.
        if (fname.equals("p")) {
            synchronized (QualityMonitor.class) {
                pc.seq = ++pingSeq;
            }

            // Building the record advances lastPingTime, so every ping counts toward the gap, but
            // only slow ones are kept. Example: a previous ping at 10000 ms and this one at 15300
            // ms give a gap of 5300, over the 5200 limit; the history then keeps the latest 20 by
            // dropping the oldest.
            PingRecord ping = new PingRecord(pc.seq, pc.startTime);
            if (ping.isSlow()) {
                pingHistory.add(ping);
                if (pingHistory.size() > maxPingHistory) {
                    pingHistory.remove(0);
                }
            }
        }
    }

    public synchronized void endCall(long seq, boolean succ, boolean isKeyAction) {
        // An unknown or already ended sequence id is ignored, so ending a call twice has no
        // effect.
        PendingCall pc = pendingCalls.get(seq);
        if (pc == null)
            return;

        pendingCalls.remove(seq);

        long tm = System.currentTimeMillis();
        long cost = tm - pc.startTime;

        KeyAction ka = new KeyAction(pc, tm, succ);
        // A call fails by erroring or by exceeding its threshold. Example: threshold 5000, cost
        // 6000 and success counts as failed and as timed out; cost 100 with failure counts as
        // failed only. failedActions keeps the latest 20, while failedCount keeps the total.
        if (cost > pc.threshold || !succ) {
            failedActions.add(ka);
            this.failedCount++;
            if (failedActions.size() > this.maxFailedHistory)
                failedActions.remove(0);

            if (cost > pc.threshold)
                this.timeoutCount++;
        }

        if (isKeyAction) {
            keyActions.add(ka);
        }

        // Only the first successful auth sets authTime, so later auths do not move the base of
        // sessionDuring and fromAuth.
        if (!this.authed && pc.name.equals("auth") && succ) {
            this.authed = true;
            this.authTime = System.currentTimeMillis();
        }
    }

    public synchronized void recordAction(String action) {
        // Logs an action that has no pending call; it is stored as succeeded with zero cost.
        KeyAction ka = new KeyAction(action);
        keyActions.add(ka);

        this.latestAction = action;
    }

    public synchronized void beginSelect(long maxWaitTime) {
        if (!enabled)
            return;

        // Closes the event opened by the previous endSelect, so its cost spans the gap between two
        // selector rounds; it is kept only if it took over 2000 ms.
        if (currentEvent != null) {
            currentEvent.done();
            if (currentEvent.isSlow()) {
                slowEvents.add(currentEvent);
            }
        }

        currentSelector = new SelectorRound(maxWaitTime);
    }

    public synchronized void endSelect() {
        // There is nothing to finish until beginSelect has created a round.
        if (currentSelector == null)
            return;

        currentSelector.finish();
        selectorHistory.add(currentSelector);
        if (selectorHistory.size() > maxSelectorHistory) {
            selectorHistory.remove(0);
        }

        // A round is slow when it took over 5000 ms or overran its own wait by more than 200 ms.
        // Example: maxWait 1000 and cost 1300 is slow by the second test.
        if (currentSelector.cost > 5000 || (currentSelector.cost > currentSelector.maxWait + 200)) {
            slowSelectors.add(currentSelector);
        }

        // The new event's startSelector is the round just finished, because currentSelector still
        // points to it.
        currentEvent = new Event();
    }

    public synchronized void addIo(String tag) {
        // IO is recorded only while an event is open, and finishIo stamps only the most recently
        // added record.
        if (currentEvent != null)
            currentEvent.addIo(tag);
    }

    public synchronized void finishIo() {
        if (currentEvent != null)
            currentEvent.finishLastIo();
    }

    public synchronized void checkHealth() {
        // checkTime becomes the reference time for every duration that toJson writes.
        checkTime = System.currentTimeMillis();

        int n;

        n = 0;
        // More than three slow rounds over 5100 ms mark the event loop as bad and skip the network
        // checks. No code in this class clears nioBad or networkBad once they are set.
        for (SelectorRound sr : slowSelectors) {
            if (sr.cost > 5100)
                n++;
        }
        if (n > 3) {
            nioBad = true;
            return;
        }

        // More than ten unanswered calls mark the network bad at once; otherwise three or more
        // calls pending longer than 5000 ms do.
        if (pendingCalls.size() > 10) {
            networkBad = true;
            return;
        }

        n = 0;
        long deadline;
        for (PendingCall pc : pendingCalls.values()) {
            deadline = checkTime - pc.startTime;
            if (deadline > 5000) {
                n++;
            }
        }
        if(n >= 3)
            networkBad = true;
    }

    boolean isAuthed() {
        return this.authed;
    }

    int getFailedCount() {
        return this.failedCount;
    }

    List<KeyAction> getKeyActions() {
        return this.keyActions;
    }

    List<KeyAction> getFailedActions() {
        return this.failedActions;
    }

    // Builds a JSON report of the connection quality: state inferred by checkHealth,
    // durations, counters, failed, key and uncompleted calls; the ping, selector and
    // event details are added only when monitoring is enabled.
    public synchronized String toJson() {
        String js = "{";

        // At most one state is written: an unauthed connection reports authStatus false, otherwise
        // nioBad wins over networkBad, and a healthy one writes nothing.
        if(!this.authed) {
            js += "\"authStatus\":false, ";
        }else if(nioBad) {
            js += "\"infer\":\"nioBadly\", ";
        }else if(networkBad) {
            js += "\"infer\":\"networkBadly\", ";
        }

        if(beginTime != 0) {
            js += "\"rtmDuring\":" + (checkTime - beginTime) + ", ";
        }

        if(authTime != 0) {
            js += "\"sessionDuring\":" + (checkTime - authTime) + ", ";
            js += "\"authedTime\":" + authTime + ", ";
        }

        // brokenTime is the time of the last checkHealth, 0 if it has never run.
        js += "\"brokenTime\":"+ checkTime + ", ";

        js += "\"LatestKeyAction\":\"" + latestAction + "\", ";

        js += "\"FailedCount\": " + failedCount + ", ";
        js += "\"TimeoutedCount\": " + timeoutCount + ", ";
        js += "\"UncompletedCount\": " + pendingCalls.size() + ", ";

        int fbn = failedActions.size();
        js += "\"failedList\":[";
        // Failed calls are listed newest first, while key actions below are listed oldest first.
        for(int i = fbn - 1; i >= 0; i--) {
            if(i < fbn - 1)
                js += ",";
            KeyAction ka = failedActions.get(i);
            js += ka.toJson();
        }
        js += "]";

        int kan = keyActions.size();
        js += ",\"KeyAction\":[";
        for(int i = 0; i < kan; i++) {
            if(i > 0)
                js += ",";
            KeyAction ka = keyActions.get(i);
            js += ka.toJson();
        }
        js += "]";

        int n = 0;
        js += ", \"Uncompleted\":[";
        // Order follows the HashMap's iteration, not the start order. n only records that the
        // first entry was written, so each later entry gets a leading comma.
        for(PendingCall pc : pendingCalls.values()) {
            if(n > 0)
                js += ",";
            else
                n++;

            js += "{" + "\"name\":\"" + pc.name + "\", \"seq\":" + pc.seq + ", \"cost\":" + (checkTime - pc.startTime) + "}";
        }
        js += "]";

        if(enabled) {
            int pin = pingHistory.size();
            js += ", \"pingIntervalTimeout\":[";
            for (int i = 0; i < pin; i++) {
                if (i > 0)
                    js += ",";
                PingRecord pr = pingHistory.get(i);
                js += pr.toJson();
            }
            js += "]";

            int srn = selectorHistory.size();
            js += ", \"selectorEvents\":[";
            for (int i = 0; i < srn; i++) {
                if (i > 0)
                    js += ",";
                SelectorRound sr = selectorHistory.get(i);
                js += sr.toJson();
            }
            js += "]";

            int ssn = slowSelectors.size();
            js += ", \"slowTriggers\":[";
            for (int i = 0; i < ssn; i++) {
                if (i > 0)
                    js += ",";
                SelectorRound sr = slowSelectors.get(i);
                js += sr.toJson();
            }
            js += "]";

            int sen = slowEvents.size();
            js += ", \"slowEvents\":[";
            for (int i = 0; i < sen; i++) {
                if (i > 0)
                    js += ",";
                Event er = slowEvents.get(i);
                js += er.toJson();
            }
            js += "]";

            // A zero cost marks the event that endSelect opened and beginSelect has not yet
            // closed.
            if (currentEvent != null && currentEvent.cost == 0) {
                js += ", \"uncompletedEvent\":";
                js += currentEvent.toJson();
            }
        }

        js += "}";
        return js;
    }

    /**
     * One IO step within an Event; its cost stays 0 until done is called.
     */
    public class IoRecord {
        public String tag = "";
        public long startTime = 0;
        public long cost = 0;

        IoRecord(String _tag) {
            tag = _tag;
            startTime = System.currentTimeMillis();
        }

        public void done() {
            long tm = System.currentTimeMillis();
            cost = tm - startTime;
        }

        public String toJson() {
            String js = "{";
            js += "\"tag\":\"" + tag + "\", ";
            js += "\"start\":" + startTime + ", ";
            js += "\"cost\":" + cost + "}";

            return js;
        }
    }

    public class Event {
        public long startTime = 0;
        public long cost = 0;

        public SelectorRound startSelector = null;

        Event() {
            startTime = System.currentTimeMillis();
            startSelector = currentSelector;
        }

        public void addIo(String tag) {
            IoRecord io = new IoRecord(tag);
            ios.add(io);
        }

        public void finishLastIo() {
            int n = ios.size();
            if (n == 0)
                return;

            ios.get(n - 1).done();
        }

        public void done() {
            long tm = System.currentTimeMillis();
            cost = tm - startTime;
        }

        public boolean isSlow() {
            return (cost > 2000);
        }

        public String toJson() {
            String js = "{";
            if (startSelector != null) {
                js += "\"startSeq\":" + startSelector.seq;
            } else {
                // startSeq is written as the string miss when no round existed as the event began.
                js += "\"startSeq\":" + "\"miss\"";
            }

            js += ", \"startTime\":" + startTime + ", \"cost\":" + cost + ", \"io\":[";
            int iosn = ios.size();
            for (int i = 0; i < iosn; i++) {
                if (i > 0)
                    js += ",";
                js += ios.get(i).toJson();
            }
            js += "]}";

            return js;
        }

        private List<IoRecord> ios = new LinkedList<>();
    }

    /**
     * threshold is the timeout given to startCallWithTimeout; seq is set only for pings.
     */
    private class PendingCall {
        PendingCall(String fn, long timeout) {
            name = fn;
            threshold = timeout;
            startTime = System.currentTimeMillis();
        }

        public String name;
        public long startTime = 0;
        public long threshold = 0;
        public long seq = 0;
    }

    public class PingRecord {
        public long seqId = 0;
        public long startMsec = 0;
        public long fromAuth = 0;
        public long fromLastPing = 0;

        PingRecord(long _seq, long _start) {
            seqId = _seq;
            startMsec = _start;

            // Before auth, authTime is 0, so fromAuth equals the absolute start time. The first
            // ping of an instance has no predecessor, keeps fromLastPing at 0 and so is never
            // slow.
            fromAuth = _start - authTime;
            if (lastPingTime > 0)
                fromLastPing = _start - lastPingTime;
            lastPingTime = _start;
        }

        public boolean isSlow() {
            return (fromLastPing > 5200);
        }

        String toJson() {
            String js = "{";
            js += "\"seq\":" + seqId + ", ";
            js += "\"startMsec\":" + startMsec + ", ";
            js += "\"fromAuth\":" + fromAuth;
            js += ", \"fromLastPing\":" + fromLastPing + "}";

            return js;
        }
    }

    public class SelectorRound {
        public long startTime = 0;
        public long cost = 0;
        public long authSeq = 0;

        public long seq = 0;
        public long maxWait = 0;

        SelectorRound(long _max) {
            startTime = System.currentTimeMillis();
            maxWait = _max;

            // seq numbers rounds across all instances; authSeq advances the shared counter only
            // for rounds begun after this instance authed, and stays 0 otherwise.
            synchronized (QualityMonitor.class) {
                seq = ++selectorSeq;
                if (authed) {
                    authSeq = ++authSelectorSeq;
                }
            }
        }

        void finish() {
            long tm = System.currentTimeMillis();
            cost = tm - startTime;
        }

        String toJson() {
            String js = "{";
            js += "\"startSeq\":" + seq + ", \"authSeq\":" + authSeq;
            js += ", \"costMilli\":" + this.cost + ", \"maxWait\":" + this.maxWait + "}";

            return js;
        }
    }

    public class KeyAction {
        public long seq = 0;
        public String name;
        public boolean succeeded = false;
        public long costMsec = 0;
        public long fromAuth = 0;

        /**
         * costMsec uses the same end time that endCall compared with the threshold; fromAuth stays
         * 0 until auth has succeeded.
         */
        KeyAction(PendingCall pc, long tm, boolean succ) {
            name = pc.name;
            succeeded = succ;
            seq = pc.seq;
            costMsec = tm - pc.startTime;
            if (authTime > 0)
                fromAuth = tm - authTime;
        }

        KeyAction(String action) {
            name = action;
            succeeded = true;
            costMsec = 0;
            if (authTime > 0)
                fromAuth = System.currentTimeMillis() - authTime;
        }

        String toJson() {
            String js = "{\"name\":\"" + name + "\"";
            // Only pings carry their own seq, so it is written only for them.
            if (name.equals("p"))
                js += ", \"seq\":" + seq;

            js += ", \"completed\":" + this.succeeded + ", \"costMsec\":" + this.costMsec + ", \"fromAuth\":" + this.fromAuth;

            js += "}";
            return js;
        }
    }

    private boolean nioBad = false;
    private boolean networkBad = false;
    private boolean authed = false;

    private int timeoutCount = 0;
    private int failedCount = 0;
    private int maxFailedHistory = 20;

    private long beginTime = 0;
    private long authTime = 0;
    private long checkTime = 0;             //time of the last health check
    private long lastPingTime = 0;

    private String latestAction = "";

    private Event currentEvent = null;

    private SelectorRound currentSelector = null;

    private List<KeyAction> keyActions = new LinkedList<>();
    private List<KeyAction> failedActions = new LinkedList<>();
    private List<PingRecord> pingHistory = new LinkedList<>();

    private List<SelectorRound> selectorHistory = new LinkedList<>();
    private List<SelectorRound> slowSelectors = new LinkedList<>();
    private List<Event> slowEvents = new LinkedList<>();

    private Map<Long, PendingCall> pendingCalls = new HashMap<Long, PendingCall>();

    private static int maxPingHistory = 20;
    private static int maxSelectorHistory = 20;
    private static long pingSeq = 0;
    private static long selectorSeq = -1;
    private static long authSelectorSeq = 0;
    private static boolean enabled = false;
}
