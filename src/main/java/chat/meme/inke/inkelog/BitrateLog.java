/*
 * Mutable holder for one bitrate report of a stream. It holds identity and server fields plus
 * integer timing, bitrate, encoder, connection and frame-rate values. Most fields have paired
 * accessors; fps and captureFps have getters only.
 */
package chat.meme.inke.inkelog;

public class BitrateLog {

    private String streamId;
    private String streamType;
    private String serverIp;
    private String domain;
    /**
     * optimalStatus, encoder and connect are stored as raw ints, and this class gives no meaning
     * or range to their values.
     */
    private int optimalStatus;
    /**
     * timestamp is a 32-bit int, so values above 2147483647 cannot be stored in it.
     */
    private int timestamp;
    private int bitrate;
    private int encoder;
    private int connect;

    /**
     * With no setters, these two fields keep their default of 0 unless code writes the fields
     * directly.
     */
    private int fps;
    private int captureFps;

    public int getCaptureFps() {
        return captureFps;
    }

    public int getFps() {
        return fps;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getOptimalStatus() {
        return optimalStatus;
    }

    public void setOptimalStatus(int optimalStatus) {
        this.optimalStatus = optimalStatus;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getEncoder() {
        return encoder;
    }

    public void setEncoder(int encoder) {
        this.encoder = encoder;
    }

    public int getConnect() {
        return connect;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
