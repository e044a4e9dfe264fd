/*
 * Maps a daily sign-in response from JSON through Gson and lets it pass between Android components
 * as a Parcelable. The top object wraps DataInfo, which pairs the list of per-day prizes with the
 * user's current sign-in state, reused from IsSignInBean. Each class's parcel constructor must
 * read fields in exactly the order its writeToParcel wrote them, because a Parcel carries values
 * by position, not by name. isSpecialType groups the prize type codes.
 */
package chat.meme.inke.day_signin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class DaySignInBean extends JavaBaseResponse implements Parcelable {

    /**
     * Prize type codes; isSpecialType treats 3, 4 and 5 as special and 1 and 2 as ordinary.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;

    @Expose
    @SerializedName("data")
    public DataInfo dataInfo;

    protected DaySignInBean(Parcel in) {
        // Null is allowed: writeParcelable writes a null marker for a null dataInfo, and this read
        // then returns null. The class loader lets the nested type be found when unmarshalling.
        dataInfo = in.readParcelable(DataInfo.class.getClassLoader());
    }

    public static final Creator<DaySignInBean> CREATOR = new Creator<DaySignInBean>() {
        @Override
        public DaySignInBean createFromParcel(Parcel in) {
            return new DaySignInBean(in);
        }

        @Override
        public DaySignInBean[] newArray(int size) {
            return new DaySignInBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(dataInfo, flags);
    }

    public static class DataInfo implements Parcelable {
        @Expose
        @SerializedName("userSignPrizeInfoList")
        public List<SignPrizeInfo> prizeInfoList;

        @Expose
        @SerializedName("currentSignInfo")
        public IsSignInBean.CurrentSignInBean currentSignInfo;


        /**
         * Reads the list in the form writeTypedList produces, so a null list comes back as null,
         * then the current sign-in state, in writeToParcel's order.
         */
        protected DataInfo(Parcel in) {
            prizeInfoList = in.createTypedArrayList(SignPrizeInfo.CREATOR);
            currentSignInfo = in.readParcelable(IsSignInBean.CurrentSignInBean.class.getClassLoader());
        }

        public static final Creator<DataInfo> CREATOR = new Creator<DataInfo>() {
            @Override
            public DataInfo createFromParcel(Parcel in) {
                return new DataInfo(in);
            }

            @Override
            public DataInfo[] newArray(int size) {
                return new DataInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(prizeInfoList);
            dest.writeParcelable(currentSignInfo, flags);
        }
    }

    /**
     * One prize entry. Its parcel layout puts day right after type, ahead of count and content,
     * which differs from the field order. The constructor below mirrors that layout, so a new
     * field must be added at the same position in both methods.
     */
    public static class SignPrizeInfo implements Parcelable {
        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("bigUrl")
        public String bigUrl;
        @Expose
        @SerializedName("type")
        public int type;
        @Expose
        @SerializedName("count")
        public String count;
        @Expose
        @SerializedName("content")
        public String content;
        /**
         * Free-form extras. writeMap sends each value through Parcel.writeValue, so every value
         * must be a type Parcel can write, or writeToParcel throws.
         */
        @Expose
        @SerializedName("ext")
        public HashMap<String, Object> ext;

        @Expose
        @SerializedName("day")
        public int day;

        @Expose
        @SerializedName("sign")
        public boolean sign = false;


        protected SignPrizeInfo(Parcel in) {
            id = in.readInt();
            name = in.readString();
            url = in.readString();
            bigUrl = in.readString();
            type = in.readInt();
            day = in.readInt();
            count = in.readString();
            content = in.readString();
            // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
            // back as true.
            sign = in.readByte() != 0;
            // Yields a HashMap, or null when a null map was written.
            ext = in.readHashMap(HashMap.class.getClassLoader());
        }

        public static final Creator<SignPrizeInfo> CREATOR = new Creator<SignPrizeInfo>() {
            @Override
            public SignPrizeInfo createFromParcel(Parcel in) {
                return new SignPrizeInfo(in);
            }

            @Override
            public SignPrizeInfo[] newArray(int size) {
                return new SignPrizeInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(url);
            dest.writeString(bigUrl);
            dest.writeInt(type);
            dest.writeInt(day);
            dest.writeString(count);
            dest.writeString(content);
            dest.writeByte((byte) (sign ? 1 : 0));
            dest.writeMap(ext);
        }
    }

    /**
     * Example: isSpecialType(4) is true and isSpecialType(2) is false; any value outside 1 to 5,
     * such as 0, is also false.
     */
    public static boolean isSpecialType(int type) {
        return type == TYPE_FOUR || type == TYPE_THREE || type == TYPE_FIVE;
    }
}
