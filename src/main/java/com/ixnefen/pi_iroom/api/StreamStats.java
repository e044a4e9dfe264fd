package com.ixnefen.pi_iroom.api;

/**
 * One sample of the pusher's state. delay is the send delay in ms; count is what the network sent
 * in the sample (0 means the push has stalled).
 */
public class StreamStats {
    public final int dataBitrate;
    public final int count;
    public final int delay;
    public final int pushStatus;
    public final int frameRate;
    public final int expectBitrate;

    public StreamStats(int dataBitrate, int netBitrate, int delayMs, int pushStatus, int frameRate, int expectBitrate) {
        this.dataBitrate = dataBitrate;
        this.count = netBitrate;
        this.delay = delayMs;
        this.pushStatus = pushStatus;
        this.frameRate = frameRate;
        this.expectBitrate = expectBitrate;
    }

    @Override
    public String toString() {
        return "StreamStats{dataBr=" + dataBitrate + ", netBr=" + count + ", delay=" + delay + ", pushStatus=" + pushStatus
                + ", fps=" + frameRate + ", expectBr=" + expectBitrate + "}";
    }
}
