/*
 * Loads the beauty effect config, gives each magic and sticker item a local bundle file path, and
 * downloads the bundles that aren't on disk yet. fetchBeautyData sends the stored version, uses
 * the cached JSON when the reply isn't remote, and hands both item lists to the callback. Along
 * the way prepareResources queues each missing file as a (URL, path) pair in pendingResources, and
 * downloadPendingResources then works through that queue on a single background thread. Download
 * progress comes back through one shared listener. That listener forwards it on the main thread to
 * the listeners registered under the URL's hash.
 */
package chat.meme.inke.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.beauty.model.BeautyConfig;
import chat.meme.inke.beauty.model.BeautyFaceResResponse;
import chat.meme.inke.beauty.model.BeautyFaceResResponse.ResponseData;
import chat.meme.inke.beauty.model.BeautyItem;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BeautyController {

    private static final String VERSION_KEY = "version";
    private static final String BEAUTY_JSON_KEY = "beautyJson";
    private static final String RED_DOT_KEY = "beauty_red_dot";

    /**
     * Set lazily by getInstance on first call; from then on every caller shares this one
     * controller, with its preferences, queue and listener map.
     */
    public static BeautyController instance;

    /**
     * Bound to the main looper so registered progress listeners run on the UI thread, whatever
     * thread the download reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one listener handed to every download. onProgress copies the list for the hash under the
     * map lock and only then posts each call, so listeners can register or unregister during
     * dispatch without touching the list being iterated. Finish and failure are not forwarded.
     */
    private NetworkUtils.ProgressListener progressListener = new NetworkUtils.ProgressListener() {
        @Override
        public void onProgress(final int hash, final int value) {
            List<NetworkUtils.ProgressListener> listeners;
            synchronized (listenerMap) {
                List<NetworkUtils.ProgressListener> registered = listenerMap.get(hash);
                listeners = registered == null ? null : new ArrayList<NetworkUtils.ProgressListener>(registered);
            }
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (final NetworkUtils.ProgressListener listener : listeners) {
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(hash, value);
                        }
                    });
                }
            }
        }

        @Override
        public void onFinish(final int hash) {
        }

        @Override
        public void onFail(final int hash) {
        }
    };

    private SharedPreferences sharedPreferences = StreamingApplication.getContext()
            .getSharedPreferences(BeautyController.class.getSimpleName(), Context.MODE_PRIVATE);
    /**
     * Directory under the app's private files dir where getBundlePath places each bundle.
     */
    private String bundleDir = StreamingApplication.getContext().getFilesDir() + File.separator + "bundle";
    /**
     * Backed by one thread, so the handlePair calls of a downloadPendingResources pass run in list
     * order, one after another.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Maps hashOf(url) to the listeners that want progress for that download.
     */
    private SparseArray<List<NetworkUtils.ProgressListener>> listenerMap = new SparseArray<>();
    /**
     * (resource URL, local path) pairs whose file was missing when prepareResources ran; it is
     * touched from the main thread and the download thread, hence the locks on it.
     */
    private List<Pair<String, String>> pendingResources = new ArrayList<>();

    private BeautyController() {
    }

    public static BeautyController getInstance() {
        if (instance == null) {
            instance = new BeautyController();
        }
        return instance;
    }

    /**
     * Walks a copy of the queue on the download thread. A pair whose file now exists is dropped
     * from the queue; otherwise its download starts, keyed by hashOf(url) so listeners registered
     * under that hash get its progress. A started pair stays queued until a later pass finds its
     * file or fetchBeautyData clears the queue.
     */
    public void downloadPendingResources() {
        if (pendingResources == null || pendingResources.isEmpty()) {
            return;
        }
        // Copied under the lock because prepareResources and handlePair change the list while this
        // pass runs on another thread.
        final List<Pair<String, String>> snapshot;
        synchronized (pendingResources) {
            snapshot = new ArrayList<>(pendingResources);
        }
        Observable.from(snapshot).observeOn(scheduler).subscribe(new Subscriber() {
            @Override
            public void onNext(Object config) {
                handlePair((Pair<String, String>) config);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            public void handlePair(Pair<String, String> pair) {
                if (new File(pair.second).exists()) {
                    synchronized (pendingResources) {
                        pendingResources.remove(pair);
                    }
                    return;
                }
                NetworkUtils.downloadFileImpl(pair.first, pair.second, hashOf(pair.first), progressListener);
            }
        });
    }

    /**
     * Progress key for a URL: its String.hashCode, or -1 for null or empty, so all such URLs share
     * key -1. Code calling addProgressListener must derive the hash the same way to receive
     * events.
     */
    private int hashOf(String link) {
        return TextUtils.isEmpty(link) ? -1 : link.hashCode();
    }

    /**
     * Registers a listener for one download hash; the first registration creates the list, adding
     * the same listener again has no effect, and a null listener is ignored.
     */
    public void addProgressListener(int hash, NetworkUtils.ProgressListener listener) {
        if (listenerMap == null || listener == null) {
            return;
        }
        synchronized (listenerMap) {
            List<NetworkUtils.ProgressListener> listeners = listenerMap.get(hash);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listeners.add(listener);
                listenerMap.put(hash, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removes the listener if present; an emptied list stays in the map, and onProgress then
     * returns early for that hash.
     */
    public void removeProgressListener(int hash, NetworkUtils.ProgressListener listener) {
        if (listenerMap == null || listener == null) {
            return;
        }
        synchronized (listenerMap) {
            List<NetworkUtils.ProgressListener> listeners = listenerMap.get(hash);
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Requests the config on the io scheduler and handles the reply on the main thread. The
     * callback runs only when the reply succeeds, carries data and its JSON parses to a non-null
     * config; a network error, a failed or empty reply, or a parse error is only logged or
     * ignored.
     */
    public void fetchBeautyData(final IFetchBeautyCallback callback) {
        // Sends the stored version, which is 0 before any config was saved.
        ConfigClient.getInstance().getBeautyFaceRes("android", 718, getVersion())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BeautyFaceResResponse>() {

                    @Override
                    public void onNext(BeautyFaceResResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("fetchRemoteBeautyData error %s", e.toString());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    public void handleResponse(BeautyFaceResResponse responseData) {
                        if (responseData == null) {
                            return;
                        }
                        if (!responseData.isSuccess()) {
                            Timber.e("fetchRemoteBeautyData is fail!!! %s", responseData.getErrorCode());
                            return;
                        }
                        ResponseData data = responseData.getResponseData();
                        if (data == null) {
                            return;
                        }
                        String json = data.getUrl();
                        int version = data.getVersion();
                        // Fall back to the cached config when the server sends no new one
                        if (!data.isRemote()) {
                            json = getSavedBeautyJson();
                            version = getVersion();
                        }

                        // Any exception from parsing or from building the lists lands in the catch
                        // below, so the callback may already have received the magic list but not
                        // the sticker list.
                        try {
                            BeautyConfig beautyConfig = JsonUtils.fromJson(json, BeautyConfig.class);
                            if (callback == null || beautyConfig == null) {
                                return;
                            }
                            // Only a remote config is persisted, and only after it parsed and a
                            // callback exists, so a bad or unused reply never replaces the cache.
                            if (data.isRemote()) {
                                saveBeautyJson(json);
                                saveVersion(version);
                            }
                            // Entries left from an earlier fetch are dropped so the download pass
                            // below works only from this config's items.
                            synchronized (pendingResources) {
                                if (!pendingResources.isEmpty()) {
                                    pendingResources.clear();
                                }
                            }
                            // Magic items are prepared and delivered before decorations; both
                            // calls add their missing files to the queue before the download pass
                            // starts.
                            callback.fetchMagicData(prepareResources(beautyConfig.getMagics()));
                            callback.fetchStickerData(prepareResources(beautyConfig.getDecorations()));
                            downloadPendingResources();
                        } catch (Exception e) {
                            Timber.e("fetchRemoteBeautyData parse json fail!!! %s", e.toString());
                        }
                    }
                });
    }

    /**
     * Sets each item's local path in place and returns a new list holding the same item objects in
     * order. Items whose bundle file is missing are queued for download; a null list throws, which
     * handleResponse catches.
     */
    private List<BeautyItem> prepareResources(List<BeautyItem> resources) {
        List<BeautyItem> items = new ArrayList<>();
        String path;
        for (BeautyItem resource : resources) {
            path = getBundlePath(resource);
            resource.setLocalPath(path);
            items.add(resource);

            File file = new File(resource.getLocalPath());
            if (!file.exists()) {
                synchronized (pendingResources) {
                    pendingResources.add(new Pair<>(resource.getResourceUrl(), resource.getLocalPath()));
                }
            }
        }
        return items;
    }

    /**
     * Builds the file name by plain concatenation of type, version and URL hash: with type 2,
     * version 3 and a URL hash of 12345 the path is bundleDir/2312345.bundle. A new version or URL
     * gives a new path, so the new bundle is downloaded rather than the old file reused.
     */
    public String getBundlePath(BeautyItem resource) {
        return bundleDir + File.separator + resource.getType() + resource.getVersion() + resource.getResourceUrl().hashCode()
                + ".bundle";
    }

    private void saveVersion(int version) {
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putInt(VERSION_KEY, version).apply();
    }

    private void saveBeautyJson(String json) {
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putString(BEAUTY_JSON_KEY, json).apply();
    }

    /**
     * Defaults to 0 when nothing is stored, for example after clear.
     */
    private int getVersion() {
        if (sharedPreferences == null) {
            return 0;
        }
        return sharedPreferences.getInt(VERSION_KEY, 0);
    }

    /**
     * Empty string when no config was ever saved.
     */
    private String getSavedBeautyJson() {
        if (sharedPreferences == null) {
            return "";
        }
        return sharedPreferences.getString(BEAUTY_JSON_KEY, "");
    }

    /**
     * Returns null when nothing is cached, otherwise whatever JsonUtils parses from the cached
     * JSON.
     */
    public BeautyConfig getSavedBeautyConfig() {
        if (TextUtils.isEmpty(getSavedBeautyJson())) {
            return null;
        }
        return JsonUtils.fromJson(getSavedBeautyJson(), BeautyConfig.class);
    }

    public void clearRedDot() {
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().putBoolean(RED_DOT_KEY, false).apply();
    }

    /**
     * True until clearRedDot is called, including on a fresh install or after clear.
     */
    public boolean isRedDotShown() {
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean(RED_DOT_KEY, true);
    }

    /**
     * Wipes every stored value: cached JSON, version and the red-dot flag, so the next fetch sends
     * version 0 and the red dot shows again.
     */
    @SuppressLint("CommitPrefEdits")
    public void clear() {
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Both methods are called on the main thread, magic list first, each with items that already
     * carry their local paths.
     */
    public interface IFetchBeautyCallback {
        void fetchMagicData(List<BeautyItem> list);

        void fetchStickerData(List<BeautyItem> list);
    }
}
