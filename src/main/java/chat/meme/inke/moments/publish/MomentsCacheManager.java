/*
 * Picks a writable storage root at construction and makes sure a moments folder exists under it.
 * It also keeps the state of the publish the user is composing: the list of chosen image paths,
 * the text and the location. A single shared instance is created lazily through the holder class,
 * and its constructor reads the application context. MomentsPublishManager reads the image list,
 * text and location when publishing and clears them when a publish ends.
 */
package chat.meme.inke.moments.publish;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.log.Logger2;
import chat.meme.inke.StreamingApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MomentsCacheManager {

    /**
     * Holder idiom: the JVM creates the instance only on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class CacheHolder {
        private static final MomentsCacheManager instance = new MomentsCacheManager();
    }

    public static MomentsCacheManager getInstance() {
        return CacheHolder.instance;
    }

    /**
     * Empty until initStorage runs, and stays empty when external storage is not writable.
     */
    public String storageRoot = "";
    public String baseDir = "";
    /**
     * Starts as the relative suffix "/moments"; initStorage rewrites it to the absolute path under
     * baseDir.
     */
    public String momentsDir = "/moments";
    public static final String prefix = "meme_moments_";

    /**
     * Image paths in the order they were added; duplicates are kept because addAll does no check.
     */
    private List<String> cachedFiles;
    private String content;
    private String location;

    /**
     * Storage is prepared before the list exists, so initStorage must not touch cachedFiles.
     */
    private MomentsCacheManager() {
        initStorage(StreamingApplication.getContext());
        cachedFiles = new LinkedList<>();
    }

    public void initStorage(Context context) {

        String externalStorage;

        // getExternalStorageDirectory is treated as possibly null; a null result becomes an empty
        // string so the writability check below fails.
        if (Environment.getExternalStorageDirectory() == null) {
            externalStorage = "";
        } else {
            externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        // Preferred layout is "<external root>/meme_live". Otherwise the app-specific external
        // "meme_live" folder is used, then internal files, then the cache dirs.
        if (!TextUtils.isEmpty(externalStorage) && new File(externalStorage).canWrite()) {
            storageRoot = externalStorage;
            baseDir = storageRoot.concat("/").concat("meme_live");
        } else {
            // Null when shared storage is unavailable, hence the drop to the internal files dir.
            File externalFileDir = context.getExternalFilesDir("meme_live");
            if (externalFileDir == null) {
                externalFileDir = context.getFilesDir();
            }
            // The fallback is used only when the folder is missing and cannot be created.
            if (!externalFileDir.exists() && !externalFileDir.mkdirs()) {
                baseDir = getFallbackDir(context);
            } else {
                baseDir = externalFileDir.getAbsolutePath();
            }
        }

        // Example: baseDir "/sdcard/meme_live" gives momentsDir "/sdcard/meme_live/moments".
        momentsDir = baseDir.concat(momentsDir);

        File momentsDirCheck = new File(momentsDir);

        // The .nomedia marker is written only when this call creates the folder; an existing
        // folder is left as is.
        if (!momentsDirCheck.exists()) {
            momentsDirCheck.mkdirs();
            createNoMediaFile(momentsDir);
        }
    }

    /**
     * Prefers the external cache dir and falls back to the internal cache dir when it is null.
     */
    private String getFallbackDir(Context context) {
        File fallbackFileDir = context.getExternalCacheDir();
        if (fallbackFileDir != null) {
            return fallbackFileDir.getAbsolutePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * A ".nomedia" file tells the Android media scanner not to index images in this folder. A
     * failed create is only printed, not rethrown.
     */
    private void createNoMediaFile(String avDir) {
        String noMediaStr = avDir.concat("/.nomedia");
        File noMediaFile = new File(noMediaStr);
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public File getMomentsDir() {
        return new File(momentsDir);
    }


    /**
     * Null or empty input is ignored, so nothing is logged for it.
     */
    public void addCachedFiles(List<String> files) {
        if (files == null || files.size() == 0) {
            return;
        }

        Logger2.i("%s,MomentsCache, cacheMomentsFile", "MeMe-Moments");
        cachedFiles.addAll(files);
    }

    /**
     * Keeps only the cached files that are also in the given list.
     */
    public void updateCache(List<String> goodsFiles) {
        Logger2.i("%s,MomentsCache, updateCache", "MeMe-Moments");
        // An empty or null list of kept files empties the cache.
        if (goodsFiles == null || goodsFiles.size() == 0) {
            cachedFiles.clear();
            return;
        }

        // The result keeps the order of goodsFiles, not the old cache order. Example: cache
        // [a,b,c] with goodsFiles [c,x,a] becomes [c,a].
        List<String> filtered = new LinkedList<>();
        for (String goodFile : goodsFiles) {
            if (cachedFiles.contains(goodFile)) {
                filtered.add(goodFile);
            }
        }

        cachedFiles.clear();
        cachedFiles.addAll(filtered);
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getContent() {
        return content;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Returns the live list, not a copy; callers see and cause later changes.
     */
    public List<String> getCachedFiles() {
        return cachedFiles;
    }

    /**
     * The null guard returns 0, although the constructor always creates the list.
     */
    public int getCachedCount() {
        return cachedFiles == null ? 0 : cachedFiles.size();
    }

    /**
     * Content and location reset to empty strings rather than null.
     */
    public void clearAll() {
        Logger2.i("%s,MomentsCache, clearAllCachedFile", "MeMe-Moments");
        cachedFiles.clear();
        content = "";
        location = "";
    }

    /**
     * Returns false without copying when either path is a directory. It returns true after a full
     * copy, and any read or write error surfaces as IOException.
     */
    public boolean copyFile(File src, File target) throws IOException {

        if (src.isDirectory() || target.isDirectory()) {
            return false;
        }

        // Nested try/finally blocks close the output stream first and the input stream second,
        // even when the copy throws.
        FileInputStream fis = new FileInputStream(src);
        try {
            FileOutputStream fos = new FileOutputStream(target);
            try {
                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }

                fos.flush();
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
        return true;
    }



}
