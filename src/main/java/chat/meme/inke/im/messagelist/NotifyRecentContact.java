/*
 * Recent-contact entry whose content and unread count come from its own fields, set through its
 * setters, instead of from the wrapped contact. The no-argument form wraps null and starts with
 * zero unread messages.
 */
package chat.meme.inke.im.messagelist;

import chat.meme.inke.im.mdouleImpl.NIMRecentContact;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 自定义会话对象
 */
public class NotifyRecentContact extends NIMRecentContact {

  private String lastMessage;
  private String type;

  private int unreadMsgCount;

  public NotifyRecentContact() {
    super(null);
    this.unreadMsgCount = 0;
  }

  public NotifyRecentContact(RecentContact recentContact) {
    super(recentContact);
  }

  @Override
  public String getContent() {
    return lastMessage;
  }

  @Override
  public int getUnreadCount() {
    return unreadMsgCount;
  }

  public void setLastMessage(String lastMessage) {
    this.lastMessage = lastMessage;
  }

  public void setLastMessageType(String type) {
    this.type = type;
  }

  public String getLastMessageType() {
    return type;
  }

  public void setUnreadMsgCount(int unreadMsgCount) {
    this.unreadMsgCount = unreadMsgCount;
  }

  /**
   * Returns the same fixed value for every instance, whatever contact it wraps.
   */
  @Override
  public int getRelationShip() {
    return 10000;
  }
}
