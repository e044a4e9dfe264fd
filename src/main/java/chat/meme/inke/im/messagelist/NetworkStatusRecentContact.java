package chat.meme.inke.im.messagelist;

import chat.meme.inke.im.mdouleImpl.NIMRecentContact;

/**
 * The row at the top of the message list that tells the IM connection is down. It wraps no
 * contact.
 */
public class NetworkStatusRecentContact extends NIMRecentContact {

    public static final int RELATIONSHIP = 10001;

    public NetworkStatusRecentContact() {
        super(null);
    }

    @Override
    public int getRelationShip() {
        return RELATIONSHIP;
    }
}
