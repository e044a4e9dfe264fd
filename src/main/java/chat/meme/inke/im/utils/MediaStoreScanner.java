/*
 * Reads images or videos from the external media store, looks up each item's thumbnail path by id,
 * and groups the items by bucket id into ImageBucket lists. It caches both a flat item list and
 * the bucket list. The first init call fixes which media kind is scanned and registers a content
 * observer. Each media-store change clears the cached state and posts message 0 to a handler,
 * which rescans. The two getters rescan when asked to, or when no scan has yet succeeded. They do
 * this under one static lock and return the shared lists.
 */
package chat.meme.inke.im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import app.log.Logger2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreScanner {
    /**
     * Created lazily and without synchronization. Until init runs, mContentResolver is null, so
     * each query throws inside its try block. The scan then leaves the lists empty and scanned
     * false.
     */
    static private MediaStoreScanner instance;
    private Context context;

    private ContentResolver mContentResolver;
    /**
     * Maps a media id, as a decimal string, to its thumbnail file path. readThumbnails fills it
     * before scanImages reads it. It is not cleared between scans, and a new row with the same id
     * overwrites the old path.
     */
    HashMap<String, String> thumbnailPaths = new HashMap<>();
    /**
     * Keyed by BUCKET_ID and cleared at the start of each scan; bucketList is rebuilt from its
     * values.
     */
    HashMap<String, ImageBucket> bucketMap = new HashMap<>();
    List<ImageBucket> bucketList = new ArrayList<>();
    /**
     * Every scanned item in one list, sorted newest first; the same objects also sit inside their
     * buckets.
     */
    ArrayList<ImageItem> imageList = new ArrayList<>();
    /**
     * Becomes true only after a scan with no query error. The observer resets it, so the next
     * getter call rescans even without refresh.
     */
    boolean scanned = false;
    /**
     * Static, so every instance of this class shares one lock.
     */
    private final static Object lock = new Object();
    private boolean isVideo;

    private MediaStoreScanner() {
    }

    protected static final int MEDIA_TYPE_NONE = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Handler's no-argument constructor binds it to the Looper of the thread that builds this
     * object. Observer-triggered rescans therefore run on that thread, and building the object on
     * a thread without a Looper throws.
     */
    private Handler mHandler = new ScanHandler(this);

    public MediaStoreScanner(Context context, boolean isVideo) {
        init(context, isVideo);
    }

    public static MediaStoreScanner getInstance() {
        if (instance == null) {
            instance = new MediaStoreScanner();
        }
        return instance;
    }

    public void init(Context context, boolean isVideo) {
        // Only the first call takes effect. Later calls with another context or another isVideo
        // are ignored, so one instance scans one media kind and registers one observer.
        if (this.context == null) {
            this.context = context;
            this.isVideo = isVideo;

            mContentResolver = context.getContentResolver();

            if (!isVideo) {
                // notifyForDescendants is true, so a change to any single item under the
                // collection URI also triggers onChange.
                mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
            } else {
                mContentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
            }
        }
    }


    // Rescans when the media store changes
    ContentObserver mediaObserver = new ContentObserver(null) {
        // The observer is built with a null Handler, so onChange runs on a binder thread. It only
        // clears scanned and posts a message, which moves the rescan itself to mHandler's thread.
        @Override
        public void onChange(boolean selfChange) {
            Logger2.e("ContentObserver onChange");
            if (context != null) {
                scanned = false;
                // Removing a pending message 0 before sending folds a burst of change
                // notifications into one queued rescan.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }
            super.onChange(selfChange);
        }
    };

    /**
     * Holds the scanner through a WeakReference, so a queued message does not keep the scanner
     * alive.
     */
    private static class ScanHandler extends Handler {
        private WeakReference<MediaStoreScanner> managerRef;

        public ScanHandler(MediaStoreScanner manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (managerRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // Passing true forces a full scan plus the bucket sorts. The returned list is
                    // discarded because the call exists to refill the cache.
                    managerRef.get().getImagesBucketList(true);
                    break;
            }
        }
    }

    // Scan images or videos and group them into buckets
    private void scanImages() {
        // Every caller in this class holds lock, including the handler path through
        // getImagesBucketList, so these paths never run two scans at once.
        long timeStart = System.currentTimeMillis();
        // Old results are cleared first, so a query that fails early leaves empty lists rather
        // than stale ones.
        bucketMap.clear();
        imageList.clear();

        // Get all the thumbnails
        scanThumbnails();

        boolean failed = false;
        if (!isVideo) {
            // Image Columns
            String[] IMAGE_PROJECTION = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.PICASA_ID,
                    // Path of the file
                    MediaStore.Images.Media.DATA,
                    // Filename
                    MediaStore.Images.Media.DISPLAY_NAME,
                    // Title of the file
                    MediaStore.Images.Media.TITLE,
                    // Size of the file
                    MediaStore.Images.Media.SIZE,
                    // Name of the bucket (folder)
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };

            Cursor cur = null;

            try {
                cur = mContentResolver.
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_PROJECTION, null, null, null);

                // On an empty store moveToFirst is false: no items are added, failed stays false
                // and the empty result counts as scanned. A null cursor throws here and is caught
                // as a failure.
                if (cur.moveToFirst()) {
                    // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException,
                    // which the catch below turns into a failed scan.
                    int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                    int photoSizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                    int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                    int picasaIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);

                    do {
                        String imageId = cur.getString(photoIDIndex);
                        String name = cur.getString(photoNameIndex);
                        String path = cur.getString(photoPathIndex);
                        String title = cur.getString(photoTitleIndex);
                        String size = cur.getString(photoSizeIndex);
                        String bucketName = cur.getString(bucketDisplayNameIndex);
                        String bucketId = cur.getString(bucketIdIndex);
                        String picasaId = cur.getString(picasaIdIndex);

                        Logger2.d(imageId + ", bucketId: " + bucketId + ", picasaId: " + picasaId + " name:" + name + " path:" + path + " title: " + title + " size: " + size + " bucket: " + bucketName + "---");

                        // Items are grouped by BUCKET_ID, not by name, so two folders that share a
                        // display name stay apart. The first row seen for a bucket sets its name.
                        ImageBucket bucket = bucketMap.get(bucketId);
                        if (bucket == null) {
                            bucket = new ImageBucket();
                            bucketMap.put(bucketId, bucket);
                            bucket.images = new ArrayList<>();
                            bucket.bucketName = bucketName;
                        }
                        bucket.count++;
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImageId(imageId);
                        imageItem.setImagePath(path);
                        // The key is the _ID string, e.g. "42", which matches the decimal keys
                        // built in readThumbnails. When no thumbnail row exists for the id, the
                        // result is null and the item has no thumbnail path.
                        String thumbnailPath = thumbnailPaths.get(imageId);
                        imageItem.setThumbnailPath(thumbnailPath);
                        bucket.images.add(imageItem);
                        // The same ImageItem object goes into both its bucket and the flat list,
                        // so a flag set through one list shows in the other.
                        imageList.add(imageItem);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                // Rows read before the exception stay in the lists, but the scan is marked failed
                // and will be repeated.
                failed = true;
                Logger2.e(e);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } else {
            // Video Columns
            String[] VIDEO_PROJECTION = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.BUCKET_ID,
                    // Path of the file
                    MediaStore.Video.Media.DATA,
                    // Filename
                    MediaStore.Video.Media.DISPLAY_NAME,
                    // Title of the file
                    MediaStore.Video.Media.TITLE,
                    // Size of the file
                    MediaStore.Video.Media.SIZE,
                    // Name of the bucket (folder)
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,

                    MediaStore.Video.Media.DURATION
            };

            Cursor cur = null;

            try {
                cur = mContentResolver.
                        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                VIDEO_PROJECTION, null, null, null);

                if (cur.moveToFirst()) {
                    int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                    int photoSizeIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
                    int durationIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

                    do {
                        String imageId = cur.getString(photoIDIndex);
                        String name = cur.getString(photoNameIndex);
                        String path = cur.getString(photoPathIndex);
                        String title = cur.getString(photoTitleIndex);
                        String size = cur.getString(photoSizeIndex);
                        String bucketName = cur.getString(bucketDisplayNameIndex);
                        String bucketId = cur.getString(bucketIdIndex);
                        // DURATION is read as a string and stored in videosize.
                        String durations = cur.getString(durationIndex);

                        ImageBucket bucket = bucketMap.get(bucketId);
                        if (bucket == null) {
                            bucket = new ImageBucket();
                            bucketMap.put(bucketId, bucket);
                            bucket.images = new ArrayList<>();
                            bucket.bucketName = bucketName;
                        }
                        bucket.count++;
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImageId(imageId);
                        imageItem.setImagePath(path);
                        String thumbnailPath = thumbnailPaths.get(imageId);
                        imageItem.setThumbnailPath(thumbnailPath);
                        imageItem.setVideosize(durations);
                        Logger2.d("videoSizes :" + durations);
                        bucket.images.add(imageItem);
                        imageList.add(imageItem);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                failed = true;
                Logger2.e(e);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        // Each comparison reads file lastModified from disk. A missing file reports 0, so its item
        // sorts last.
        Collections.sort(imageList, new ImageTimeComparator());
        // Set only when the query succeeded, so a failed scan is repeated by the next call.
        scanned = !failed;
        // timeEnd is taken before bucketList is rebuilt, so the logged time leaves that step out.
        long timeEnd = System.currentTimeMillis();
        // Filled in HashMap iteration order, which has no defined order; getImagesBucketList sorts
        // the list afterwards.
        bucketList.clear();
        //通过bucketMap转换成bucketList
        for (Map.Entry<String, ImageBucket> entry : bucketMap.entrySet()) {
            bucketList.add(entry.getValue());
        }
        Logger2.d("getImagesBucketList: end ");
        Logger2.d("use time: " + (timeEnd - timeStart) + " ms");
    }

    /**
     * The condition reduces to refresh || !scanned. A call that scans returns null when no buckets
     * were found. A call that skips the scan returns the cached list, which may be empty. Example:
     * on an empty store the first call returns null and the next call returns an empty list. The
     * returned list is the shared field, which a later scan clears and refills.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        synchronized (lock) {
            if (refresh || (!refresh && !scanned)) {
                scanImages();
                try {
                    if (bucketList == null || bucketList.size() == 0) {
                        return null;
                    }
                    for (int i = 0; i < bucketList.size(); i++) {
                        // Every bucket with more than one image is sorted newest first here.
                        if (bucketList.get(i).getImageList() != null && bucketList.get(i).getImageList().size() > 1) {
                            Collections.sort(bucketList.get(i).getImageList(), new ImageTimeComparator());
                        }
                    }
                    if (bucketList.size() > 1) {
                        // Buckets are compared by their first item, which the loop above made the
                        // newest. Buckets therefore end up ordered by their newest file.
                        Collections.sort(bucketList, new BucketTimeComparator());
                    }
                } catch (Exception e) {
                    // If a comparator throws, the error is only logged and the list is returned in
                    // whatever order it has reached.
                    Logger2.e(e);
                }
            }
            return bucketList;
        }
    }

    /**
     * Returns the shared imageList, already sorted newest first by scanImages. It may be empty but
     * is never null, and buckets are not sorted on this path.
     */
    public ArrayList<ImageItem> getImageList(boolean refresh) {
        synchronized (lock) {
            if (refresh || (!refresh && !scanned)) {
                scanImages();
            }
        }
        return imageList;
    }

    private class BucketTimeComparator implements Comparator<ImageBucket> {

        @Override
        public int compare(ImageBucket lhs, ImageBucket rhs) {
            return compareBuckets(lhs, rhs);
        }

        /**
         * Reads index 0 of each bucket, so each bucket must hold at least one item; buckets
         * created in scanImages always do. Negating compareTo puts the newer file first:
         * timestamps 2000 and 1000 give -1, so the 2000 bucket sorts ahead.
         */
        public int compareBuckets(ImageBucket n1, ImageBucket n2) {
            Date t1 = new Date(new File(n1.getImageList().get(0).getImagePath()).lastModified());
            Date t2 = new Date(new File(n2.getImageList().get(0).getImagePath()).lastModified());

            return -t1.compareTo(t2);
        }
    }

    private class ImageTimeComparator implements Comparator<ImageItem> {

        @Override
        public int compare(ImageItem lhs, ImageItem rhs) {
            return compareImages(lhs, rhs);
        }

        /**
         * Newest first: negating compareTo on lastModified 1000 versus 2000 gives 1, so the 2000
         * item moves ahead.
         */
        public int compareImages(ImageItem n1, ImageItem n2) {
            Date t1 = new Date(new File(n1.getImagePath()).lastModified());
            Date t2 = new Date(new File(n2.getImagePath()).lastModified());

            return -t1.compareTo(t2);
        }
    }

    // Load Thumnails From Content Provider
    private void scanThumbnails() {
        Cursor cursor = null;

        if (!isVideo) {
            String[] projection = new String[]{
                    MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA
            };
            // Exceptions here are swallowed without logging. A failed thumbnail query only leaves
            // items without thumbnail paths and does not mark the scan failed.
            try {
                cursor = mContentResolver.query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
                readThumbnails(cursor);
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            String[] projection = new String[]{
                    MediaStore.Video.Thumbnails._ID,
                    MediaStore.Video.Thumbnails.VIDEO_ID,
                    MediaStore.Video.Thumbnails.DATA
            };
            try {
                cursor = mContentResolver.query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
                readThumbnails(cursor);
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * moveToNext starts from the position before the first row, so every row is visited. Column
     * indexes are looked up again on each row. The media id is read as an int, cast to long and
     * turned into a decimal string, so 42 becomes "42", the same form as the _ID key scanImages
     * looks up. A null cursor throws here, and the caller catches it.
     */
    private void readThumbnails(Cursor cursor) {
        int id;
        String imageID;
        String path;
        while (cursor.moveToNext()) {
            int columnID, columnImageID, columnData;

            if (!isVideo) {
                columnID = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                columnImageID = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                columnData = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            } else {
                columnID = cursor.getColumnIndex(MediaStore.Video.Thumbnails._ID);
                columnImageID = cursor.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID);
                columnData = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
            }

            id = cursor.getInt(columnID);
            imageID = "" + (long) cursor.getInt(columnImageID);
            path = cursor.getString(columnData);
            thumbnailPaths.put(imageID, path);
        }
    }
}
