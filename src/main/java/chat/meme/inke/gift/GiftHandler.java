/*
 * Keeps the gift catalog, the current room's gift tabs, the user's bag gifts and free-gift states
 * in memory, and downloads each gift's images, animation, preview sound and face files. Load
 * requests arrive as messages on a private background HandlerThread. Each load then calls a
 * reactive client, and the results land on io threads, where they replace the shared lists and
 * maps and are announced through EventBus, many as sticky events. The catalog in allGifts comes
 * from a versioned JSON file that is cached on disk and fetched again only when the server version
 * rises. Tab, bag and region lists are built by looking gift ids up in that catalog, so an empty
 * catalog yields empty lists and starts a config reload. File downloads run on a PriorityExecutor,
 * and one shared progress listener forwards their callbacks to per-id listeners on the main
 * thread.
 */
package chat.meme.inke.gift;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import timber.log.Timber;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.GiftConfig;
import chat.meme.inke.bean.response.GiftDefaultResp;
import chat.meme.inke.bean.response.GiftInBagReq;
import chat.meme.inke.bean.response.GiftInBagResp;
import chat.meme.inke.bean.response.GiftResp;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.db.GiftBagDbTable;
import chat.meme.inke.gift.db.GiftBagDbTable_Table;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.OkHttp;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.google.gson.Gson;
import com.fenvonor.meme.common.util.SpHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import rx.schedulers.Schedulers;

/**
 * Acts as the callback of its own background Handler, so every load started by a message runs in
 * order on one HandlerThread.
 */
public class GiftHandler implements Handler.Callback {
    private static final int MSG_LOAD_CONFIG = 1;
    private static final String GIFT_CACHE_NAME = "gift";
    private static final String GIFT_CACHE_VERSION_KEY = "gift_cache_version";
    /**
     * Resolved when the class is first loaded, so the application context must already be
     * available by then.
     */
    private static final String CACHE_DIR
            = StreamingApplication.getContext().getCacheDir().getAbsolutePath();
    private static final int MSG_LOAD_GIFTS = 2;
    // for bag gifts
    private static final int MSG_LOAD_BAG_GIFTS = 3;
    private static final int MSG_LOAD_DEFAULT_GIFTS = 5;
    private static final int MSG_LOAD_FREE_GIFT_STATE = 6;
    public static final int TAB_TYPE_DEFAULT = 2;
    public static final int TAB_TYPE_EXTRA = 4;
    public static final int ROOM_TYPE_DEFAULT = 5;
    /**
     * Also used as an id offset: preview-sound downloads are keyed by gift id plus 100, so their
     * progress events stay apart from the animation download keyed by the raw gift id.
     */
    public static final long DELAY_SHORT_MS = 100;
    /**
     * Also used as an id offset: image downloads are keyed by gift id plus 200.
     */
    public static final long DELAY_LONG_MS = 200;
    private static final long PRELOAD_DELAY_MS = 2000;
    /**
     * Catalog version from the latest config response, written by shouldUpdateCache and used to
     * name the on-disk JSON cache file.
     */
    private long giftVersion;
    /**
     * Bound to the background HandlerThread; message loads and the delayed preload runnables run
     * on it.
     */
    private Handler handler;
    /**
     * Directory under the app's files dir that holds the cached gift JSON, one file per catalog
     * version.
     */
    private String giftDir;
    /**
     * Main-thread handler used to deliver UI callbacks such as download progress and free-gift
     * countdown updates.
     */
    private Handler mainHandler;
    private PriorityExecutor executor;
    private List<GiftItem3> bagGifts;
    /**
     * Bag gifts keyed by bag id; fragment entries are kept only in bagGifts, never here.
     */
    private Map<Long, GiftItem3> bagGiftsById;
    /**
     * Full gift catalog keyed by gift id, refilled from the gift JSON; every tab, bag and region
     * list is resolved against it.
     */
    private Map<Long, GiftItem3> allGifts;
    /**
     * Every catalog item met while building tab lists, keyed by gift id; free-gift countdown
     * updates look items up here.
     */
    private Map<Long, GiftItem3> giftsInTabs;
    /**
     * Latest free-gift record per gift id, replaced on each successful state response.
     */
    private Map<Integer, FreeGiftRecord> freeGiftStates;
    private List<GiftResp.GiftInfo> giftTabs;
    private List<GiftDefaultResp.RegionData> regionData;
    /**
     * Download progress listeners keyed by download id (gift id, id+100 or id+200); guarded by
     * synchronizing on the array itself.
     */
    private SparseArray<List<NetworkUtils.ProgressListener>> progressListeners;

    /**
     * Starts the background HandlerThread at construction, and it is never quit, so the instance
     * lives for the whole process.
     */
    private GiftHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread handlerThread = new HandlerThread(GiftHandler.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        allGifts = new ConcurrentHashMap<>();
        progressListeners = new SparseArray<>();
        giftDir = StreamingApplication.getContext().getFilesDir().getAbsolutePath() + "/gifts";
        // The boolean argument is passed through unchanged to PriorityExecutor.
        executor = new PriorityExecutor(true);
    }

