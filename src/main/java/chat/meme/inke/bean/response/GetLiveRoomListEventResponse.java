/*
 * Models the live-room event list response, plus three enums that turn wire strings into typed
 * values. The data payload splits activity entries into left, right, left2 and right2 lists, a
 * special list and a score. Each enum stores its wire string, returns that string from toString,
 * and parses text back by comparing case-insensitively against that string rather than against the
 * constant name.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetLiveRoomListEventResponse extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    public LiveRoomListEventData data;

    /**
     * A non-static inner class, so each instance is tied to an enclosing response object.
     */
    public class LiveRoomListEventData {
        @Expose
        @SerializedName("left")
        public ArrayList<LiveRoomActBean> leftList;

        @Expose
        @SerializedName("right")
        public ArrayList<LiveRoomActBean> rightList;

        /**
         * The left2 and right2 keys hold a second list per side, matching the LEFT2 and RIGHT2
         * positions of RoomActPosition below.
         */
        @Expose
        @SerializedName("left2")
        public ArrayList<LiveRoomActBean> leftList2;

        @Expose
        @SerializedName("right2")
        public ArrayList<LiveRoomActBean> rightList2;

        @Expose
        @SerializedName("specialList")
        public ArrayList<LiveRoomActBean> specialList;

        @Expose
        @SerializedName("score")
        public long score;


        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }


    /**
     * Several constants differ from their wire strings. PINKBOX is "BOX", PINKBOX_CHARGE is
     * "PaymentAward" and RABBIT is "DEVELOP", so code must compare by toString, not by name().
     */
    public enum ActivityCode {

        REDENVELOPE("RedEnvelope"),
        STARWISH("StarWish"),
        SIGNIN("Signin"),
        KOA("KOA"),
        REDENVELOPE_V2("RedEnvelopeV2"),
        CVD("CVD"),
        PK("PK"),
        ADVERT("ADVERT"),
        MARATHON("MARATHON"),
        CEREMONY("CEREMONY"),
        CHRISTMAS("CHRISTMAS"),
        GIFTCOM("GIFTCOM"),
        IMAGE("IMAGE"),
        RTMSTATUS("RTMSTATUS"),
        WEBVIEW("WEBVIEW"),
        MONSTER("MONSTER"),
        PINKBOX("BOX"),
        PINKBOX_CHARGE("PaymentAward"),
        RABBIT("DEVELOP"),
        MUSICSHOW("MUSICSHOW"),
        FLASH("FLASH"),
        ARP("ARP"),
        RACELAMP("RACELAMP"),
        REDPACKET("REDPACKET")

        ;



        private String value;

        ActivityCode(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose wire string
         * equals text, ignoring case. It returns null on no match, including null text, because
         * equalsIgnoreCase(null) is false. For example, parse("box") returns PINKBOX, while
         * parse("PINKBOX") returns null.
         */
        public static ActivityCode parse(String text) {
            for (ActivityCode code : ActivityCode.values()) {
                if (code.toString().equalsIgnoreCase(text))
                    return code;
            }
            return null;
        }
    }

    public enum Target {
        URL("url"),
        POP("pop"),
        NONE("none");

        private String value;

        Target(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Matches the same way against "url", "pop" and "none", so "URL" gives URL, and unknown or
         * null text gives null.
         */
        public static Target parse(String text) {
            for (Target target : Target.values()) {
                if (target.toString().equalsIgnoreCase(text))
                    return target;
            }
            return null;
        }
    }

    public enum RoomActPosition {
        LEFT1("left"),
        RIGHT1("right"),
        LEFT2("left2"),
        RIGHT2("right2");

        /**
         * Unlike the other two enums, the wire string is a public field, so callers can read it
         * directly.
         */
        public String value;

        RoomActPosition(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Case-insensitive match on the wire string. For example, "Left2" gives LEFT2, and
         * anything outside the four strings gives null.
         */
        public static RoomActPosition parse(String text) {
            for (RoomActPosition position : RoomActPosition.values()) {
                if (position.toString().equalsIgnoreCase(text))
                    return position;
            }
            return null;
        }

        public boolean isLeft2() {
            return this == LEFT2;
        }

        public boolean isLeft() {
            // LEFT1 and LEFT2 both count as left. isRight is the plain negation, so it is true for
            // RIGHT1 and RIGHT2.
            switch (this) {
                case LEFT2:
                case LEFT1:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isRight() {
            return !isLeft();
        }
    }

}
