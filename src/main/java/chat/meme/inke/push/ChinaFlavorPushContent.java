/*
 * Holds a PushBundle that Gson reads from the JSON key "data", and makes it Parcelable so it can
 * travel in an Intent or Bundle. Writing and reading delegate to PushBundle's own parceling as one
 * nested Parcelable.
 */
package chat.meme.inke.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChinaFlavorPushContent implements Parcelable {

    @Expose
    @SerializedName("data")
    public PushBundle bundle;

    /**
     * The two overrides just forward to helper methods that build a single instance or an array.
     */
    public static final Creator<ChinaFlavorPushContent> CREATOR = new Creator<ChinaFlavorPushContent>() {

        public ChinaFlavorPushContent parseFromParcel(Parcel in) {
            return new ChinaFlavorPushContent(in);
        }

        public ChinaFlavorPushContent[] newContentArray(int size) {
            return new ChinaFlavorPushContent[size];
        }

        @Override
        public ChinaFlavorPushContent createFromParcel(Parcel parcel) {
            return parseFromParcel(parcel);
        }

        @Override
        public ChinaFlavorPushContent[] newArray(int i) {
            return newContentArray(i);
        }
    };

    public ChinaFlavorPushContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable also records the class name, so the reader below needs a class loader
        // that can resolve PushBundle; a null bundle is written as null.
        out.writeParcelable(bundle, flags);
    }

    protected ChinaFlavorPushContent(Parcel in) {
        // Must read exactly what writeToParcel wrote, namely one nested Parcelable.
        bundle = in.readParcelable(PushBundle.class.getClassLoader());
    }
}
