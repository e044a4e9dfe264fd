package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of user cards (search, follow lists, charts). Charts also carry their totals.
 */
public class UserCardList extends FpnnResponse {
    @Expose
    @SerializedName("cards")
    private List<UserCard> cards;

    @Expose
    @SerializedName("accumulatedBeans")
    public long accumulatedBeans;

    @Expose
    @SerializedName("accumulatedVDiamonds")
    public long accumulatedVDiamonds;

    public List<UserCard> getCards() {
        return cards;
    }

    public long getAccumulatedBeans() {
        return accumulatedBeans;
    }
}
