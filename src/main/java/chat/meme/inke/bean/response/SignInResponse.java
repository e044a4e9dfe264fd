/*
 * Models a sign-in reply: errorCode, message and a data object with nday, a returnCode and a list
 * of per-day SignInData entries. Each entry gives its day, a point amount and a type string. The
 * checks isTypeWish, isTypeMCoin and isTypeExp compare that string against private constants. Both
 * the top-level and the data toString methods serialize through JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SignInResponse {
    public static final String SIGNIN_TAG = "";
    public static final String SINGIN_DATA = "sign_data";
    public static final String SINGIN_DATA_OK = "OK";

    /**
     * These are the type strings that the SignInData checks compare against. They are private, so
     * callers can test an entry's type only through those methods.
     */
    private static final String TYPE_WISH = "vcurrency";
    private static final String TYPE_MCOIN = "mcoin";
    private static final String TYPE_EXP = "experience";

    @Expose
    @SerializedName("errorCode")
    private long errorCode;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private SignInResponseData data;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }




    public SignInResponseData getData() {
        return data;
    }

    public void setData(SignInResponseData data) {
        this.data = data;
    }

    public static class SignInData implements Serializable {
        @Expose
        @SerializedName("day")
        public int day = 0;
        @Expose
        @SerializedName("point")
        public int point = 0;
        @Expose
        @SerializedName("type")
        private String type;

        /**
         * Read from the key isSingin exactly as spelled. A reply that uses another spelling leaves
         * the field false.
         */
        @Expose
        @SerializedName("isSingin")
        public boolean isSingin ;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        /**
         * Each check calls equals on the constant, so a null type gives false instead of throwing.
         * A type that matches none of the three constants makes all three checks false.
         */
        public boolean isTypeWish() {
            return TYPE_WISH.equals(type);
        }

        public boolean isTypeMCoin() {
            return TYPE_MCOIN.equals(type);
        }

        public boolean isTypeExp() {
            return TYPE_EXP.equals(type);
        }

        public boolean isSingin() {
            return isSingin;
        }

        public void setSingin(boolean singin) {
            isSingin = singin;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class SignInResponseData {

        @Expose
        @SerializedName("infos")
        private List<SignInData> infos;
        /**
         * nday starts at -1, and returnCode starts at its declared initial value. A reply lacking
         * those keys keeps both values when the object is built through the no-argument
         * constructor. infos has no default and stays null if absent.
         */
        @Expose
        @SerializedName("nday")
        private int nday = -1;
        @Expose
        @SerializedName("returnCode")
        private String returnCode = "";

        public int getNday() {
            return nday;
        }

        public void setNday(int nday) {
            this.nday = nday;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public List<SignInData> getInfos() {
            return infos;
        }

        public void setInfos(List<SignInData> infos) {
            this.infos = infos;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
