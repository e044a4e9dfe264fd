/*
 * Disk cache base that stores each image as one file, named by a FileNameGenerator from its URI.
 * The file goes in cacheDir or, when that directory can't be created, in an optional reserve
 * directory. Both save paths write to a sibling ".tmp" file and rename it onto the target only
 * after the whole write succeeds, deleting the temp file otherwise, so the target name appears
 * only for a complete file. Subclasses such as LimitedAgeDiskCache override get, save, remove and
 * clear to add policies.
 */
package com.nostra13.universalimageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base disk cache.
 *
 */
public abstract class BaseDiskCache implements DiskCache {

    /**
     * 默认缓存大小
     */
    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024; // 32 Kb

    /**
     * 默认Bitmap压缩格式
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * 默认Bitmap压缩质量
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 100;

    /**
     * Appended to the argument's name, giving messages such as "cacheDir argument must be not
     * null".
     */
    private static final String ERROR_ARG_NULL = " argument must be not null";
    private static final String TEMP_IMAGE_POSTFIX = ".tmp";

    /**
     * 文件夹
     */
    protected final File cacheDir;

    /**
     * 备用文件夹
     */
    protected final File reserveCacheDir;

    /**
     * 文件名生成器
     */
    protected final FileNameGenerator fileNameGenerator;

    /**
     * 缓存大小
     */
    protected int bufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * Bitmap压缩格式
     */
    protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;

    /**
     * Bitmap压缩质量
     */
    protected int compressQuality = DEFAULT_COMPRESS_QUALITY;

    public BaseDiskCache(File cacheDir) {
        this(cacheDir, null);
    }

    /**
     * Uses the library's default file name generator; the one-argument constructor above also
     * passes a null reserve directory.
     */
    public BaseDiskCache(File cacheDir, File reserveCacheDir) {
        this(cacheDir, reserveCacheDir, com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator());
    }

    public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        // cacheDir and the generator are required, but reserveCacheDir may be null, in which case
        // getFile never falls back.
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir" + ERROR_ARG_NULL);
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator" + ERROR_ARG_NULL);
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getDirectory() {
        return cacheDir;
    }

    @Override
    public File get(String imageUri) {
        // Only builds the path: the file may not exist, so callers check exists() before reading.
        return getFile(imageUri);
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        File imageFile = getFile(imageUri);
        // 创建一个临时文件来保存
        // 只有当图片全部读完时才进行重命名
        // 所以不会无意中保存当前临时文件，而不是图片本身
        File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
        // Stays false if opening or copying throws, or if copyStream returns false, so the finally
        // block deletes the temp file and leaves the target as it was.
        boolean loaded = false;
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
            try {
                loaded = IoUtils.copyStream(imageStream, os, listener, bufferSize);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            // A failed rename also counts as failure; the method then returns false and the temp
            // file is removed.
            if (loaded && !tmpFile.renameTo(imageFile)) {
                loaded = false;
            }
            if (!loaded) {
                tmpFile.delete();
            }
        }
        return loaded;
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        File imageFile = getFile(imageUri);
        // 先生成一个临时文件，方法同上
        File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tmpFile), bufferSize);
        boolean savedSuccessfully = false;
        try {
            savedSuccessfully = bitmap.compress(compressFormat, compressQuality, os);
        } finally {
            IoUtils.closeSilently(os);
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                // 执行失败
                tmpFile.delete();
            }
        }
        // Reached only when no exception was thrown, and then the bitmap is recycled whether or
        // not it was saved, so callers must not draw it afterwards.
        bitmap.recycle();
        return savedSuccessfully;
    }

    @Override
    public boolean remove(String imageUri) {
        // Deletes only in the directory that getFile resolves now, which may be the reserve one.
        return getFile(imageUri).delete();
    }

    @Override
    public void close() {
        // Nothing to do
    }

    @Override
    public void clear() {
        // Only files directly in cacheDir are deleted, not those in reserveCacheDir; listFiles
        // gives null when the directory is missing or unreadable, and then nothing is deleted.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * 获得缓存文件，若缓存目录不可用，则使用备用目录
     */
    protected File getFile(String imageUri) {
        String fileName = fileNameGenerator.generate(imageUri);
        File dir = cacheDir;
        // Tried on every call. If cacheDir neither exists nor can be created, the reserve
        // directory is used when it exists or can be created; if both fail, the path still points
        // into cacheDir and a write there will fail.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, fileName);
    }

    /**
     * Sets buffer size for input/output streams
     *
     * @param bufferSize 流缓存大小
     */
    public void setBufferSize(int bufferSize) {
        // Also used as the copy buffer in save; BufferedOutputStream rejects a size of zero or
        // less with IllegalArgumentException at the next save.
        this.bufferSize = bufferSize;
    }

    /**
     * @param compressFormat {@linkplain Bitmap.CompressFormat Compress format} of image
     */
    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    /**
     * @param compressQuality Hint to the compressor, 0-100. 0 meaning compress for small size, 100 meaning compress for
     *                        max quality. Some formats, like PNG which is lossless, will ignore the quality setting
     */
    public void setCompressQuality(int compressQuality) {
        this.compressQuality = compressQuality;
    }

}
