/*
 * Maps a sign-in status response from JSON through Gson and makes it Parcelable. SignInInfoBean
 * carries a result code, an anchor id, a currency limit and the nested CurrentSignInBean, which
 * DaySignInBean also reuses for its current state. As in the other beans, each parcel constructor
 * reads values in exactly the order its writeToParcel wrote them.
 */
package chat.meme.inke.day_signin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsSignInBean extends JavaBaseResponse implements Parcelable {

    public static final int SIGN_IN_CODE = 2000709;

    @Expose
    @SerializedName("data")
    public SignInInfoBean signInInfo;

    protected IsSignInBean(Parcel in) {
        signInInfo = in.readParcelable(SignInInfoBean.class.getClassLoader());
    }

    public static final Creator<IsSignInBean> CREATOR = new Creator<IsSignInBean>() {
        @Override
        public IsSignInBean createFromParcel(Parcel in) {
            return new IsSignInBean(in);
        }

        @Override
        public IsSignInBean[] newArray(int size) {
            return new IsSignInBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(signInInfo, flags);
    }

    public static class SignInInfoBean implements Parcelable {

        @Expose
        @SerializedName("signCode")
        public long signCode ;

        @Expose
        @SerializedName("anchorId")
        public long anchorId ;

        @Expose
        @SerializedName("vCurrencyLimit")
        public long vCurrencyLimit ;

        @Expose
        @SerializedName("currentSignInfo")
        public CurrentSignInBean currentSignInfo;

        /**
         * True only when signCode is exactly 100014; any other code, including the default 0,
         * gives false.
         */
        public boolean isWishLimit() {
            return signCode == 100014;
        }

        /**
         * Only currentSignInfo crosses a parcel, so after a round trip signCode, anchorId and
         * vCurrencyLimit are 0 and isWishLimit returns false.
         */
        protected SignInInfoBean(Parcel in) {
            currentSignInfo = in.readParcelable(CurrentSignInBean.class.getClassLoader());
        }

        public static final Creator<SignInInfoBean> CREATOR = new Creator<SignInInfoBean>() {
            @Override
            public SignInInfoBean createFromParcel(Parcel in) {
                return new SignInInfoBean(in);
            }

            @Override
            public SignInInfoBean[] newArray(int size) {
                return new SignInInfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(currentSignInfo, flags);
        }
    }

    /**
     * The user's current sign-in state. Its parcel layout is userDay, userSeqId, isSigned, canBuy,
     * runningDays, remain, isFirst, which differs from the declaration order. The constructor
     * reads the same sequence, so any new field must be added at the same position in both
     * methods.
     */
    public static class CurrentSignInBean implements Parcelable {
        @Expose
        @SerializedName("sign")
        public boolean isSigned;
        @Expose
        @SerializedName("canBuy")
        public boolean canBuy;
        @Expose
        @SerializedName("runningDays")
        public int runningDays;
        @Expose
        @SerializedName("uday")
        public int userDay;
        @Expose
        @SerializedName("remain")
        public int remain;
        @Expose
        @SerializedName("useqId")
        public int userSeqId;

        /**
         * Has no SerializedName or Expose, so it is not mapped from JSON. It is local state that
         * still travels through the parcel as the final byte.
         */
        public boolean isFirst = false;

        protected CurrentSignInBean(Parcel in) {
            userDay = in.readInt();
            userSeqId = in.readInt();
            // Booleans come back from bytes written as 1 or 0; any nonzero byte counts as true.
            isSigned = in.readByte() != 0;
            canBuy = in.readByte() != 0;
            runningDays = in.readInt();
            remain = in.readInt();
            isFirst = in.readByte() != 0;
        }

        public static final Creator<CurrentSignInBean> CREATOR = new Creator<CurrentSignInBean>() {
            @Override
            public CurrentSignInBean createFromParcel(Parcel in) {
                return new CurrentSignInBean(in);
            }

            @Override
            public CurrentSignInBean[] newArray(int size) {
                return new CurrentSignInBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(userDay);
            dest.writeInt(userSeqId);
            dest.writeByte((byte) (isSigned ? 1 : 0));
            dest.writeByte((byte) (canBuy ? 1 : 0));
            dest.writeInt(runningDays);
            dest.writeInt(remain);
            dest.writeByte((byte) (isFirst ? 1 : 0));
        }
    }

}
