/*
 * Maps the default gift layout response. The data payload keys gift tab lists by region group
 * names: Default, Test, Perky and India. Each group holds a list of RegionData entries that pair a
 * room type with gift tabs. A RegionCountry object lists, under the same four group names, the
 * string entries belonging to each group. An mtime value travels with the payload. All members are
 * plain getters and setters, so nothing checks that both sides name the same groups.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftDefaultResp extends JavaBaseResponse {
    private DefaultData data;

    public DefaultData getData() {
        return data;
    }

    public void setData(DefaultData data) {
        this.data = data;
    }

    public static class DefaultData {
        /**
         * The JSON keys are capitalized group names and must match exactly, since Gson key
         * matching is case-sensitive. A group the server omits stays null rather than empty.
         */
        @Expose
        @SerializedName("Default")
        private List<RegionData> defaultData;
        @Expose
        @SerializedName("Test")
        private List<RegionData> testData;
        @Expose
        @SerializedName("Perky")
        private List<RegionData> perkyData;
        @Expose
        @SerializedName("India")
        private List<RegionData> indiaData;
        /**
         * mtime is a long read from the "mtime" key and is only stored and returned here.
         */
        @Expose
        @SerializedName("mtime")
        private long mtime;

        /**
         * regionCountry reuses the same four group keys as the lists above, so adding a group
         * means adding a field in both classes.
         */
        @Expose
        @SerializedName("regionCountry")
        private RegionCountry regionCountry;

        public List<RegionData> getDefaultData() {
            return defaultData;
        }

        public void setDefaultData(List<RegionData> defaultData) {
            this.defaultData = defaultData;
        }

        public List<RegionData> getTestData() {
            return testData;
        }

        public void setTestData(List<RegionData> testData) {
            this.testData = testData;
        }

        public List<RegionData> getPerkyData() {
            return perkyData;
        }

        public void setPerkyData(List<RegionData> perkyData) {
            this.perkyData = perkyData;
        }

        public List<RegionData> getIndiaData() {
            return indiaData;
        }

        public void setIndiaData(List<RegionData> indiaData) {
            this.indiaData = indiaData;
        }

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public RegionCountry getRegionCountry() {
            return regionCountry;
        }

        public void setRegionCountry(RegionCountry regionCountry) {
            this.regionCountry = regionCountry;
        }
    }

    /**
     * One entry per room type. The same group can carry several entries with different roomType
     * values, each with its own tab list.
     */
    public static class RegionData {
        @Expose
        @SerializedName("roomType")
        private int roomType;
        /**
         * The tabs are GiftResp.GiftInfo objects, so their JSON shape follows that class.
         */
        @Expose
        @SerializedName("tabs")
        private List<GiftResp.GiftInfo> tabs;

        public List<GiftResp.GiftInfo> getTabs() {
            return tabs;
        }

        public void setTabs(List<GiftResp.GiftInfo> tabs) {
            this.tabs = tabs;
        }

        public int getRoomType() {
            return roomType;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }
    }


    /**
     * Each list holds the strings for one group. The getter and setter names keep the field's
     * spelling, defualtRegion, so callers must use getDefualtRegion.
     */
    public static class RegionCountry {
        @Expose
        @SerializedName("Default")
        private List<String> defualtRegion;
        @Expose
        @SerializedName("Perky")
        private List<String> perkyRegion;
        @Expose
        @SerializedName("India")
        private List<String> indiaRegion;
        @Expose
        @SerializedName("Test")
        private List<String> testRegion;

        public List<String> getTestRegion() {
            return testRegion;
        }

        public void setTestRegion(List<String> testRegion) {
            this.testRegion = testRegion;
        }

        public List<String> getDefualtRegion() {
            return defualtRegion;
        }

        public void setDefualtRegion(List<String> defualtRegion) {
            this.defualtRegion = defualtRegion;
        }

        public List<String> getPerkyRegion() {
            return perkyRegion;
        }

        public void setPerkyRegion(List<String> perkyRegion) {
            this.perkyRegion = perkyRegion;
        }

        public List<String> getIndiaRegion() {
            return indiaRegion;
        }

        public void setIndiaRegion(List<String> indiaRegion) {
            this.indiaRegion = indiaRegion;
        }
    }
}
