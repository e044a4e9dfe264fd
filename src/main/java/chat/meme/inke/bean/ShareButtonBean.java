/*
 * Pairs a share destination with a title string resource and an icon drawable resource for one
 * share button. The destination is stored as its enum ordinal so it serializes as a plain int. The
 * getter maps that int back and falls back to the first constant when the stored number is out of
 * range.
 */
package chat.meme.inke.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.manager.ShareBottomViewManager.ShareDestination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareButtonBean {
    @Expose
    @SerializedName("WordRes")
    @StringRes
    int WordRes;
    @Expose
    @SerializedName("ImageRes")
    @DrawableRes
    int ImageRes;
    /**
     * Holds ShareDestination.ordinal(). Reordering that enum therefore changes which destination
     * an already stored number refers to.
     */
    @Expose
    @SerializedName("ShareDestination")
    int shareDestination;

    public ShareButtonBean(ShareDestination shareDestination, int iconRes, int titleRes) {
        this.shareDestination = shareDestination.ordinal();
        this.ImageRes = iconRes;
        this.WordRes = titleRes;
    }

    public ShareBottomViewManager.ShareDestination getShareDestination() {
        // A value such as -1, or one equal to values().length, is overwritten with 0 in the field
        // itself. Later calls and later serialization then also see the first destination.
        if (shareDestination < 0 || shareDestination >= ShareDestination.values().length) {
            shareDestination = 0;
        }
        return ShareDestination.values()[shareDestination];
    }

    public void setShareDestination(ShareDestination shareDestination) {
        this.shareDestination = shareDestination.ordinal();
    }

    public int getImageRes() {
        return ImageRes;
    }

    public void setImageRes(int imageRes) {
        ImageRes = imageRes;
    }

    public int getWordRes() {
        return WordRes;
    }

    public void setWordRes(int wordRes) {
        WordRes = wordRes;
    }
}
