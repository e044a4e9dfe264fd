/*
 * String values that HotFeedManager compares with each row's layoutType and each entry's type to
 * decide splitting, numbering and collection.
 */
package chat.meme.inke.feedhot.bean;

public class HotFeedTypes {
    public static final String TYPE_BANNER = "banner";
    // used for hot column
    public static final String TYPE_COLUMNS = "columns";
    public static final String TYPE_REGION_RECOMMEND = "regionRecommend";
    public static final String TYPE_BUSINESS_LIVE_ROOM = "businessLiveRoom";
    public static final String TYPE_LIVE_ROOM = "liveRoom";
    public static final String TYPE_INNER_H5 = "innerH5";
}
