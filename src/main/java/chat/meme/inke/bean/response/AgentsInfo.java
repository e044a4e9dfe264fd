/*
 * Keeps the list of agent user cards together with the maximum count from the server, and lets the
 * client edit that list locally. Entries are keyed by uid: addAgent replaces a card with the same
 * uid, removeAgent drops one match and isAgent scans for one. The list can be null after parsing,
 * so the editing methods check for null or create the list first.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理员列表
 */
public class AgentsInfo extends FpnnResponse implements Serializable {
    @Expose
    @SerializedName("maxAgents")
    private long maxAgents;

    @Expose
    @SerializedName("list")
    private List<UserCard> list;

    /**
     * Returns the stored list itself, or null, so changes a caller makes to it show up in this
     * object.
     */
    public List<UserCard> getList() {
        return list;
    }

    // The setters leave the values unchanged.
    public void setList(List<UserCard> list) {
    }

    public void setMaxAgents(long maxAgents) {
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void init() {

    }

    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Stops after the first card with that uid, so if the parsed list held duplicates the later
     * ones stay.
     */
    public void removeAgent(long uid) {
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                UserCard card = (UserCard) iterator.next();
                if (card.getUid() == uid) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * A null card is ignored. A card with the same uid is removed before the new one is appended,
     * so adding uid 7 again moves it to the end with the new card's data; a missing list is first
     * created as a LinkedList.
     */
    public void addAgent(UserCard card) {
        if (card == null) {
            return;
        }
        if (list == null) {
            list = new LinkedList<UserCard>();
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            UserCard tmp = (UserCard) iterator.next();
            if (tmp.getUid() == card.getUid()) {
                iterator.remove();
                break;
            }
        }
        list.add(card);
    }

    public long getMaxAgents() {
        return maxAgents;
    }

    /**
     * Linear scan; false when the list is null or no card has that uid.
     */
    public boolean isAgent(long uid) {
        if (list == null) {
            return false;
        }
        for (UserCard card : list) {
            if (card.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

}
