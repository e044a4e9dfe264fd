/*
 * Gson model of a chat room's state: its member list, current topic and auto-queue flag. Each
 * member carries a seat position, display fields, a ticket count, a mute flag and a list of
 * contributors. Contributors are also Parcelable and Serializable, so they can be passed through
 * Android bundles or intents. Their parcel layout is fixed by writeToParcel and the Parcel
 * constructor, which must stay in step.
 */
package chat.meme.inke.groupchat.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.bean.response.FpnnResponse;
import chat.meme.inke.schema.Gender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatRoomResp extends FpnnResponse {

    @Expose
    @SerializedName("list")
    public List<RoomMember> members;

    @Expose
    @SerializedName("topic")
    public int topic;

    public boolean isAutoQueue() {
        // The server sends auto-queue as an integer, and only 1 counts as on, so 0, 2 or any other
        // value reads as off.
        return autoQueue == 1;
    }

    @Expose
    @SerializedName("autoQueue")
    public int autoQueue;

    public static class RoomMember {

        @Expose
        @SerializedName("uid")
        public long uid;

        @Expose
        @SerializedName("pos")
        public int pos;

        @Expose
        @SerializedName("nick")
        public String nick;

        @Expose
        @SerializedName("portrait")
        public String portrait;

        @Expose
        @SerializedName("ticket")
        public long ticket;

        @Expose
        @SerializedName("contributorList")
        public List<ContributorData> contributors;

        /**
         * Defaults to 0, meaning not muted, when the key is absent from the JSON, because field
         * initializers run before Gson fills the fields.
         */
        @Expose
        @SerializedName("mute")
        public int mute = 0;

        public boolean isMute() {
            return mute == 1;
        }
    }


    public static class ContributorData implements Parcelable, Serializable {

        @Expose
        @SerializedName("uid")
        public long uid;

        @Expose
        @SerializedName("nick")
        public String nick;

        @Expose
        @SerializedName("portrait")
        public String portrait;

        @Expose
        @SerializedName("gender")
        public int gender;

        public Gender getGender() {
            // Converts the raw integer gender into a Gender value through its index lookup.
            return Gender.getGenderFromIndex(gender);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor exactly (uid, nick, portrait,
            // gender), or fields read back shifted.
            dest.writeLong(this.uid);
            dest.writeString(this.nick);
            dest.writeString(this.portrait);
            dest.writeInt(this.gender);
        }

        public ContributorData() {
        }

        protected ContributorData(Parcel in) {
            this.uid = in.readLong();
            this.nick = in.readString();
            this.portrait = in.readString();
            this.gender = in.readInt();
        }

        public static final Parcelable.Creator<ContributorData> CREATOR = new Parcelable.Creator<ContributorData>() {
            @Override
            public ContributorData createFromParcel(Parcel source) {
                return new ContributorData(source);
            }

            @Override
            public ContributorData[] newArray(int size) {
                return new ContributorData[size];
            }
        };
    }
}
