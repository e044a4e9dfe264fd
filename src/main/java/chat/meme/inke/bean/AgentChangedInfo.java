/*
 * Gson model of a user entry paired with an action string, with JSON read and write helpers and
 * conversion to and from UserCard.
 */
package chat.meme.inke.bean;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentChangedInfo {

    public final static String ACTION_ADD = "add";
    public final static String ACTION_REMOVE = "remove";

    /**
     * The value is free-form on the wire; nothing here checks it against ACTION_ADD or
     * ACTION_REMOVE.
     */
    @Expose
    @SerializedName("action")
    public String action;//动作 如移管/取消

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
    @SerializedName("level")
    public long level;

    @Expose
    @SerializedName("customId")
    public String customId;

    @Expose
    @SerializedName("userRole")
    public int userRole;

    public static AgentChangedInfo fromJson(String json){
        return JsonUtils.fromJson(json, AgentChangedInfo.class);
    }

    /**
     * Copies only uid, nick, portrait and level; action, customId and userRole are not carried
     * over to the card.
     */
    public UserCard toUserCard(){
        UserCard userCard = new UserCard();
        userCard.setUid(uid);
        userCard.setNickName(nick);
        userCard.setPortraitUrl(portrait);
        userCard.setLevel(level);
        return userCard;
    }

    /**
     * A null card leaves this object unchanged. Otherwise the same four fields are overwritten,
     * and action, customId and userRole keep their current values.
     */
    public  void fromUserCard(UserCard userCard){
        if(userCard == null) return;
        this.uid = userCard.getUid();
        this.nick = userCard.getNickName();
        this.level = userCard.getLevel();
        this.portrait = userCard.getPortraitUrl();
    }

    public String toJsonString(){
        return JsonUtils.toJson(this);
    }
}