    /**
     * Holder idiom: the instance is created on the first call, and JVM class initialization makes
     * that creation happen once.
     */
    public static GiftHandler getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final GiftHandler instance = new GiftHandler();
    }

    /**
     * Dispatches the queued load requests; it returns true for every message, marking all of them
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_CONFIG: {
                loadGiftConfig();
                break;
            }
            case MSG_LOAD_GIFTS: {
                requestGifts(msg.arg1, msg.arg2);
                break;
            }
            // bag gifts
            case MSG_LOAD_BAG_GIFTS: {
                loadBagGifts();
                break;
            }
            case MSG_LOAD_DEFAULT_GIFTS: {
                loadDefaultGifts();
                break;
            }
            case MSG_LOAD_FREE_GIFT_STATE: {
                // arg1 holds the int gift id and is widened to long for loadFreeGiftState.
                loadFreeGiftState(msg.arg1);
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Points to a "gift/" folder under the cache dir, which is a different location from giftDir,
     * where the JSON is cached.
     */
    public String getGiftDir() {
        return CACHE_DIR + File.separator + "gift/";
    }

    /**
     * Queued rather than run directly, so the config load runs on the background thread in turn
     * with the other loads.
     */
    public void requestConfig() {
        handler.sendEmptyMessage(MSG_LOAD_CONFIG);
    }

    public void refreshGifts() {
        requestConfig();
        requestDefaultGifts();
    }

    /**
     * Message args are ints, so roomId is cast to int to fit arg1. Calls are not collapsed, so
     * each call queues its own request.
     */
    private void sendGiftsMessage(long roomId, int liveId) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_LOAD_GIFTS;
        msg.arg1 = (int) roomId;
        msg.arg2 = liveId;
        handler.sendMessage(msg);
    }

    /**
     * Dropping any pending bag message first collapses bursts of calls into one queued load;
     * loadBagGifts also throttles to one request per second.
     */
    public void scheduleBagRefresh() {
        handler.removeMessages(MSG_LOAD_BAG_GIFTS);
        handler.sendEmptyMessage(MSG_LOAD_BAG_GIFTS);
    }

    /**
     * Start downloading the resources of the given gifts.
     */
    public void addGiftItems(List<GiftItem3> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        downloadGiftResources(items);
    }

    /**
     * Wraps the single item in a one-element list so it takes the same download path as a batch.
     */
    public void addGiftItem(GiftItem3 item) {
        if (item == null) {
            return;
        }
        List<GiftItem3> items = new CopyOnWriteArrayList<>();
        items.add(item);
        addGiftItems(items);
    }

    /**
     * Preload the gifts of all tabs 2 seconds later.
     */
    private void preloadTabGifts() {
        if (giftTabs == null || giftTabs.isEmpty()) {
            return;
        }
        // The runnable reads giftTabs when it runs, two seconds later on the background thread, so
        // a resetAll in between leaves it iterating a cleared list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (GiftResp.GiftInfo tab : giftTabs) {
                    List<GiftItem3> items = tab.getGiftsInfo();
                    addGiftItems(items);
                }
            }
        }, PRELOAD_DELAY_MS);
    }

    /**
     * Preload bag gifts 2 seconds later.
     */
    private void preloadBagGifts() {
        if (bagGifts == null || bagGifts.isEmpty()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addGiftItems(bagGifts);
            }
        }, PRELOAD_DELAY_MS);
    }

    /**
     * Clears the checked flag on every tab item and then on every bag item. A tab whose gift-item
     * list is null ends the method at once, leaving later tabs and all bag items untouched.
     */
    public void resetChecked() {
        if (giftTabs != null && !giftTabs.isEmpty()) {
            for (GiftResp.GiftInfo inf : giftTabs) {
                if (inf.getGiftsInfo() != null) {
                    for (GiftItem3 item : inf.getGiftsInfo()) {
                        item.setChecked(false);
                    }
                } else {
                    return;
                }
            }
        }
        if (bagGifts != null && !bagGifts.isEmpty()) {
            for (GiftItem3 item : bagGifts) {
                item.setChecked(false);
            }
        }
    }

    /**
     * Clears the cached state and reloads the gifts and the bag gifts.
     */
    public void loadGifts(long roomId, int liveId) {
        // Clearing first drops the previous room's tabs, bag items, free-gift states and
        // countdowns before the new requests are queued behind it.
        resetAll();
        sendGiftsMessage(roomId, liveId);
        scheduleBagRefresh();
    }

    /**
     * Builds the tab item lists on demand when the catalog is loaded but no tab has been filled
     * yet, for example when the tab response arrived before the catalog. Otherwise it returns the
     * stored list, or an empty list if none was ever received.
     */
    public List<GiftResp.GiftInfo> getGiftTabs() {
        if (!allGifts.isEmpty()) {
            if (giftsInTabs == null || giftsInTabs.isEmpty()) {
                buildGiftTabs();
            }
        }
        return giftTabs == null ? Collections.<GiftResp.GiftInfo>emptyList() : giftTabs;
    }

    public List<GiftItem3> getBagGifts() {
        return bagGifts == null ? Collections.<GiftItem3>emptyList() : bagGifts;
    }

    /**
     * On a miss this starts a config reload and returns null. Callers have to look the gift up
     * again after the next GiftsLoadedEvent. On a hit, any missing images are queued for
     * download.
     */
    public GiftItem3 getGiftItem(long id) {
        GiftItem3 item = null;
        if (allGifts != null) {
            item = allGifts.get(id);
        }
        if (item == null) {
            // all gifts should be put into the map after the first successful http request
            loadGiftConfig();
            return null;
        }
        // A hit also queues downloads for any of the item's images that are not on disk.
        downloadItemImages(item);
        return item;
    }

    public GiftItem3 getBagGiftItem(long bagId) {
        GiftItem3 giftItem = null;
        if (bagGiftsById != null) {
            giftItem = bagGiftsById.get(bagId);
        }
        return giftItem;
    }

    /**
     * Removes the entry from both the id map and the list so the two stay in step; an unknown bag
     * id changes nothing.
     */
    public void removeBagGift(long bagId) {
        if (bagGiftsById == null || bagGifts == null) {
            return;
        }
        GiftItem3 giftItem = bagGiftsById.get(bagId);
        if (giftItem == null) {
            return;
        }
        bagGiftsById.remove(bagId);
        bagGifts.remove(giftItem);
    }

    /**
     * Both the request and its result handling run on io threads. handleGiftConfig blocks there
     * while it downloads the JSON. Errors are only passed on to SimpleSubscriber.
     */
    private void loadGiftConfig() {
        ConfigClient.getInstance().getGiftConfig().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new SimpleSubscriber<GiftConfig>(null) {
            @Override
            public void onNext(GiftConfig resp) {
                super.onNext(resp);
                if (resp != null && resp.errorCode == 0) {
                    handleGiftConfig(resp);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * The order matters: shouldUpdateCache stores the server version in giftVersion, which
     * fetchGiftJson then uses to name the cache file it reads or writes. urlJson is itself a JSON
     * string describing the gift URL; when either it or its default URL is missing, the fetch gets
     * an empty URL.
     */
    private void handleGiftConfig(GiftConfig resp) {
        boolean needParse = shouldUpdateCache(resp);
        String giftJsonUrl = resp.giftData != null ? resp.giftData.urlJson : "";
        Gson gson = new Gson();
        GiftConfig.GiftUrl giftUrl = gson.fromJson(giftJsonUrl, GiftConfig.GiftUrl.class);
        String originGiftUrl = ImageLoader.resolveUrl(giftUrl != null ? giftUrl.getDefaultUrl() : "");
        String json = fetchGiftJson(originGiftUrl, needParse);
        parseGiftJson(json);
    }

    /**
     * Any non-empty JSON first clears the catalog and then refills it from the "gifts" array. If
     * nothing was parsed, either because of an exception or because the array was empty, the
     * stored cache version is wiped so the next config load refetches the file, and a new config
     * load is queued. Otherwise a GiftsLoadedEvent is posted. Empty JSON returns early and keeps
     * the old catalog.
     */
    private List<GiftItem3> parseGiftJson(String json) {
        List<GiftItem3> giftItem3s = new CopyOnWriteArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        if (!allGifts.isEmpty()) {
            allGifts.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray giftJsonArray = jsonObject.getJSONArray("gifts");
            giftItem3s = GiftItem3.parse(giftJsonArray);
            for (GiftItem3 item : giftItem3s) {
                allGifts.put(item.id, item);
            }
        } catch (Exception e) {
            Timber.e("test -> GiftJson parseToGifts --> fail %1s", e.toString());
        }
        if (allGifts.isEmpty()) {
            SpHelper.getNamed(GIFT_CACHE_NAME).clear();
            requestConfig();
        } else {
            EventBus.getDefault().post(new Events.GiftsLoadedEvent());
        }
        return giftItem3s;
    }

    /**
     * Records the server version and reports whether the local copy is older. A missing stored
     * version counts as -1. Example: stored 3 and server 5 makes it store 5 and return true;
     * stored 5 and server 5 returns false. The new version is stored before the download is
     * attempted.
     */
    private boolean shouldUpdateCache(GiftConfig config) {
        if (config != null && config.giftData != null) {
            giftVersion = config.giftData.version;
            long localVersion = SpHelper.getNamed(GIFT_CACHE_NAME).getLong(GIFT_CACHE_VERSION_KEY, -1);
            if (localVersion < giftVersion) {
                SpHelper.getNamed(GIFT_CACHE_NAME).put(GIFT_CACHE_VERSION_KEY, giftVersion);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the cached file for the current version when no update is needed and the file is not
     * empty. Otherwise it downloads synchronously with OkHttp and writes the result to the cache.
     * An IOException yields an empty string, which parseGiftJson treats as no data.
     */
    private String fetchGiftJson(String originGiftUrl, boolean needParse) {
        String json;
        if (!needParse && !TextUtils.isEmpty(readCache(giftDir + File.separator
                + giftVersion))) {
            return readCache(giftDir + File.separator + giftVersion);
        }
        try {
            Request.Builder builder = new Request.Builder();
            Response response = OkHttp.getDefaultClient()
                    .newCall(builder.url(originGiftUrl).get().build()).execute();
            json = response.body().string();
            Timber.d("test -> GiftJson from Server needUpdate=" + needParse);
            writeCache(json);
        } catch (IOException e) {
            json = "";
            Timber.d("test -> GiftJson getGiftJson fail " + e.toString());
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the JSON as UTF-8 to giftDir/<giftVersion>, replacing any existing file of that
     * version and creating missing parent folders. Empty JSON writes nothing.
     */
    private void writeCache(String json) throws IOException {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        File file = new File(giftDir + File.separator + giftVersion);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        file.createNewFile();
        BufferedWriter bw = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            bw.write(json);
        } finally {
            bw.close();
        }
    }

    /**
     * Returns "" when the file is absent. Lines are joined without separators, and a read error
     * returns whatever was read before it.
     */
    private String readCache(String file) {
        File dir = new File(file);
        if (!dir.exists()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            Timber.d("test -> GiftJson getCacheFileToString fail" + e.toString());
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Success replaces the tabs through handleGifts; an error code, a null response or a failure
     * clears the current tab list instead.
     */
    private void requestGifts(long roomId, int liveId) {
        ConfigClient.getInstance().getGifts(roomId, liveId)
                .observeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<GiftResp>(null) {
                    @Override
                    public void onNext(GiftResp resp) {
                        super.onNext(resp);
                        if (resp != null && resp.errorCode == 0) {
                            handleGifts(resp);
                        } else {
                            if (giftTabs != null) {
                                giftTabs.clear();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (giftTabs != null) {
                            giftTabs.clear();
                        }
                    }
                });
    }

    /**
     * Synchronized so that two tab responses cannot interleave while they rebuild the shared list.
     * A sticky GiftsLoadedEvent and the delayed tab preload follow only if at least one tab ended
     * up with items.
     */
    private synchronized void handleGifts(GiftResp resp) {
        if (giftTabs == null) {
            giftTabs = new CopyOnWriteArrayList<>();
        }
        giftTabs.clear();
        giftTabs.addAll(resp.getData().getTabs());
        // Looks ids up in the current catalog, so preload ids that are not in allGifts yet are
        // skipped.
        preloadGifts(resp);
        boolean isValid = buildGiftTabs();
        if (isValid) {
            preloadTabGifts();
            EventBus.getDefault().postSticky(new Events.GiftsLoadedEvent());
        }
    }

    /**
     * Preload the gifts that the response lists for preloading.
     */
    private void preloadGifts(GiftResp resp) {
        if (resp == null || resp.getData() == null) {
            return;
        }
        List<Long> specialGifts = resp.getData().getPreloadGifts();
        if (specialGifts == null || specialGifts.isEmpty()) {
            return;
        }
        // Only ids present in the catalog are kept; unknown ids are dropped.
        List<GiftItem3> validGifts = new ArrayList<>();
        for (Long id : specialGifts) {
            GiftItem3 item = allGifts.get(id);
            if (item != null) {
                validGifts.add(item);
            }
        }
        addGiftItems(validGifts);
    }

    /**
     * Fill every tab with its gift items.
     *
     * @return true if there are valid gifts to display.
     */
    private boolean buildGiftTabs() {
        if (giftTabs == null || giftTabs.isEmpty()) {
            return false;
        }
        boolean isValid = false;
        for (GiftResp.GiftInfo inf : giftTabs) {
            if (inf == null) {
                continue;
            }
            // Each tab's gift ids and big-gift positions are resolved into items, and the list is
            // stored on the tab even when it is empty.
            List<GiftItem3> items = buildTabGifts(inf.getGifts(), inf.getBigGiftPos());
            if (!items.isEmpty()) {
                isValid = true;
            }
            inf.setGiftsInfo(items);
        }
        return isValid;
    }

    /**
     * Turns a tab's gift ids into catalog items in order. Ids missing from the catalog are
     * skipped, and an id seen a second time is not added again. An empty catalog clears the cached
     * version, queues a config reload and returns an empty list. bigGifts holds positions in the
     * resulting list, not gift ids.
     */
    private List<GiftItem3> buildTabGifts(List<Integer> tabGifts, List<Integer> bigGifts) {
        if (allGifts.isEmpty()) {
            SpHelper.getNamed(GIFT_CACHE_NAME).clear();
            requestConfig();
            Timber.d("test -> Gift- buildGiftInfo mAllGiftsMaps.isEmpty");
            return Collections.emptyList();
        }
        if (tabGifts == null) {
            return Collections.emptyList();
        }
        if (giftsInTabs == null) {
            giftsInTabs = new ConcurrentHashMap<>();
        }
        List<GiftItem3> items = new ArrayList<>();
        for (int id : tabGifts) {
            GiftItem3 item = allGifts.get((long) id);
            if (item == null) {
                continue;
            }
            // The item was looked up by this id, so this holds whenever the catalog key matches
            // the item's own id.
            if (id == item.id) {
                item.setChecked(false);
                if (!items.contains(item)) {
                    // The position checked is the index the item gets, as in the flags below.
                    // Example: with two items already added, the third item is checked against
                    // position 2.
                    boolean isBig = isInList(bigGifts, items.size());
                    // A gift at a big position is added as a clone, so the isBigGift=true set
                    // below lands on the clone and not on the instance held in allGifts. If
                    // cloning throws, the gift is left out of the tab.
                    if (isBig) {
                        try {
                            items.add((GiftItem3) item.clone());
                        } catch (Exception ignored) { // ignored
                        }
                    } else {
                        items.add(item);
                    }
                }
                // Starts a free-gift state request for free gifts; repeated requests for the same
                // id in a row are skipped inside loadFreeGiftState.
                preloadFreeGift(item);
            }
            giftsInTabs.put(item.id, item);
        }
        // Example: tab ids [10, 20, 30] with bigGifts [1] give items [10, clone of 20, 30], and
        // only index 1 gets isBigGift=true. Without positions, every item is marked not big.
        if (bigGifts != null && !bigGifts.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == null) {
                    continue;
                }
                if (bigGifts.contains(i)) {
                    items.get(i).isBigGift = true;
                } else {
                    items.get(i).isBigGift = false;
                }
            }
        } else if (items != null && !items.isEmpty()) {
            for (GiftItem3 item : items) {
                if (item == null) {
                    continue;
                }
                item.isBigGift = false;
            }
        }
        return items;
    }

    /**
     * Compares the values of bigGifts with the given index; despite the parameter name, callers
     * pass a list position.
     */
    private boolean isInList(List<Integer> bigGifts, int id) {
        if (bigGifts == null || bigGifts.isEmpty()) {
            return false;
        }
        for (int big : bigGifts) {
            if (big == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queued on the background handler like the other loads. The result is only stored for later
     * lookups by getGiftTabsForRegion.
     */
    private void requestDefaultGifts() {
        Message msg = handler.obtainMessage();
        msg.what = MSG_LOAD_DEFAULT_GIFTS;
        handler.sendMessage(msg);
    }

    private GiftDefaultResp defaultGiftResp;

    private void loadDefaultGifts() {
        ConfigClient.getInstance().getDefaultGifts().subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<GiftDefaultResp>(null) {
                    @Override
                    public void onNext(GiftDefaultResp resp) {
                        super.onNext(resp);
                        // A failed or erroring response keeps the previously stored default-gift
                        // data.
                        if (resp == null || resp.errorCode != 0) {
                            return;
                        } else {
                            defaultGiftResp = resp;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Checks the region against the default, test, India and the other region lists in that order,
     * and the first list that contains it chooses the data set. A missing response, empty region
     * or unmatched region gives an empty list.
     */
    private List<GiftDefaultResp.RegionData> getRegionData(String region) {
        if (defaultGiftResp == null || TextUtils.isEmpty(region)) {
            return Collections.emptyList();
        }
        if (defaultGiftResp.getData() == null) {
            return Collections.emptyList();
        }
        GiftDefaultResp.RegionCountry regionCoutry = defaultGiftResp.getData().getRegionCountry();
        if (regionCoutry == null) {
            return Collections.emptyList();
        }
        if (regionCoutry.getDefualtRegion().contains(region)) {
            return defaultGiftResp.getData().getDefaultData();
        }
        if (regionCoutry.getTestRegion().contains(region)) {
            return defaultGiftResp.getData().getTestData();
        }
        if (regionCoutry.getIndiaRegion().contains(region)) {
            return defaultGiftResp.getData().getIndiaData();
        }
        if (regionCoutry.getPerkyRegion().contains(region)) {
            return defaultGiftResp.getData().getPerkyData();
        }
        return Collections.emptyList();
    }

    /**
     * Walks the region's entries in order and uses the first one whose room type equals the
     * requested type or is 0. Example: entries with room types [0, 5] and a request for 5 return
     * the type-0 tabs, because that entry comes first. Tab items are rebuilt without big-gift
     * positions, so none is marked big. The chosen region data is also kept in regionData.
     */
    public List<GiftResp.GiftInfo> getGiftTabsForRegion(String region, int type) {
        regionData = getRegionData(region);
        if (regionData == null || regionData.isEmpty()) {
            return Collections.emptyList();
        } else {
            for (GiftDefaultResp.RegionData data : regionData) {
                if (type == data.getRoomType()) {
                    if (data.getTabs() == null) {
                        return Collections.emptyList();
                    } else {
                        for (GiftResp.GiftInfo info : data.getTabs()) {
                            List<GiftItem3> giftItems = buildTabGifts(info.getGifts(), null);
                            info.setGiftsInfo(giftItems);
                        }
                        return data.getTabs();
                    }
                }
                if (data.getRoomType() == 0) {
                    if (data.getTabs() == null) {
                        return Collections.emptyList();
                    } else {
                        for (GiftResp.GiftInfo info : data.getTabs()) {
                            List<GiftItem3> giftItems = buildTabGifts(info.getGifts(), null);
                            info.setGiftsInfo(giftItems);
                        }
                        return data.getTabs();
                    }
                }
            }
            return Collections.emptyList();
        }
    }

    /**
     * Start downloading gift resources that are not on disk yet.
     */
    private void downloadGiftResources(List<GiftItem3> items) {
        // Queues downloads for whatever is not on disk yet. Images are handled for every item, and
        // banner gifts stop there. Others may also get their animation (only when onscreen with a
        // URL, keyed by the gift id), preview sound (keyed by id+100) and face file (id -1, with
        // no progress listener).
        for (GiftItem3 item : items) {
            if (item == null) {
                continue;
            }
            downloadItemImages(item);
            if (item.isBannerGift) {
                continue;
            }
            boolean isAnimationValid = item.onscreen && !TextUtils.isEmpty(item.screenUrl);
            boolean isSoundValid = !TextUtils.isEmpty(item.showPreviewUrl);
            boolean isFaceValid = !TextUtils.isEmpty(item.faceUrl);
            if (isAnimationValid) {
                String apngPath = item.getApngPath();
                File apngFile = new File(apngPath);
                if (!apngFile.exists()) {
                    downloadFile(item.screenUrl, apngPath, (int) item.id, progressListener);
                }
            }
            if (isSoundValid) {
                String soundPath = item.getPreviewPath();
                File soundFile = new File(soundPath);
                if (!soundFile.exists()) {
                    downloadFile(item.showPreviewUrl, soundPath, getPreviewDownloadId(item),
                            progressListener);
                }
            }
            if (isFaceValid) {
                String facePath = item.getFacePath();
                File faceFile = new File(facePath);
                if (!faceFile.exists()) {
                    downloadFile(item.faceUrl, facePath, -1, null);
                }
            }
        }
    }

    /**
     * Start to download gift images.
     */
    private void downloadItemImages(GiftItem3 item) {
        // The five local paths are paired by index with the five URLs; a pair with either part
        // empty is skipped.
        if (item == null) {
            return;
        }
        String[] paths = new String[5];
        paths[0] = item.getMsgPicPath();
        paths[1] = item.getShowPicPath();
        paths[2] = item.getFragPicPath();
        paths[3] = item.getFragSmallPicPath();
        paths[4] = item.getCustomComboPath();
        String[] urls = {item.msgUrl, item.showUrl, item.fragmentImg, item.fragmentSmallImg,
                item.comboSurpriseUrl};
        boolean isAllDownloaded = true;
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            String url = urls[i];
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) {
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                try {
                    // All missing images of one item share the id+200 download id, so listeners on
                    // that id hear from each of them.
                    downloadFile(ImageLoader.resolveUrl(url), path, getFaceDownloadId(item), progressListener);
                } catch (Throwable idea) {
                    isAllDownloaded = false;
                }
            }
        }
        // Downloads only get queued here, so this event is posted once the tasks are submitted,
        // not when the files are finished; only a throw while queuing suppresses it.
        if (isAllDownloaded) {
            EventBus.getDefault().post(new Events.IdEvent(item.id));
        }
    }

    /**
     * When the file already exists and a listener is given, onFinish is reported at once on the
     * calling thread and nothing is queued. Otherwise the download is queued at NORMAL priority,
     * even if the file exists.
     */
    private void downloadFile(final String url, final String path, final int id,
            final NetworkUtils.ProgressListener listener) {
        // report completion right away if the file exists and someone is listening
        if (!TextUtils.isEmpty(path) && (new File(path)).exists() && listener != null) {
            listener.onFinish(id);
            return;
        }

        executor.execute(new PriorityExecutor.PriorityRunnable(PriorityExecutor.Priority.NORMAL, new Runnable() {
            @Override
            public void run() {
                NetworkUtils.downloadFileImpl(url, path, id, listener);
            }
        }));
    }

    /**
     * Time of the last bag request in epoch milliseconds, used to throttle loadBagGifts.
     */
    private long lastTime = 0;

    private void loadBagGifts() {
        // Calls within one second of the previous request are dropped, with no retry scheduled.
        if (System.currentTimeMillis() - lastTime < 1000) {
            return;
        }
        lastTime = System.currentTimeMillis();
        // The request carries the device's time-zone offset in seconds.
        FpnnClient.getInstance().getGiftInBag(new FpnnSecureRequest<>(new GiftInBagReq(LocaleUtils.getTimeZoneOffsetSeconds()))).subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<ObjectReturn<GiftInBagResp>>(null) {
                    @Override
                    public void onNext(ObjectReturn<GiftInBagResp> resp) {
                        super.onNext(resp);
                        GiftInBagResp ret = resp.getReturnObject(GiftInBagResp.class);
                        // A response that cannot be turned into a GiftInBagResp, or a request
                        // error, clears the bag list but leaves the id map as it was.
                        if (ret == null) {
                            Timber.e("GiftHandler#doGetBagGifts --> fail");
                            if (bagGifts != null) {
                                bagGifts.clear();
                            }
                        } else {
                            handleBagGifts(ret);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (bagGifts != null) {
                            bagGifts.clear();
                        }
                    }
                });
    }

    /**
     * Rebuilds both bag collections from the response. Each entry wraps its catalog item with the
     * bag count, fragment flag and end time, and gift ids not in the catalog are skipped.
     * Fragments go only into the list. The sticky NewBagGiftEvent value comes from hasNewGiftBag,
     * which queries the database on this io thread.
     */
    private void handleBagGifts(GiftInBagResp resp) {
        if (bagGifts == null) {
            bagGifts = new CopyOnWriteArrayList<>();
        }
        if (bagGiftsById == null) {
            bagGiftsById = new ConcurrentHashMap<>();
        }
        bagGifts.clear();
        bagGiftsById.clear();
        for (GiftInBagResp.GiftInBagInfo bagInfo : resp.list) {
            GiftItem3 bagItem = getBagItem(bagInfo.giftId);
            if (bagItem == null) {
                continue;
            }
            GiftItem3 bagGiftItem = new GiftItem3(bagItem, bagInfo.count, bagInfo.isFrag(), bagInfo.endTime);
            bagGifts.add(bagGiftItem);
            if (!bagInfo.isFrag()) {
                bagGiftsById.put(bagGiftItem.getBagGiftId(), bagGiftItem);
            }
        }
        preloadBagGifts();
        EventBus.getDefault().postSticky(new Events.ObjectEvent());
        EventBus.getDefault().postSticky(new Events.NewBagGiftEvent(hasNewGiftBag()));
    }

    /**
     * An empty catalog clears the cached version, queues a config reload and returns null, so the
     * whole bag comes out empty until the catalog is loaded. A found item has its checked flag
     * cleared on the shared catalog instance.
     */
    private GiftItem3 getBagItem(long id) {
        if (allGifts.isEmpty()) {
            SpHelper.getNamed(GIFT_CACHE_NAME).clear();
            requestConfig();
            return null;
        }
        GiftItem3 item = allGifts.get(id);
        if (item != null) {
            item.setChecked(false);
        }
        return item;
    }

    /**
     * Id of the free gift whose state was requested last.
     */
    private long lastFreeGiftId;

    /**
     * The int id travels in arg1, so the request runs on the background thread in order with the
     * other loads.
     */
    public void requestFreeGiftState(int id) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_LOAD_FREE_GIFT_STATE;
        msg.arg1 = id;
        handler.sendMessage(msg);
    }

    /**
     * Skips the request when it is for the same id as the last one; resetAll sets the remembered
     * id back to 0. Also called directly from buildTabGifts. On success the record is tagged with
     * the id and stored, and the countdown of the matching tab item is updated on the main thread.
     */
    private void loadFreeGiftState(final long id) {
        if (id == lastFreeGiftId) {
            return;
        }
        lastFreeGiftId = id;
        FreeGiftStateParams param = new FreeGiftStateParams(id);
        FpnnClient.getInstance().getFreeGiftState(new FpnnSecureRequest<>(param)).subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<ObjectReturn<FreeGiftRecord>>(null) {
                    @Override
                    public void onNext(ObjectReturn<FreeGiftRecord> result) {
                        super.onNext(result);
                        FreeGiftRecord record = result.getReturnObject(FreeGiftRecord.class);
                        if (record == null) {
                            Timber.e("GiftHandler#doGetFreeGiftState --> fail");
                        } else {
                            record.setGiftId((int) id);
                            handleFreeGiftState(record);
                            if (giftsInTabs != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        GiftAdapterHelper.getInstance()
                                                .updateFreeGiftCountdown(giftsInTabs.get(id));
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Synchronized along with the lazy creation of the map. Each new record replaces the old one
     * for its gift id, and a sticky change event follows.
     */
    private synchronized void handleFreeGiftState(FreeGiftRecord record) {
        if (freeGiftStates == null) {
            freeGiftStates = new ConcurrentHashMap<>();
        }
        if (freeGiftStates.get(record.getGiftId()) != null) {
            freeGiftStates.remove(record.getGiftId());
        }
        freeGiftStates.put(record.getGiftId(), record);
        EventBus.getDefault().postSticky(new Events.FreeGiftStateChangedEvent(record.getGiftId()));
    }

    /**
     * Request the free gift state if the item is a free gift.
     */
    private void preloadFreeGift(GiftItem3 item) {
        if (item.isFreeGift) {
            loadFreeGiftState((int) item.id);
        }
    }

    /**
     * Returns null when no state has been loaded for the id or no state map exists yet.
     */
    public FreeGiftRecord getFreeGiftState(int id) {
        if (freeGiftStates == null) {
            return null;
        }
        return freeGiftStates.get(id);
    }

    /**
     * Bumps the local count of every stored record for the gift and stamps it with the current
     * time in epoch seconds; nothing is sent to the server.
     */
    public void incrementFreeGiftCount(int giftId) {
        if (freeGiftStates == null) {
            return;
        }
        for (FreeGiftRecord record : freeGiftStates.values()) {
            if (record.getGiftId() == giftId) {
                record.setCount(record.getCount() + 1);
                record.setUpdateTime((int) (System.currentTimeMillis() / 1000));
            }
        }
    }

    /**
     * Empties every per-room collection but leaves the catalog, the stored default-gift data and
     * the bag throttle time alone, and cancels running countdowns through GiftAdapterHelper.
     */
    public void resetAll() {
        if (progressListeners != null) {
            synchronized (progressListeners) {
                progressListeners.clear();
            }
        }
        if (bagGifts != null) {
            bagGifts.clear();
        }
        if (bagGiftsById != null) {
            bagGiftsById.clear();
        }
        if (giftTabs != null) {
            giftTabs.clear();
        }
        if (giftsInTabs != null) {
            giftsInTabs.clear();
        }
        if (freeGiftStates != null) {
            freeGiftStates.clear();
        }
        lastFreeGiftId = 0;
        GiftAdapterHelper.getInstance().cancelCountDowns();
    }

    /**
     * A listener is stored at most once per download id; a first-time id gets a new list that
     * already holds it, so the contains check skips adding it twice.
     */
    public void addProgressListener(int giftId, NetworkUtils.ProgressListener listener) {
        if (progressListeners == null || listener == null) {
            return;
        }
        synchronized (progressListeners) {
            List<NetworkUtils.ProgressListener> listeners = progressListeners.get(giftId);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                listeners.add(listener);
                progressListeners.put(giftId, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeProgressListener(int giftId, NetworkUtils.ProgressListener listener) {
        if (progressListeners == null || listener == null) {
            return;
        }
        synchronized (progressListeners) {
            List<NetworkUtils.ProgressListener> listeners = progressListeners.get(giftId);
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Returns the live list, not a copy. Callers iterate it outside the lock, which works because
     * the lists are CopyOnWriteArrayList.
     */
    private List<NetworkUtils.ProgressListener> getListeners(int id) {
        synchronized (progressListeners) {
            return progressListeners.get(id);
        }
    }

    /**
     * The one listener handed to downloads. Each callback looks up the listeners registered for
     * the download id and posts the same callback to each of them on the main thread. With no
     * listeners for the id, the event is dropped.
     */
    private NetworkUtils.ProgressListener progressListener = new NetworkUtils.ProgressListener() {
        @Override
        public void onProgress(final int id, final int progress) {
            List<NetworkUtils.ProgressListener> listeners = getListeners(id);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (final NetworkUtils.ProgressListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(id, progress);
                    }
                });
            }
        }

        @Override
        public void onFinish(final int id) {
            List<NetworkUtils.ProgressListener> listeners = getListeners(id);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (final NetworkUtils.ProgressListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(id);
                    }
                });
            }
        }

        @Override
        public void onFail(final int id) {
            List<NetworkUtils.ProgressListener> listeners = getListeners(id);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (final NetworkUtils.ProgressListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(id);
                    }
                });
            }
        }
    };

    /**
     * Example: gift id 1001 gives download id 1201, used for all of that gift's image downloads.
     */
    public int getFaceDownloadId(GiftItem3 item) {
        return (int) (item.id + DELAY_LONG_MS);
    }

    /**
     * Example: gift id 1001 gives download id 1101, used for its preview-sound download.
     */
    public int getPreviewDownloadId(GiftItem3 item) {
        return (int) (item.id + DELAY_SHORT_MS);
    }

    /**
     * Stores the current bag counts for the logged-in user. For each bag id, the matching row's
     * count is updated, or a new row with bag id, count and end time is saved. Fragment items
     * never reach the id map, so they are never stored. Rows whose bag ids are no longer in the
     * bag are left in place.
     */
    public void saveBagGiftsToDb() {
        if (bagGiftsById == null || bagGiftsById.isEmpty()) {
            return;
        }
        long userId = PersonalInfoHandler.getUserInfo().getUid();
        Set<Long> userSet = bagGiftsById.keySet();
        List<GiftBagDbTable> giftBagDbTableList =
                SQLite.select().from(GiftBagDbTable.class)
                        .where(GiftBagDbTable_Table.uid.eq(userId))
                        .queryList();
        for (long id : userSet) {
            boolean isFound = false;
            for (GiftBagDbTable giftBagDbTable : giftBagDbTableList) {
                if (giftBagDbTable.bagId == id) {
                    GiftItem3 item = bagGiftsById.get(id);
                    if (item != null) {
                        giftBagDbTable.setBagCount(item.count);
                        giftBagDbTable.update();
                        isFound = true;
                        break;
                    }
                }
            }
            if (!isFound) {
                GiftItem3 item = bagGiftsById.get(id);
                if (item != null) {
                    GiftBagDbTable tb = new GiftBagDbTable();
                    tb.setUid(userId);
                    tb.setBagId(item.getBagGiftId());
                    tb.setBagCount(item.count);
                    tb.setEndTime(item.bagGiftEndTime);
                    tb.save();
                }
            }
        }
    }

    /**
     * Compares current bag counts with the user's stored rows. With no rows, the current bag is
     * saved as the baseline and false is returned. The flag starts true and is reset for each
     * matching row; the scan stops at the first bag id whose flag is still true after its rows.
     * Example: if the first bag id has no stored row, the result is true; if it has count 3
     * against a stored 5, the scan goes on to the next id.
     */
    public boolean hasNewGiftBag() {
        if (bagGiftsById == null || bagGiftsById.isEmpty()) {
            return false;
        }
        long userId = PersonalInfoHandler.getUserInfo().getUid();
        List<GiftBagDbTable> giftBagDbTableList =
                SQLite.select().from(GiftBagDbTable.class)
                        .where(GiftBagDbTable_Table.uid.eq(userId))
                        .queryList();
        if (giftBagDbTableList == null || giftBagDbTableList.isEmpty()) {
            if (!bagGiftsById.isEmpty()) {
                saveBagGiftsToDb();
            }
            return false;
        }
        boolean isHasNewGiftBag = true;
        for (long id : bagGiftsById.keySet()) {
            for (GiftBagDbTable giftBagDbTable : giftBagDbTableList) {
                if (giftBagDbTable.bagId == id && bagGiftsById.get(id) != null) {
                    if (bagGiftsById.get(id).count > giftBagDbTable.bagCount) {
                        isHasNewGiftBag = true;
                    } else {
                        isHasNewGiftBag = false;
                    }
                }
            }
            if (isHasNewGiftBag) {
                break;
            }
        }
        Timber.d("isHasNewGiftBag-------" + isHasNewGiftBag);
        return isHasNewGiftBag;
    }

    /**
     * Matches exact classes only, so instances of subclasses of clazz stay in the list. Matches
     * are collected first and removed in one call.
     */
    private void removeBagGiftsOfClass(Class<? extends GiftItem3> clazz) {
        if (bagGifts == null) {
            return;
        }
        List<GiftItem3> tmpList = new LinkedList<>();
        for (GiftItem3 item : bagGifts) {
            if (item.getClass() == clazz) {
                tmpList.add(item);
            }
        }
        bagGifts.removeAll(tmpList);
    }

    /**
     * Swaps all bag entries of exactly this class for the given list and clears every checked
     * flag. It then posts a sticky ObjectEvent whose value is the class. When the bag list was
     * never created or gifts is null, it returns without adding or posting.
     */
    public void setBagGiftsOfClass(List<GiftItem3> gifts, Class<? extends GiftItem3> clazz) {
        removeBagGiftsOfClass(clazz);
        if (bagGifts == null || gifts == null) {
            return;
        }
        GiftHandler.getInstance().resetChecked();
        Events.ObjectEvent o = new Events.ObjectEvent(false);
        o.value = clazz;
        bagGifts.addAll(gifts);
        EventBus.getDefault().postSticky(o);
    }

    /**
     * Removes entries of exactly this class and posts a sticky ObjectEvent with no class value,
     * even when the bag list does not exist.
     */
    public void removeBagGiftsByClass(Class<? extends GiftItem3> clazz) {
        removeBagGiftsOfClass(clazz);
        EventBus.getDefault().postSticky(new Events.ObjectEvent(false));
    }
}
