/*
 * Gathers one play session's or short video's quality facts into a single JSON record and writes
 * it to the SDK log on each submit. A session is expected to go resetData, then setStartTimeNode,
 * then any setters, then one or more submits. Each setter overwrites its key, so the latest value
 * wins, and the record keeps its keys across submits until the next resetData. The two timings,
 * connectMs and lastContinueMs, are measured from the start node, so they depend on
 * setStartTimeNode having run first.
 */
package com.quavatro.meelivevideo.quality;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quality record of one play session (or one short video): what was opened, when it connected,
 * sizes and bit rates, interruptions. Each submit writes the record as JSON to the SDK log.
 */
public class QualityAssurancePoly {
    /**
     * Has no effect on the record itself; it is only printed as type= in each submitted line.
     */
    private int logType;
    private final JSONObject record = new JSONObject();
    private long startTime;
    private int interruptions;

    public void changeLogType(int type) {
        logType = type;
    }

    /**
     * Empties the record in place and zeroes the counter and start time, so nothing from the
     * previous session reaches the next submit.
     */
    public synchronized void resetData() {
        for (java.util.Iterator<String> it = record.keys(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
        interruptions = 0;
        startTime = 0;
    }

    public synchronized void setStartTimeNode() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Every setter writes through here, and the lock on this object keeps writes from interleaving
     * with resetData or submit. A value that JSONObject.put rejects is dropped without notice.
     */
    private synchronized void put(String key, Object value) {
        try {
            record.put(key, value);
        } catch (JSONException e) {
            // keys are fixed names, values plain
        }
    }

    /**
     * Shares the serverIP key with setStreamURL and setShortVideoDownloadInfo, so whichever of
     * them runs last decides the logged address.
     */
    public void setServerIP(String value) {
        put("serverIP", value);
    }

    public void setNetworkBitrate(int value) {
        put("networkBitrate", value);
    }

    public void setStreamBitrate(int value) {
        put("streamBitrate", value);
    }

    public void setVideoBitrate(int value) {
        put("videoBitrate", value);
    }

    public void setPowerInfoBuffTime(int value) {
        put("powerInfoBuffTime", value);
    }

    public void setPowerInfoDiffTime(int value) {
        put("powerInfoDiffTime", value);
    }

    public void setVideoSize(int width, int height) {
        put("videoWidth", width);
        put("videoHeight", height);
    }

    public void setStreamURL(boolean push, String url, String finalUrl, String serverIp, boolean optimized) {
        put("push", push);
        put("url", url);
        put("finalUrl", finalUrl);
        put("serverIP", serverIp);
        put("optimized", optimized);
    }

    public void setConnectionFinish() {
        // For example, a start node at 1000 and a call at 1350 record 350. Without a start node
        // since the reset, startTime is 0 and the value is the current epoch time in milliseconds.
        put("connectMs", System.currentTimeMillis() - startTime);
    }

    /**
     * Increment and put happen under one lock, so the third interruption records exactly 3.
     */
    public synchronized void setInteruption() {
        interruptions++;
        put("interruptions", interruptions);
    }

    /**
     * Overwritten on each call, so only the offset of the latest continue is kept.
     */
    public void setContinue() {
        put("lastContinueMs", System.currentTimeMillis() - startTime);
    }

    public void setShortVideoDownloadInfo(String serverIp, String speed, String size, String vid, String url) {
        put("serverIP", serverIp);
        put("speed", speed);
        put("size", size);
        put("vid", vid);
        put("url", url);
    }

    public void setShortVideoPlayInfo(String bitRate, String duration) {
        put("bitRate", bitRate);
        put("duration", duration);
    }

    public void setShortVideoPlayCacheDuration(String cacheDuration) {
        put("cacheDuration", cacheDuration);
    }

    /**
     * Level 3 goes to the info log; the kind label tells the four submits apart.
     */
    private synchronized void submit(String kind) {
        SDKToolkit.sdkLogString(3, "[QA] " + kind + " type=" + logType + " " + record.toString());
    }

    public void submitPlayerOpenInfo() {
        submit("open");
    }

    public void submitNormalInfo() {
        submit("normal");
    }

    public void submitExceptionInfo() {
        submit("exception");
    }

    public void submitShortVideoInfo() {
        submit("shortVideo");
    }
}
