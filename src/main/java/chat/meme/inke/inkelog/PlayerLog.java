/*
 * Holds one playback measurement. Every field is private, and only domain and serverIp have
 * setters. The other fields start at 0 or null and are set only by code that writes fields
 * directly. The getters return the stored values unchanged.
 */
package chat.meme.inke.inkelog;

/**
 * One entry of the player's "PlayerLog" array: what the player measured at a moment of playback.
 */
public class PlayerLog {
    private long bitrate;
    private long audioBufferTime;
    private long videoBufferTime;
    private long timestamp;
    private String domain;
    private int frameRate;
    private int height;
    private String id;
    private String serverIp;
    private int connectErrorCount;
    private String extraInfo;
    private int hardwareCodecStatus;
    private int status;
    private int width;

    public long getBitrate() {
        return bitrate;
    }

    public long getAudioBufferTime() {
        return audioBufferTime;
    }

    public long getVideoBufferTime() {
        return videoBufferTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * One of the two mutable fields; replacing it leaves every other measurement as it was.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getServerIp() {
        return serverIp;
    }

    /**
     * Like setDomain, this changes only this field and does no validation of the address text.
     */
    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getConnectErrorCount() {
        return connectErrorCount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getHardwareCodecStatus() {
        return hardwareCodecStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getWidth() {
        return width;
    }
}
