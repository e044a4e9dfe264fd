/*
 * Gson-mapped status payload: counters such as hqSeq, hqSum, outotals, ends and aliveTotals, an
 * isEnd flag and a list of UserBean. UserBean defines equality by uid and nick, so two parsed
 * users with the same uid and nick count as one in a HashSet.
 */
package chat.meme.inke.bean.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HQNumberResp extends JavaBaseResponse {


    @SerializedName("data")
    public DataBean data;

    public static class DataBean {

        @SerializedName("hqSeq")
        public int hqSeq = 0;

        @SerializedName("hqSum")
        public int hqSum;
        @SerializedName("money")
        public String money;
        @SerializedName("type")
        public int type;

        @SerializedName("outotals")
        public int outotals;
        @SerializedName("ends")
        public int ends;
        @SerializedName("aliveTotals")
        public int aliveTotals;
        @SerializedName("isEnd")
        public boolean isEnd;

        @SerializedName("users")
        public ArrayList<UserBean> users;

        public static class UserBean {

            @SerializedName("portrait")
            public String portrait;
            @SerializedName("nick")
            public String nick;
            @SerializedName("uid")
            public long uid;
            /**
             * The JSON key "isFollow" lands in the field isFollowed.
             */
            @SerializedName("isFollow")
            public boolean isFollowed;

            /**
             * Sums the hash of nick (0 when null) and the Long hash of uid, which matches equals
             * because equal users share uid and nick. Example: uid 5 with a null nick gives 0 + 5
             * = 5.
             */
            @Override
            public int hashCode() {
                return (this.nick == null ? 0 : this.nick.hashCode()) + new Long(this.uid).hashCode();
            }

            @Override
            public boolean equals(Object obj) {
                if(obj == null){
                    return false;
                }
                if (obj instanceof UserBean) {
                    UserBean userBean = (UserBean) obj;
                    // TextUtils.equals treats two null nicks as equal; isFollowed and portrait
                    // play no part.
                    if (uid == userBean.uid
                            && TextUtils.equals(nick,userBean.nick)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
