/*
 * Holds one entry of a live-stream feed as read from a JSON response through Gson, and carries it
 * between Android components as a Parcelable. The parcel constructor and writeToParcel move every
 * field in one fixed order, so the two must stay in step: adding, removing or reordering a field
 * in one without the other shifts every later read. The kind of room is encoded in
 * newLiveRoomType, which the is...Room methods test against single codes, and
 * isCanShowMagicGuardRoom combines five of those tests.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.schema.Gender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StreamFeed extends FpnnResponse implements Parcelable {
    /**
     * Android's Parcel uses CREATOR to rebuild StreamFeed objects; it routes to the protected
     * parcel constructor.
     */
    public static final Creator<StreamFeed> CREATOR = new Creator<StreamFeed>() {
        @Override
        public StreamFeed createFromParcel(Parcel in) {
            return new StreamFeed(in);
        }

        @Override
        public StreamFeed[] newArray(int size) {
            return new StreamFeed[size];
        }
    };
    @Expose
    @SerializedName("isAlive")
    private boolean isAlive = false;
    @Expose
    @SerializedName("rank")
    public int rank;
    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("nickName")
    private String nickname;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @Expose
    @SerializedName("streamUrl")
    private String streamUrl;
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("streamId")
    private long streamId;
    @Expose
    @SerializedName("level")
    private long level;
    @Expose
    @SerializedName("medalId")
    private int medalId;

    public int getMedalId() {
        return medalId;
    }

    @Expose
    @SerializedName("score")
    public long score;
    @Expose
    @SerializedName("performerLv")
    public int performerLv;
    @Expose
    @SerializedName("newLiveRoomType")
    public int newLiveRoomType;
    @Expose
    @SerializedName("h5url")
    public String h5url;
    @Expose
    @SerializedName("reviveUrl")
    public String reviveUrl;
    @Expose
    @SerializedName("hqurl")
    public String hqurl;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("guestList")
    public List<ChatRoomResp.ContributorData> guestList;
    @Expose
    @SerializedName("holidayIconPosition")
    public int holidayIconPosition;
    @Expose
    @SerializedName("holidayIconUrl")
    public String holidayIconUrl;

    public StreamFeed() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; for example the byte after
     * reviveUrl is the isAlive flag, and the last three values are inListPosition, topics and
     * duration.
     */
    protected StreamFeed(Parcel in) {
        rank = in.readInt();
        uid = in.readLong();
        title = in.readString();
        nickname = in.readString();
        location = in.readString();
        portraitUrl = in.readString();
        coverUrl = in.readString();
        streamUrl = in.readString();
        gender = in.readInt();
        streamId = in.readLong();
        level = in.readLong();
        medalId = in.readInt();
        score = in.readLong();
        performerLv = in.readInt();
        newLiveRoomType = in.readInt();
        h5url = in.readString();
        reviveUrl = in.readString();
        // Any nonzero byte counts as true; writeToParcel only writes 1 or 0.
        isAlive = in.readByte() != 0;
        hqurl = in.readString();

        description = in.readString();
        // A fresh list is assigned before reading, so guestList is never null on an object built
        // from a parcel.
        guestList = new ArrayList<>();
        // The ContributorData class loader is passed so readList can resolve the element type.
        in.readList(guestList, ChatRoomResp.ContributorData.class.getClassLoader());
        holidayIconPosition = in.readInt();
        holidayIconUrl = in.readString();
        inListPosition = in.readInt();
        topics = in.readString();
        duration = in.readLong();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Converts the stored int through Gender.getGenderFromIndex; the raw value is whatever the
     * JSON or setGender supplied.
     */
    public Gender getGender() {
        return Gender.getGenderFromIndex(gender);
    }

    public String getLocation() {
        return location;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public long getUid() {
        return uid;
    }

    public long getStreamId() {
        return streamId;
    }

    public String getTitle() {
        return title;
    }

    public long getScore() {
        return score;
    }

    public int getPerformerLv() {
        return performerLv;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Stores the enum's ordinal as the int later handed to getGenderFromIndex; a null gender
     * throws NullPointerException.
     */
    public void setGender(Gender gender) {
        this.gender = gender.ordinal();
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }

    public long getLevel() {
        return level;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getTopics() {
        return topics;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * A performerLv of -1 hides the broadcaster level; any other value, including 0, shows it.
     */
    public boolean showBroadcasterLevelUI() {
        return performerLv != -1;
    }

    /**
     * Room type is matched by equality, so only the exact codes 4 or 8 count; a value such as 12
     * matches none of these checks.
     */
    public boolean isGroupChatRoom() {
        return newLiveRoomType == 4 || newLiveRoomType == 8;
    }

    public boolean isRadioRoom() {
        return newLiveRoomType == 128;
    }

    public boolean isGroupVideoRoom() {
        return newLiveRoomType == 32;
    }

    public boolean isHQRoom() {
        return newLiveRoomType == 1;
    }

    public boolean isLandScreenRoom() {
        return newLiveRoomType == 16;
    }

    public boolean isNormalRoom() {
        return newLiveRoomType == 0;
    }

    public boolean isPKRoom() {
        return newLiveRoomType == 2;
    }

    /**
     * True for codes 0, 2, 4, 8, 32 and 128; false for 1 (HQ), 16 (landscape) and any code that no
     * check recognizes.
     */
    public boolean isCanShowMagicGuardRoom() {
        return isNormalRoom()
                || isGroupChatRoom()
                || isGroupVideoRoom()
                || isPKRoom()
                || isRadioRoom();
    }

    /**
     * Not annotated for Gson, so it keeps its default of 1 unless setInListPosition or the parcel
     * sets it; it is still written to and read from the parcel.
     */
    public int inListPosition = 1;

    @Expose
    @SerializedName("topics")
    private String topics;
    @Expose
    @SerializedName("duration")
    private long duration;

    public void setInListPosition(int inListPosition) {
        this.inListPosition = inListPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the parcel constructor reads; flags are ignored, and describeContents
     * reports no special objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeLong(uid);
        dest.writeString(title);
        dest.writeString(nickname);
        dest.writeString(location);
        dest.writeString(portraitUrl);
        dest.writeString(coverUrl);
        dest.writeString(streamUrl);
        dest.writeInt(gender);
        dest.writeLong(streamId);
        dest.writeLong(level);
        dest.writeInt(medalId);
        dest.writeLong(score);
        dest.writeInt(performerLv);
        dest.writeInt(newLiveRoomType);
        dest.writeString(h5url);
        dest.writeString(reviveUrl);
        dest.writeByte((byte) (isAlive ? 1 : 0));
        dest.writeString(hqurl);

        dest.writeString(description);
        dest.writeList(guestList);
        dest.writeInt(holidayIconPosition);
        dest.writeString(holidayIconUrl);
        dest.writeInt(inListPosition);
        dest.writeString(topics);
        dest.writeLong(duration);
    }
}
