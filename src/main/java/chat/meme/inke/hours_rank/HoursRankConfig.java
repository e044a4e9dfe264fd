/*
 * Holds Gson-mapped settings for the hours rank feature: an open switch, two titles, three message
 * template strings and a loosely typed rankInfo map. HoursRankPresenter keeps one instance after
 * each config request and reads the open flag and the three rtmContent strings from it. Every
 * field carries @Expose, so it is still read and written when Gson is set to honour only exposed
 * fields.
 */
package chat.meme.inke.hours_rank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class HoursRankConfig {


    @Expose
    @SerializedName("open")
    private boolean open;
    @Expose
    @SerializedName("hourTitle")
    private String hourTitle;
    @Expose
    @SerializedName("lastHourTitle")
    private String lastHourTitle;
    /**
     * Each rtmContent string holds several templates joined by '|', which may contain ${rank},
     * ${score} or ${diff}; HoursRankPresenter splits content 1, 2 and 3 for message types 1, 2 and
     * 3.
     */
    @Expose
    @SerializedName("rtmContent1")
    private String rtmContent1;
    @Expose
    @SerializedName("rtmContent2")
    private String rtmContent2;
    @Expose
    @SerializedName("rtmContent3")
    private String rtmContent3;
    /**
     * Raw LinkedTreeMap, Gson's default for an untyped JSON object, so nested values arrive as
     * maps, lists, strings, doubles or booleans with no typed access.
     */
    @Expose
    @SerializedName("rankInfo")
    private LinkedTreeMap rankInfo;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getHourTitle() {
        return hourTitle;
    }

    public void setHourTitle(String hourTitle) {
        this.hourTitle = hourTitle;
    }

    public String getLastHourTitle() {
        return lastHourTitle;
    }

    public void setLastHourTitle(String lastHourTitle) {
        this.lastHourTitle = lastHourTitle;
    }

    public String getRtmContent1() {
        return rtmContent1;
    }

    public void setRtmContent1(String rtmContent1) {
        this.rtmContent1 = rtmContent1;
    }

    public String getRtmContent2() {
        return rtmContent2;
    }

    public void setRtmContent2(String rtmContent2) {
        this.rtmContent2 = rtmContent2;
    }

    public String getRtmContent3() {
        return rtmContent3;
    }

    public void setRtmContent3(String rtmContent3) {
        this.rtmContent3 = rtmContent3;
    }

    public LinkedTreeMap getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(LinkedTreeMap rankInfo) {
        this.rankInfo = rankInfo;
    }
}
