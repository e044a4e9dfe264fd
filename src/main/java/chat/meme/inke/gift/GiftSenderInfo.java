/*
 * Serializable record of a gift's sender and receiver. The constructor fills every final field and
 * takes targetName before userName. giftTitle is the only field left for callers to set
 * afterwards.
 */
package chat.meme.inke.gift;

import chat.meme.inke.bean.FansBorderInfo;

import java.io.Serializable;

public class GiftSenderInfo implements Serializable{
    public final long uid;

    public final int invisible;

    public final FansBorderInfo border;

    public final String userPortrait;

    public final String userName;

    public final String targetName;

    /**
     * The constructor does not set this field, so it stays null until assigned.
     */
    public String giftTitle;

    /**
     *
     * @param targetName 到谁哪里去了
     * @param userName 从谁哪里
     */
    public GiftSenderInfo(long uid, int invisible, String targetName, String userName, String userPortrait,
                          FansBorderInfo border){
        this.uid = uid;
        this.border = border;
        this.userPortrait = userPortrait;
        this.userName = userName;
        this.targetName = targetName;
        this.invisible = invisible;
    }
}
