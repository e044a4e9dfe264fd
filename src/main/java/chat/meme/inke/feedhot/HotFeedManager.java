/*
 * Keeps one cached hot-feed JSON per feed type in a DBFlow table and turns it back into a flat
 * list of live-room stream feeds. getCachedFeeds loads the JSON by type, parses it into
 * HotFeedBean, passes its rows through arrangeItems, and then collects the stream feeds of live
 * and business room entries inside column rows. arrangeItems splits column rows made only of live
 * rooms into single-room rows and gives stream feeds a running 1-based list position. When there
 * are fewer than five rows, it caches rooms whose newLiveRoomType is 1 in ReviveInfoCache.
 * Otherwise it shuffles the first run of five consecutive live-room rows around one such room,
 * which stays in its slot. The singleton keeps the position counter and one reusable cache row
 * between calls.
 */
package chat.meme.inke.feedhot;

import app.log.Logger2;

import android.text.TextUtils;
import android.util.SparseArray;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cache.ReviveInfoCache;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.feedhot.bean.HotFeedTypes;
import chat.meme.inke.feedhot.table.HotFeedCacheInfo;
import chat.meme.inke.feedhot.table.HotFeedCacheInfoAdapter;
import chat.meme.inke.utils.JsonUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotFeedManager {

    public final static String TAB_HOT = "hot";
    public final static String TAB_NEW = "new";
    public final static String TAB_RADIO = "radio";
    public final static String TAB_NEARBY_LIVE = "nearby_live";
    public final static String TAB_CHAT = "chat";
    public final static String TAB_HOT_RECOMMEND = "hot_recommend";
    public final static String TAB_FOLLOW = "follow";

    /**
     * Created eagerly when the class loads, so getInstance only returns it; the synchronized
     * modifier does no lazy setup.
     */
    private static HotFeedManager INSTANCE = new HotFeedManager();
    /**
     * Created by the first saveCache call and reused after that: each later call sets the new
     * content and type on this same object before saving it.
     */
    private HotFeedCacheInfo cacheInfo;

    /**
     * Held only for callers through getCacheList and setCacheList; nothing in this class fills or
     * reads it.
     */
    private ArrayList<StreamFeed> cacheList;

    // 记录直播间在list中的位置
    private int inListPosition = 0;

    private HotFeedManager() {
    }

    public static synchronized HotFeedManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the JSON and type on the reused row and saves it through DBFlow, whatever type was
     * saved before.
     */
    public void saveCache(String jsonContent, String type) {
        if (cacheInfo == null) {
            cacheInfo = new HotFeedCacheInfo();
        }
        cacheInfo.setJsonContent(jsonContent);
        cacheInfo.setType(type);
        cacheInfo.save();
    }

    /**
     * Looks up the first row whose type column equals type and returns its JSON, or an empty
     * string when no row matches, which getCachedFeeds treats as no cache.
     */
    public String getCachedJson(String type) {
        HotFeedCacheInfo cacheInfo = SQLite.select().from(HotFeedCacheInfo.class)
                .where(HotFeedCacheInfoAdapter.TYPE.eq(type))
                .querySingle();
        if (cacheInfo != null) {
            return cacheInfo.jsonContent;
        }
        return "";
    }

    public ArrayList<StreamFeed> getCacheList() {
        return cacheList;
    }

    public void setCacheList(ArrayList<StreamFeed> cacheList) {
        this.cacheList = cacheList;
    }

    /**
     * Returns null when no JSON is cached or the parsed data has no rows, and an empty list when
     * rows exist but no column row holds a live or business room entry.
     */
    public ArrayList<StreamFeed> getCachedFeeds(String type) {
        String json = HotFeedManager.getInstance().getCachedJson(type);
        if (!TextUtils.isEmpty(json)) {
            HotFeedBean hotFeedBean = JsonUtils.fromJson(json, HotFeedBean.class);
            if (hotFeedBean.data != null && hotFeedBean.data.list != null && !hotFeedBean
                    .data.list.isEmpty()) {
                // Arranging first means the split live-room columns are counted here, and their
                // feeds already carry list positions plus the nickname and cover copied from the
                // entry.
                List<HotFeedBean.HotListItemData> hotListItemDatas = HotFeedManager.getInstance().arrangeItems(hotFeedBean.data.list);
                ArrayList<StreamFeed> streamFeeds = new ArrayList<>();
                for (int i = 0; i < hotListItemDatas.size(); i++) {
                    // Only rows laid out as columns contribute; rows with any other layoutType are
                    // skipped even when their first entry holds a stream feed.
                    if (TextUtils.equals(hotListItemDatas.get(i).layoutType, HotFeedTypes
                            .TYPE_COLUMNS)) {
                        HotFeedBean.HotListItemData columnData = hotListItemDatas.get(i);
                        if (columnData.list != null && !columnData.list.isEmpty()) {
                            for (int j = 0; j < columnData.list.size(); j++) {
                                if (TextUtils.equals(columnData.list.get(j).type,
                                        HotFeedTypes.TYPE_BUSINESS_LIVE_ROOM)
                                        || TextUtils.equals(columnData.list.get(j).type,
                                        HotFeedTypes.TYPE_LIVE_ROOM)) {
                                    streamFeeds.add(columnData.list.get(j).streamFeed);
                                }
                            }
                        }
                    }
                }
                return streamFeeds;
            } else {
                Logger2.e("hot feed data is empty ");
            }
        }
        return null;
    }

    /**
     * 拆分全部为直播间的合集并记录直播间位置；数量不少于5个时，找到连续5个直播间的窗口，
     * 将其中 newLiveRoomType 为1的房间固定位置并放入ReviveInfoCache，其余房间打乱顺序
     *
     * @param list
     * @return 新的list
     */
    public List<HotFeedBean.HotListItemData> arrangeItems(List<HotFeedBean.HotListItemData> list) {
        // Returns null for a null or empty list, so callers must pass at least one row;
        // getCachedFeeds checks this before calling.
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<HotFeedBean.HotListItemData> newList = new ArrayList<>();
        List<HotFeedBean.HotListItemData> filterData = new ArrayList<>();
        // Positions restart at 1 on every pass because assignListPosition increments before
        // storing. The count follows input order across split rooms, business rooms in mixed
        // columns and the first entry of other rows.
        inListPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            HotFeedBean.HotListItemData itemData = list.get(i);
            // Rows without entries are dropped from the result, so they get no position and do not
            // count toward the five-row threshold.
            if (itemData.list == null || itemData.list.isEmpty()) {
                continue;
            }
            if (TextUtils.equals(itemData.layoutType, HotFeedTypes.TYPE_COLUMNS)) {
                // Example: a column row with three liveRoom entries becomes three one-room rows,
                // numbered in turn; if one entry had another type, the column stays whole and only
                // its businessLiveRoom entries are numbered.
                if (allLiveRooms(itemData.list)) { // 全部是直播间时拆分
                    List<HotFeedBean.HotListItemData> subList = splitColumnData(itemData);
                    filterData.addAll(subList);
                } else {
                    assignBusinessRoomPositions(itemData.list);
                    filterData.add(itemData);
                }
            } else {
                // Non-column rows are numbered by their first entry only.
                if (itemData.list.get(0) != null && itemData.list.get(0).streamFeed != null) {
                    assignListPosition(itemData.list.get(0).streamFeed);
                }
                filterData.add(itemData);
            }
        }
        // newList starts as an exact copy of filterData, so window indices computed on filterData
        // point at the same rows in newList below.
        newList.addAll(filterData);
        // 如果当前刷出item数量不够5个, 获取当前刷出的所有字直播间并存入ReviveInfoCache
        if (filterData.size() < 5) {
            for (int i = 0; i < filterData.size(); i++) {
                HotFeedBean.HotListItemData itemData = filterData.get(i);
                // 筛选房间，放入room info cache
                if (itemData.isLiveRoomItem()) {
                    for (HotFeedBean.HotListItemSubList subList : itemData.list) {
                        if (TextUtils.equals(subList.type, HotFeedTypes.TYPE_LIVE_ROOM)
                                && subList.streamFeed != null && subList.streamFeed.newLiveRoomType == 1) {
                            ReviveInfoCache.getInstance().putFromFeed(subList.streamFeed);
                        }
                    }
                }
            }
        } else {
            // 找到一个连续5个直播间的窗口
            RoomWindow window = findRecommendWindow(0, filterData);
            // A null window means no five consecutive live-room rows exist, and newList is
            // returned unchanged.
            if (window != null && window.items != null && !window.items.isEmpty()) {
                SparseArray liveRoom = new SparseArray();
                // liveRoomIndex is -1 when no room in the window has newLiveRoomType 1; otherwise
                // it is the slot of the last such room, which is cached and kept in that slot
                // while the other four are shuffled.
                if (window.liveRoomIndex != -1 && window.liveRoomIndex < window.items.size()) {
                    HotFeedBean.HotListItemData liveData = window.items.get(window.liveRoomIndex);
                    liveRoom.put(window.liveRoomIndex, liveData);
                    // 获取带tag的房间, 放入cache, 并从窗口中移除
                    ReviveInfoCache.getInstance().putFromFeed(liveData.list.get(0).streamFeed);
                    // Removal is by int index, so items shrinks to four and the fill loop below
                    // uses exactly four shuffled rows.
                    window.items.remove(window.liveRoomIndex);
                }
                Collections.shuffle(window.items);

                List<HotFeedBean.HotListItemData> windowCopy = new ArrayList<>();
                // Five slots, matching the window width: a slot holding the fixed row keeps it,
                // and every empty slot takes the next shuffled row. Example: with the fixed row at
                // slot 2 and shuffled [c, a, e, d], the result is [c, a, fixed, e, d].
                Object[] liveInfos = new Object[5];
                int liveRoomSize = liveRoom.size();
                for (int i = 0; i < liveRoomSize; i++) {
                    int index = liveRoom.keyAt(i);
                    liveInfos[index] = liveRoom.get(index);
                }
                int index = 0;
                for (int i = 0; i < liveInfos.length; i++) {
                    if (null == liveInfos[i]) {
                        HotFeedBean.HotListItemData data = window.items.get(index);
                        windowCopy.add(i, data);
                        index++;
                    } else {
                        HotFeedBean.HotListItemData data = (HotFeedBean.HotListItemData) liveInfos[i];
                        windowCopy.add(i, data);
                    }

                }

                // 1.移除旧数据
                for (int i = window.windowStart; i < filterData.size() && i <= window.windowEnd;
                     i++) {
                    newList.remove(window.windowStart);
                }
                //2.将新的直播间合集放入
                newList.addAll(window.windowStart, windowCopy);
            }
        }
        // Holds the same rows as the input minus those without entries, with all-live columns
        // expanded and at most one window reordered.
        return newList;
    }

    /**
     * Searches from startLimit for the first run of five consecutive live-room rows; when a run
     * breaks early, it resumes one past the breaking row. Example: for L L N L L L L L, the run at
     * 0 stops at index 2, the search restarts at 3 and returns the window 3..7. Returns null once
     * the start passes the end of the list.
     */
    private RoomWindow findRecommendWindow(int startLimit, List<HotFeedBean.HotListItemData> list) {
        int colum = 5;
        if (list == null || list.isEmpty() || startLimit >= list.size()) {
            return null;
        }
        List<HotFeedBean.HotListItemData> roomWindow = new ArrayList<>();
        int width = 0;
        int roomIndex = -1;
        for (int i = startLimit; i < list.size(); i++) {
            if (width == colum) {
                break;
            }
            if (list.get(i).isLiveRoomItem()) {
                roomWindow.add(list.get(i));
                if (list.get(i).list != null && !list.get(i).list.isEmpty() && list.get(i).list.get(0).streamFeed != null) {
                    if (list.get(i).list.get(0).streamFeed.newLiveRoomType == 1) {
                        // Overwritten on each match, so when several rooms qualify the window
                        // keeps the last one.
                        roomIndex = width; // 记录 newLiveRoomType 为1的房间位置
                    }
                }
                width++;
            } else {
                break;
            }
        }
        // On a hit the default liveRoomIndex of 0 is always replaced by roomIndex, so -1 there
        // means no room to keep fixed.
        RoomWindow window = new RoomWindow();
        if (width == colum) {
            window.windowStart = startLimit;
            window.windowEnd = startLimit + width - 1;
            window.items.addAll(roomWindow);
            window.liveRoomIndex = roomIndex;
            return window;
        } else {
            // 此行有不是liveType的item，往后一个item开始
            return findRecommendWindow(startLimit + width + 1, list);
        }
    }

    /**
     * True only when every entry type is liveRoom; a businessLiveRoom entry makes it false. An
     * empty list would yield true, but arrangeItems never passes one.
     */
    private boolean allLiveRooms(List<HotFeedBean.HotListItemSubList> list) {
        boolean isAllLiveRoom = false;
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.equals(list.get(i).type, HotFeedTypes.TYPE_LIVE_ROOM)) {
                return isAllLiveRoom;
            }
        }
        isAllLiveRoom = true;
        return isAllLiveRoom;
    }

    /**
     * Numbers only businessLiveRoom entries that have a stream feed; plain liveRoom entries in a
     * mixed column get no position.
     */
    private void assignBusinessRoomPositions(List<HotFeedBean.HotListItemSubList> list) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).type, HotFeedTypes.TYPE_BUSINESS_LIVE_ROOM) && list.get(i).streamFeed != null) {
                assignListPosition(list.get(i).streamFeed);
            }
        }
    }

    /**
     * Each new row shares the source's title object and wraps exactly one entry. It is marked as a
     * live room, so the window search and the caching step treat it as a single room.
     */
    private List<HotFeedBean.HotListItemData> splitColumnData(HotFeedBean.HotListItemData itemData) {
        if (itemData == null || itemData.list == null || itemData.list.isEmpty()) {
            return null;
        }
        List<HotFeedBean.HotListItemData> newItemDatas = new ArrayList<>();
        for (int i = 0; i < itemData.list.size(); i++) {
            HotFeedBean.HotListItemData newItemData = new HotFeedBean.HotListItemData();
            newItemData.layoutType = itemData.layoutType;
            newItemData.layout = itemData.layout;
            newItemData.title = itemData.title;
            newItemData.isLiveRoom = 1;
            newItemData.list = new ArrayList<>();
            newItemData.list.add(itemData.list.get(i));
            if (newItemData.list.get(0).streamFeed != null) {
                assignListPosition(newItemData.list.get(0).streamFeed);
                // Copies the entry's name and coverUrl onto the stream feed, replacing its
                // nickname and cover.
                newItemData.list.get(0).streamFeed.setNickname(newItemData.list.get(0).name);
                newItemData.list.get(0).streamFeed.setCoverUrl(newItemData.list.get(0).coverUrl);
            }
            newItemDatas.add(newItemData);
        }
        return newItemDatas;
    }

    /**
     * Null feeds are ignored without advancing the counter, so positions stay consecutive over the
     * feeds that exist.
     */
    private void assignListPosition(StreamFeed info) {
        if (info == null) {
            return;
        }
        inListPosition++;
        info.setInListPosition(inListPosition);
    }

    /**
     * Result of findRecommendWindow: the inclusive index range in the filtered list, the five rows
     * in it, and the slot of the room to keep fixed.
     */
    class RoomWindow {
        public int liveRoomIndex = 0; // 合集中 newLiveRoomType 为1的房间位置
        public int windowStart = 0;
        public int windowEnd = 0;
        public List<HotFeedBean.HotListItemData> items = new ArrayList<>();
    }
}
