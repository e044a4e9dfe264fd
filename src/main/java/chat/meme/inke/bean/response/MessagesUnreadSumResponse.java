/*
 * Gson-mapped unread counters, a message sum and a check-in count. Two helpers report whether
 * either counter is nonzero and whether a newer response has grown.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesUnreadSumResponse extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    private LetterUnreadData data;

    public LetterUnreadData getData() {
        return data;
    }

    public void setData(LetterUnreadData data) {
        this.data = data;
    }

    public class LetterUnreadData {
        @Expose
        @SerializedName("sum")
        private long unreadNum;

        @Expose
        @SerializedName("checkin")
        private long checkinNum;

        public long getCheckinNum() {
            return checkinNum;
        }

        public void setCheckinNum(long checkinNum) {
            this.checkinNum = checkinNum;
        }

        public long getUnreadNum() {
            return unreadNum;
        }

        public void setUnreadNum(long unreadNum) {
            this.unreadNum = unreadNum;
        }

        /**
         * True when either counter is positive; two zeros give false.
         */
        public boolean isUnreadInfo(){
            return this.unreadNum > 0 || this.checkinNum > 0;
        }

        /**
         * Only increases count: old 3/0 against new 2/1 is true because check-in rose, while 3/1
         * against 2/0 is false. newInfo and its data must be non-null.
         */
        public boolean isChanged(MessagesUnreadSumResponse newInfo){
            return  this.unreadNum < newInfo.getData().getUnreadNum() || this.checkinNum < newInfo.getData().getCheckinNum();
        }
    }
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
