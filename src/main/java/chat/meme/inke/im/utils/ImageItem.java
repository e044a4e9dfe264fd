/*
 * A serializable record for one image or video. It holds the media-store id, the file path, the
 * thumbnail path, flags for selection and compression, and an in-memory bitmap. MediaStoreScanner
 * fills the id, the paths and, for videos, videosize.
 */
package chat.meme.inke.im.utils;

import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public boolean isSelected;
    public boolean isCompressed = false;


    public String imageId;//原图id
    public String thumbnailPath;
    public String imagePath;//原图路径
    /**
     * Marked transient, so the bitmap is dropped by Java serialization and comes back null after
     * deserializing.
     */
    public transient Bitmap mBitmap;
    public String mUri;
    /**
     * MediaStoreScanner stores the video DURATION column here as a string. Despite the name, it
     * holds a length in time, not a file size.
     */
    public String videosize;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long fileId;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }


    public ImageItem() {
    }

    /**
     * Reads four strings in this order: imageId, thumbnailPath, imagePath, mUri. Whatever writes
     * the parcel must use the same order, or the fields get each other's values.
     */
    private ImageItem(Parcel in) {
        if (in != null) {
            imageId = in.readString();
        }
        thumbnailPath = in.readString();
        imagePath = in.readString();
        mUri = in.readString();
    }

    public String getVideosize() {
        return videosize;
    }

    public void setVideosize(String videosize) {
        this.videosize = videosize;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean compressed) {
        isCompressed = compressed;
    }
}
