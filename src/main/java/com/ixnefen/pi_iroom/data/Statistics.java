/*
 * Records when each numbered join-and-connect event happened and logs the time between event pairs
 * in one line. Callers stamp events with put, using either the current wall-clock time or a
 * supplied timestamp, and later call log. Each event keeps only its latest stamp. log reads the
 * stored stamps through elapsed, so calling it before an event is recorded prints "n/a" for every
 * pair that uses that event, instead of failing.
 */
package com.ixnefen.pi_iroom.data;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.aosp.SparseLongArray;
import com.ixnefen.pi_iroom.api.Logger2;

import java.util.Locale;

@ObjectiveCName("PIStatisticsInternal")
public class Statistics {
    public static final String TAG = "Statistics";

    // 开始加入房间。
    public static final int START_JOIN = 0;
    // 发起 RS 请求。
    public static final int RS_REQUEST = 1;
    // 收到 RS 响应。
    public static final int RS_RESPONSE = 2;
    // push 成功。
    public static final int PUSH_SUCCESS = 3;
    // 首次接收成功。
    public static final int FIRST_RECEIVE_SUCCESS = 4;
    // 开始建立 sig 连接。
    public static final int SIG_CONN_START = 5;
    // SIG 连接成功。
    public static final int SIG_CONN_SUCCESS = 6;

    private final Logger2 logger;

    /**
     * Keyed by the event constants 0 to 6, so the initial capacity of 7 covers every defined
     * event. Putting the same event again overwrites its earlier stamp.
     */
    private SparseLongArray statisticsArray = new SparseLongArray(7);


    public Statistics(Logger2 logger) {
        this.logger = logger;
    }

    @ObjectiveCName("putWithEvent:")
    public void put(int event) {
        // Uses milliseconds since the epoch, so differences computed in log are in milliseconds as
        // long as explicit timestamps passed to put(long, int) use the same unit.
        put(System.currentTimeMillis(), event);
    }

    @ObjectiveCName("putWithTs:withEvent:")
    public void put(long ts, int event) {
        statisticsArray.put(event, ts);
    }

    @ObjectiveCName("getWithEvent:")
    public long get(int event) {
        return statisticsArray.get(event);
    }

    @ObjectiveCName("logInternal")
    public void log() {
        String metrics = String.format(
                Locale.ENGLISH,
                "PUSH_SUCCESS - START_JOIN : %s, FIRST_RECEIVE_SUCCESS - START_JOIN : %s, RS_RESPONSE - RS_REQUEST : %s, RS_REQUEST - START_JOIN : %s, SIG_CONN_SUCCESS - SIG_CONN_START : %s",
                elapsed(PUSH_SUCCESS, START_JOIN), elapsed(FIRST_RECEIVE_SUCCESS, START_JOIN), elapsed(RS_RESPONSE, RS_REQUEST), elapsed(RS_REQUEST, START_JOIN),
                elapsed(SIG_CONN_SUCCESS, SIG_CONN_START)
        );
        // Goes through severe so the summary is always emitted, which in PSLogger maps to the
        // PSLog.s channel.
        logger.severe(TAG, metrics);
    }

    /**
     * Returns later minus earlier as text. For example, START_JOIN stamped at 1000 and
     * PUSH_SUCCESS at 1350 gives "350". If either stamp is missing, it gives "n/a".
     */
    private String elapsed(int later, int earlier) {
        if (statisticsArray.get(later) == null || statisticsArray.get(earlier) == null) {
            return "n/a";
        }
        return String.valueOf(statisticsArray.get(later) - statisticsArray.get(earlier));
    }
}
