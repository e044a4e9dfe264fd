/*
 * Gson-mapped model of the hot-feed response and its nested rows, each also Parcelable so it can
 * be passed through Android parcels. The response holds data, data holds a list of rows, and each
 * row holds a layout type, a title and a list of entries. Each entry carries an optional stream
 * feed under the ext key. Every class writes its fields to a Parcel and reads them back in the
 * same order in its Parcel constructor, so changing one side without the other corrupts the rest
 * of the parcel. A few JSON fields are not parcelled and come back as defaults.
 */
package chat.meme.inke.feedhot.bean;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.bean.response.StreamFeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotFeedBean extends JavaBaseResponse implements Parcelable {

    @SerializedName("data")
    @Expose
    public HotData data;

    /**
     * Reads only data, matching writeToParcel, which writes nothing else.
     */
    protected HotFeedBean(Parcel in) {
        data = in.readParcelable(HotData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HotFeedBean> CREATOR = new
            Parcelable.Creator<HotFeedBean>() {
        @Override
        public HotFeedBean createFromParcel(Parcel in) {
            return new HotFeedBean(in);
        }

        @Override
        public HotFeedBean[] newArray(int size) {
            return new HotFeedBean[size];
        }
    };

    /*****************
     * 以下依据json文件格式定义
     *******************/

    public static class HotData implements Parcelable {

        @SerializedName("list")
        @Expose
        public List<HotListItemData> list;

        @SerializedName("radio")
        @Expose
        public boolean flag;

        /**
         * Only list is parcelled. flag (the "radio" switch) is not written, so it reads back false
         * after a parcel round trip.
         */
        protected HotData(Parcel in) {
            list = in.createTypedArrayList(HotListItemData.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<HotData> CREATOR = new
                Parcelable.Creator<HotData>() {
            @Override
            public HotData createFromParcel(Parcel in) {
                return new HotData(in);
            }

            @Override
            public HotData[] newArray(int size) {
                return new HotData[size];
            }
        };
    }

    /**
     * One feed row: layoutType selects how HotFeedManager treats it, list holds its entries, and
     * isLiveRoom marks single-room rows.
     */
    public static class HotListItemData implements Parcelable {

        @SerializedName("layoutType")
        @Expose
        public String layoutType;

        @SerializedName("layout")
        @Expose
        public int layout;

        @SerializedName("title")
        @Expose
        public HotListItemTitleData title;

        @SerializedName("list")
        @Expose
        public List<HotListItemSubList> list;

        /**
         * 1 marks a row as a single live room, either from JSON or set by HotFeedManager when it
         * splits a column; any other value, including the default 0, does not.
         */
        @SerializedName("isLiveRoom")
        @Expose
        public int isLiveRoom = 0;

        /**
         * Used by HotFeedManager to build the split single-room rows.
         */
        public HotListItemData() {}

        protected HotListItemData(Parcel in) {
            layoutType = in.readString();
            layout = in.readInt();
            // Read order must stay layoutType, layout, title, list, isLiveRoom to match
            // writeToParcel.
            title = in.readParcelable(HotListItemTitleData.class.getClassLoader());
            list = in.createTypedArrayList(HotListItemSubList.CREATOR);
            isLiveRoom = in.readInt();
        }

        public boolean isLiveRoomItem() {
            return isLiveRoom == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(layoutType);
            dest.writeInt(layout);
            dest.writeParcelable(title, flags);
            dest.writeTypedList(list);
            dest.writeInt(isLiveRoom);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<HotListItemData> CREATOR = new
                Parcelable.Creator<HotListItemData>() {
            @Override
            public HotListItemData createFromParcel(Parcel in) {
                return new HotListItemData(in);
            }

            @Override
            public HotListItemData[] newArray(int size) {
                return new HotListItemData[size];
            }
        };
    }

    /**
     * One entry within a row; its type string is compared with the HotFeedTypes values to tell
     * live rooms and business rooms from other content.
     */
    public static class HotListItemSubList implements Parcelable {
        @SerializedName("type")
        @Expose
        public String type;

        @SerializedName("coverUrl")
        @Expose
        public String coverUrl;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("iconImage")
        @Expose
        public String iconImage;

        /**
         * The JSON key schema maps to scheme, ext maps to streamFeed and code maps to bannerCode.
         */
        @SerializedName("schema")
        @Expose
        public String scheme;

        @SerializedName("ext")
        @Expose
        public StreamFeed streamFeed;

        /**
         * bannerCode is not parcelled, so it reads back null after a parcel round trip.
         */
        @SerializedName("code")
        @Expose
        public String bannerCode;

        protected HotListItemSubList(Parcel in) {
            type = in.readString();
            coverUrl = in.readString();
            // The parcel order puts iconImage before name, unlike the field order; writeToParcel
            // uses the same order, and that match is what must be kept.
            iconImage = in.readString();
            name = in.readString();
            scheme = in.readString();
            streamFeed = in.readParcelable(StreamFeed.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(coverUrl);
            dest.writeString(iconImage);
            dest.writeString(name);
            dest.writeString(scheme);
            dest.writeParcelable(streamFeed, flags);

        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<HotListItemSubList> CREATOR = new
                Parcelable.Creator<HotListItemSubList>() {
            @Override
            public HotListItemSubList createFromParcel(Parcel in) {
                return new HotListItemSubList(in);
            }

            @Override
            public HotListItemSubList[] newArray(int size) {
                return new HotListItemSubList[size];
            }
        };
    }

    /**
     * Row header with text, moreText, moreSchema and region strings, all parcelled in declaration
     * order.
     */
    public static class HotListItemTitleData implements Parcelable {
        @SerializedName("text")
        @Expose
        public String text;

        @SerializedName("moreText")
        @Expose
        public String moreText;

        @SerializedName("moreSchema")
        @Expose
        public String moreSchema;


        @SerializedName("region")
        @Expose
        public String region;

        protected HotListItemTitleData(Parcel in) {
            text = in.readString();
            moreText = in.readString();
            moreSchema = in.readString();
            region = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(moreText);
            dest.writeString(moreSchema);
            dest.writeString(region);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<HotListItemTitleData> CREATOR = new
                Parcelable.Creator<HotListItemTitleData>() {
            @Override
            public HotListItemTitleData createFromParcel(Parcel in) {
                return new HotListItemTitleData(in);
            }

            @Override
            public HotListItemTitleData[] newArray(int size) {
                return new HotListItemTitleData[size];
            }
        };
    }


}
