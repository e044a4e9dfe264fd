/*
 * Response whose data carries an activity id, title, background, content lines and a list of
 * countdown windows. Each window stores raw begin and end values, its getters scale them by 1000,
 * and two windows compare equal by the raw values.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActRtmStatusResp extends JavaBaseResponse {
    @SerializedName("data")
    public DataBean data;

    public class DataBean {
        @SerializedName("actId")
        public long actId;

        @SerializedName("countdown")
        public ArrayList<CountdownBean> countdown;

        public class CountdownBean {

            @SerializedName("begin")
            protected long begin;
            @SerializedName("end")
            protected long end;

            /**
             * Returns the stored value times 1000, so a stored begin of 1700 comes back as
             * 1700000; code that reads the fields directly gets the unscaled value.
             */
            public long getBegin() {
                return begin * 1000;
            }

            public long getEnd() {
                return end * 1000;
            }

            /**
             * Two windows are equal when both raw begin and end match: (10, 20) equals (10, 20)
             * but not (10, 21). The same instance gives true at once, and null or another type
             * gives false.
             */
            @Override
            public boolean equals(Object o) {
                boolean equal = false;
                if (null != o && o instanceof CountdownBean) {
                    if (o == this) {
                        equal = true;
                    } else {
                        CountdownBean tmpObj = (CountdownBean)o;
                        if (tmpObj.begin == this.begin && tmpObj.end == this.end) {
                            equal = true;
                        }
                    }
                }
                return equal;
            }
        }

        @SerializedName("activityTitle")
        public String activityTitle;

        @SerializedName("activityBackground")
        public String activityBackground;

        @SerializedName("activityContent")
        public List<String> activityContent;
    }
}
