/*
 * Keeps downloaded exclusive-animation files in an "exclusive" folder under the app's files
 * directory, with one file per URL. prefetch asks ConfigClient.bigfansenter for the list of URLs
 * on an IO thread and downloads each one that is not yet on disk. VipExclusiveView later calls
 * isCached to decide whether to play a file, and getCachePath to find where it is. Every lookup
 * goes through getCachePath, so a given URL always maps to the same file name.
 */
package chat.meme.inke.vip_anim;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.NetworkUtils;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;

import rx.schedulers.Schedulers;

public class ExclusiveResourceManager {

    /**
     * Created eagerly when the class is first initialized, so the application context must already
     * exist at that point.
     */
    private static ExclusiveResourceManager instance = new ExclusiveResourceManager();
    private String cacheDir;
    private HashCodeFileNameGenerator fileNameGenerator;

    private ExclusiveResourceManager() {
        cacheDir = StreamingApplication.getContext().getFilesDir().getAbsolutePath() + "/exclusive";
        fileNameGenerator = new HashCodeFileNameGenerator();
    }

    public static synchronized ExclusiveResourceManager getInstance() {
        return instance;
    }

    public String getCachePath(String url) {
        // Expects a dot in the URL. The extension is taken from the last dot, so "a/b/enter.webp"
        // keeps ".webp", and it is appended to the generator's name for the whole URL.
        String postfix = url.substring(url.lastIndexOf("."));
        return cacheDir + "/" + fileNameGenerator.generate(url) + postfix;
    }

    public File getCachedFile(String url) {
        File file = new File(getCachePath(url));
        return file.exists() ? file : null;
    }

    public boolean isCached(String url) {
        return getCachedFile(url) != null;
    }

    public void downloadIfAbsent(String url) {
        // Existence of the file at the cache path is the only test; when it is there, no network
        // call is made.
        if (!isCached(url)) {
            NetworkUtils.downloadFile(url, getCachePath(url), null);
        }
    }

    public void prefetch() {
        requestResourceList();
    }

    private void requestResourceList() {
        ConfigClient.getInstance().bigfansenter()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber(null) {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber is untyped, so the reply is cast here and the list
                        // handling is done in handleResponse.
                        handleResponse((ExclusiveListResponse) o);
                    }

                    public void handleResponse(ExclusiveListResponse response) {
                        super.onNext(response);
                        // Each level of the reply may be absent; a null or empty list downloads
                        // nothing.
                        if (response != null && response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
                            for (String url : response.data.list) {
                                downloadIfAbsent(url);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


}
