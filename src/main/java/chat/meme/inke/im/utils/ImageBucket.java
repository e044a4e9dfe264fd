/*
 * A group of media items from one folder: a display name, its items and a count. MediaStoreScanner
 * raises count by one for each item it adds, so after a scan count equals images.size().
 */
package chat.meme.inke.im.utils;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> images;

    public int getCount() {

        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public List<ImageItem> getImageList() {
        return images;
    }

    public void setImageList(List<ImageItem> imageList) {
        this.images = imageList;
    }
}
