/*
 * Gson-mapped income ranking response: data carries a total and a list of IncomeBean rows.
 * getUserCardList turns each row into a UserCard through IncomeBean.toUserCard, giving callers
 * cards in the same order as the JSON list.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IncomeTopListResponse extends JavaBaseResponse{
    @Expose
    @SerializedName("data")
    public IncomeTopListData data;

    /**
     * Inner, non-static class; total is parsed on its own and is not checked against the list
     * size.
     */
    public class IncomeTopListData {
        @Expose
        @SerializedName("total")
        public int total;

        @Expose
        @SerializedName("list")
        public List<IncomeBean> incomeList;

        /**
         * Always returns a new list; a null or empty incomeList yields an empty list rather than
         * null. Example: three rows give three cards in the same order.
         */
        public List<UserCard> getUserCardList() {
            List<UserCard> userCards = new ArrayList<>();
            if (incomeList == null || incomeList.isEmpty()) {
                return userCards;
            }
            for (IncomeBean income : incomeList) {
                userCards.add(income.toUserCard());
            }
            return userCards;
        }

        public class IncomeBean {
            @SerializedName("gender")
            public int gender;
            @SerializedName("avatar")
            public String avatar;
            @SerializedName("nick")
            public String nick;
            @SerializedName("uid")
            public int uid;
            @SerializedName("description")
            public String description;
            @SerializedName("hometown")
            public String hometown;
            @SerializedName("level")
            public int level;
            @SerializedName("rank")
            public int rank;
            @SerializedName("performerLv")
            public int performerLv;
            /**
             * giftsum and medals are typed Object, so Gson fills them with whatever shape the JSON
             * has (maps, lists, numbers), and toUserCard ignores them.
             */
            @SerializedName("giftsum")
            public Object giftsum;
            @SerializedName("score")
            public int score;
            @SerializedName("medals")
            public Object medals;
            @SerializedName("online")
            public boolean online;
            @SerializedName("followed")
            public boolean followed;
            @SerializedName("totalMoney")
            public double totalMoney;
            @SerializedName("currencySymbol")
            public String currencySymbol;
            @SerializedName("displayTotal")
            public String displayTotal;

            /**
             * Copies selected fields: avatar goes to both the portrait and the cover URL, and
             * score becomes contributions. rank, performerLv, online, followed and the two Object
             * fields are not copied.
             */
            public UserCard toUserCard() {
                UserCard userCard = new UserCard();
                userCard.setUid(this.uid);
                userCard.setGender(this.gender);
                userCard.setPortraitUrl(this.avatar);
                userCard.setCoverUrl(this.avatar);
                userCard.setNickName(this.nick);
                userCard.setLevel(this.level);
                userCard.contributions = this.score;
                userCard.description = this.description;
                userCard.setHometown(this.hometown);
                userCard.totalMoney = this.totalMoney;
                userCard.currencySymbol = this.currencySymbol;
                userCard.displayTotal = this.displayTotal;
                return userCard;
            }
        }
    }
}
