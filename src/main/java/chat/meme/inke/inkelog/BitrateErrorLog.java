/*
 * Mutable holder for one bitrate error report, with a getter and setter for each field and no
 * checks. Unset strings stay null and numbers stay 0.
 */
package chat.meme.inke.inkelog;

public class BitrateErrorLog {

    private String streamId;
    private String param;
    private String clientIp;
    private String serverIp;
    private int optimalStatus;
    /**
     * note is stored and returned unchanged; nothing here limits its length or content.
     */
    private String note;

    /**
     * ping and rate are plain ints with no stated unit. Reading them before any setter call yields
     * 0, which cannot be told apart from a real zero.
     */
    private int ping;
    private int rate;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getOptimalStatus() {
        return optimalStatus;
    }

    public void setOptimalStatus(int optimalStatus) {
        this.optimalStatus = optimalStatus;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
