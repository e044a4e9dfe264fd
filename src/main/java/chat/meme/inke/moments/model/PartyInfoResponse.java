/*
 * Response model for a party, filled by Gson from JSON. It holds the owner's portrait, nickname
 * and uid, the party level and name, two member counts, a membership flag, an invitation value and
 * a list of PartyMember entries.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartyInfoResponse extends FpnnResponse {

    @Expose
    @SerializedName("ownerPortraitUrl")
    public String ownerPortraitUrl;
    @Expose
    @SerializedName("ownerNickName")
    public String ownerNickName;
    
    @Expose
    @SerializedName("partyLevel")
    public int partyLevel;
    
    @Expose
    @SerializedName("partyName")
    public String partyName;

    @Expose
    @SerializedName("memberNumber")
    public int memberNumber;
    
    @Expose
    @SerializedName("needNumber")
    public int needNumber;
 
    /**
     * The "isMember" key is read into a boolean, unlike the int flags that other models in this
     * package convert themselves.
     */
    @Expose
    @SerializedName("isMember")
    public boolean member;
    
    /**
     * The key is "Invitation" with a capital I; Gson matches keys case-sensitively, so a lowercase
     * key in the JSON would leave this at 0.
     */
    @Expose
    @SerializedName("Invitation")
    public int invitation;
    @Expose
    @SerializedName("partyMember")
    public List<PartyMember> partyMember;
    @Expose
    @SerializedName("ownerUid")
    public long ownerUid;

    /**
     * Entry of the partyMember list with portrait, nickname and uid; as a non-static inner class,
     * each instance belongs to an enclosing PartyInfoResponse instance.
     */
    public class PartyMember {
        @Expose
        @SerializedName("portraitUrl")
        public String portraitUrl;
        @Expose
        @SerializedName("nickName")
        public String nickName;
        @Expose
        @SerializedName("uid")
        public long uid;
    }
  
}
