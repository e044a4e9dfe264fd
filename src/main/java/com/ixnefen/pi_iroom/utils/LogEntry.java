package com.ixnefen.pi_iroom.utils;

/**
 * One scheduled screenshot of a group: the stream it was asked from and the id that stream's
 * transcoder or player returned.
 */
public class LogEntry {
    private final String streamId;
    private final int screenshotId;

    public LogEntry(String streamId, int screenshotId) {
        this.streamId = streamId;
        this.screenshotId = screenshotId;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getScreenshotId() {
        return screenshotId;
    }
}
