/*
 * Builds a gift-chart model from a ControlInfo instead of from JSON. It copies the data list's
 * icon and turns every ControlData entry into a GiftChartItem with a title and URL. isValid then
 * checks that the result can be shown. The @SerializedName keys only matter when this object is
 * turned back into JSON.
 */
package chat.meme.inke.bean.response;

import android.text.TextUtils;

import chat.meme.inke.utils.CollectionUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftCharts extends FpnnResponse {
    @Expose
    @SerializedName("icon")
    private String iconUrl;

    @Expose
    @SerializedName("list")
    private List<GiftChartItem> chartsList = new ArrayList<>();

    /**
     * If controlInfo or its data is null, the constructor returns early, leaving iconUrl null and
     * chartsList empty. isValid then returns false.
     */
    public GiftCharts(ControlInfo controlInfo) {
        if (controlInfo == null || controlInfo.getData() == null) {
            return;
        }

        ControlInfo.ControlDataList dataList = controlInfo.getData();
        iconUrl = dataList.icon;
        // Entries are copied in list order, one item per ControlData, and a null entry still
        // yields an item with null title and URL.
        if (!CollectionUtils.isListEmpty(dataList.getList())) {
            for (ControlInfo.ControlData data : dataList.getList()) {
                chartsList.add(new GiftChartItem(data));
            }
        }
    }

    public List<GiftChartItem> getChartsList() {
        return chartsList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isValid() {
        // Requires at least one item, a non-empty iconUrl and every item valid. It returns false
        // at once on a null item. For example, an icon with items ("A", url) and ("", url) gives
        // false, because the second title is empty.
        if (CollectionUtils.isListEmpty(chartsList)) {
            return false;
        }

        boolean isChartListValid = true;
        isChartListValid &= !TextUtils.isEmpty(iconUrl);
        for (GiftChartItem item : chartsList) {
            if (item == null) {
                return false;
            }

            isChartListValid &= item.isValid();
        }

        return isChartListValid;
    }

    /**
     * A non-static inner class, so each item is created through an enclosing GiftCharts, as the
     * constructor above does.
     */
    public class GiftChartItem extends FpnnResponse {
        @Expose
        @SerializedName("name")
        private String chartTitle;
        @Expose
        @SerializedName("url")
        private String chartUrl;

        public GiftChartItem(ControlInfo.ControlData controlData) {
            if (controlData == null) {
                return;
            }

            this.chartTitle = controlData.getName();
            this.chartUrl = controlData.getUrl();
        }

        public String getChartTitle() {
            return chartTitle;
        }

        public String getChartUrl() {
            return chartUrl;
        }

        public boolean isValid() {
            // An item counts as valid only when both the title and the URL are non-null and
            // non-empty.
            return !TextUtils.isEmpty(chartTitle) &&
                    !TextUtils.isEmpty(chartUrl);
        }
    }
}
