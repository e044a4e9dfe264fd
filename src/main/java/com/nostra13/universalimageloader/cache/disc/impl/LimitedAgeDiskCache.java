/*
 * Adds age-based expiry to BaseDiskCache. A file's age runs from the time kept for it in
 * loadingDates, which is set on each save, or from its last-modified time for a file first met on
 * a read. get deletes a file older than maxFileAge but still returns its File object, so callers
 * still need to check exists().
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk cache limited by age. If age of cached file is older than the defined
 * maximum age then file will be deleted from cache.
 *
 */
public class LimitedAgeDiskCache extends BaseDiskCache {

    /**
     * 有效时长
     */
    private final long maxFileAge;

    /**
     * 文件最后修改时间
     */
    private final Map<File, Long> loadingDates = Collections.synchronizedMap(new HashMap<File, Long>());

    public LimitedAgeDiskCache(File cacheDir, long maxAge) {
        this(cacheDir, null, maxAge);
    }

    public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, long maxAge) {
        this(cacheDir, reserveCacheDir, com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
    }

    public LimitedAgeDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator,
               long maxAge) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
        // maxAge is given in seconds; e.g. 86400 becomes 86,400,000 ms.
        this.maxFileAge = maxAge * 1000; // to milliseconds
    }

    @Override
    public File get(String imageUri) {
        File file = super.get(imageUri);
        if (file != null && file.exists()) {
            boolean cached;
            Long cachedDate = loadingDates.get(file);
            if (cachedDate == null) {
                cachedDate = file.lastModified();
                cached = false;
            } else {
                cached = true;
            }

            // The test is strictly greater, so a file exactly maxFileAge old survives. E.g. with
            // maxAge 60, a file saved at 1,000,000 ms is deleted by a read at 1,070,000 ms, since
            // 70,000 > 60,000.
            if (System.currentTimeMillis() - cachedDate > maxFileAge) {
                file.delete();
                loadingDates.remove(file);
            } else if (!cached) {
                // Storing the disk time means later reads of this file compare against the map,
                // not the file system.
                loadingDates.put(file, cachedDate);
            }
        }
        return file;
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        boolean saved = super.save(imageUri, imageStream, listener);
        // Runs whatever save returned, recording the current time for this URI's path.
        rememberUsage(imageUri);
        return saved;
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        boolean saved = super.save(imageUri, bitmap);
        rememberUsage(imageUri);
        return saved;
    }

    @Override
    public boolean remove(String imageUri) {
        // Resolved through getFile before deleting, so the key matches the path that super.remove
        // deletes.
        loadingDates.remove(getFile(imageUri));
        return super.remove(imageUri);
    }

    @Override
    public void clear() {
        super.clear();
        loadingDates.clear();
    }

    /**
     * 记录当前文件的最新修改时间
     */
    private void rememberUsage(String imageUri) {
        File file = getFile(imageUri);
        long currentTime = System.currentTimeMillis();
        //修改文件修改时间
        file.setLastModified(currentTime);
        loadingDates.put(file, currentTime);
    }

}
