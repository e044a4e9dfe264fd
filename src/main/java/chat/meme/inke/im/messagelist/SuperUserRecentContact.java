/*
 * Recent-contact entry that extracts a SuperUserMessage from the custom attachment of the wrapped
 * message.
 */
package chat.meme.inke.im.messagelist;

import chat.meme.inke.im.mdouleImpl.NIMRecentContact;
import chat.meme.inke.im.mdouleImpl.SuperUserAttachment;
import chat.meme.inke.im.mdouleImpl.SuperUserMessage;
import chat.meme.inke.im.model.IMsgType;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class SuperUserRecentContact extends NIMRecentContact {

  public SuperUserRecentContact(RecentContact recentContact) {
    super(recentContact);
  }

  public SuperUserMessage getMessageContent() {
    SuperUserMessage superUserMessage = null;
    if (getModule() == null) {
      return superUserMessage;
    }
    // Only custom-type messages are cast to SuperUserAttachment. Any other type, a missing module
    // or a null attachment gives null.
    if (getMsgType().getTypeValue() == IMsgType.custom) {
      SuperUserAttachment att = (SuperUserAttachment) getModule().getAttachment();
      if (att != null) {
        superUserMessage = att.getMessage();
      }
    }
    return superUserMessage;
  }
}
