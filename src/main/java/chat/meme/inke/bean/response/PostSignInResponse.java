/*
 * Models a sign-in reply with its own errorCode and message fields and a data object holding
 * returnCode, code and a coin count read from num_mcoins. Its nested SignInResponseData is a
 * separate class from the one of the same name in SignInResponse.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostSignInResponse {

    @Expose
    @SerializedName("errorCode")
    private long errorCode;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    private SignInResponseData data;

    /**
     * Returns an empty string when data is null. Otherwise it returns only data's own toString, so
     * errorCode and message never appear in the result.
     */
    @Override
    public String toString() {
        if (data == null) {
            return "";
        } else {
            return data.toString();
        }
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


    public static class SignInResponseData {

        @Expose
        @SerializedName("returnCode")
        public String returnCode = "";
        @Expose
        @SerializedName("code")
        public String code  = "";
        /**
         * numMcoins starts at -1. A reply without num_mcoins therefore reads as -1 rather than 0
         * when the object is built through its no-argument constructor.
         */
        @Expose
        @SerializedName("num_mcoins")
        public int numMcoins = -1;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getNumMcoins() {
            return numMcoins;
        }

        public void setNumMcoins(int numMcoins) {
            this.numMcoins = numMcoins;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }
    }


}
