package chat.meme.inke.im.messagelist;

import android.text.TextUtils;

import chat.meme.inke.im.mdouleImpl.NIMRecentContact;
import chat.meme.inke.im.mdouleImpl.NIMStatusType;
import chat.meme.inke.im.model.IMsgStatus;
import chat.meme.inke.im.model.IRecentContact;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Groups several contacts into one entry. Nick, content, id, account, time and status come from
 * the first child, and the unread count is the sum over all children.
 */
public class UnFollowRecentContact extends NIMRecentContact {

  private List<IRecentContact> recentContacts;
  private RecentContactCompare recentContactCompare;

  public UnFollowRecentContact() {
    super(null);

    recentContacts = new ArrayList<>();
    recentContactCompare = new RecentContactCompare();
  }

  /**
   * This constructor does not create recentContacts.
   */
  public UnFollowRecentContact(RecentContact recentContact) {
    super(recentContact);
  }

  /**
   * Sorts children newest first. getTopRecentContact returns index 0, which is the newest child
   * only after this has run.
   */
  public void sort() {
    if (recentContacts.size() > 0) {
      Collections.sort(recentContacts, recentContactCompare);
    }
  }

  public void addOrUpdate(IRecentContact recentContact) {
    // The nested entry is filtered out here, before wrapping, because the list overload removes
    // such entries through an iterator, which the immutable singleton list does not allow.
    if (recentContact instanceof UnFollowRecentContact) {
      return;
    }
    addOrUpdate(Collections.singletonList(recentContact));
  }

  /**
   * Removes any UnFollowRecentContact from the caller's list in place, so that list must be
   * mutable when it holds one. Each entry replaces a child with the same contact id and is
   * appended at the end, so call sort() to restore time order.
   */
  public void addOrUpdate(List<IRecentContact> recentContactList) {
    if (recentContactList == null || recentContactList.size() == 0) {
      return;
    }

    Iterator<IRecentContact> iterator = recentContactList.iterator();
    while (iterator.hasNext()){
      IRecentContact recentContact = iterator.next();
      if(recentContact instanceof UnFollowRecentContact){
        iterator.remove();
      }
    }

    if (recentContacts.size() == 0) {
      recentContacts.addAll(recentContactList);
      return;
    }
    // Only the first count children are searched for a match.
    int count = recentContacts.size();
    for (IRecentContact recentContact : recentContactList) {
      int index = -1;
      for (int i = 0; i < count; i++) {
        if (recentContacts.get(i).getContactId().equals(recentContact.getContactId())) {
          index = i;
          break;
        }
      }
      if (index >= 0) {
        recentContacts.remove(index);
      }
      recentContacts.add(recentContact);
    }
  }

  public IRecentContact remove(String contactId) {
    if (recentContacts == null || recentContacts.size() == 0) {
      return null;
    }
    IRecentContact result = null;
    // A null or empty contactId removes nothing and returns null.
    if (TextUtils.isEmpty(contactId)) return result;
    for (IRecentContact recentContact : recentContacts) {
      if (contactId.equals(recentContact.getContactId())) {
        result = recentContact;
        break;
      }
    }
    if (result != null) {
      recentContacts.remove(result);
    }
    return result;
  }

  @Override
  public String getFromNick() {
    final IRecentContact recentContact = getTopRecentContact();
    if (recentContact != null) return recentContact.getFromNick();
    return "";
  }

  @Override
  public String getContent() {
    final IRecentContact recentContact = getTopRecentContact();
    if (recentContact != null) return recentContact.getContent();
    return "";
  }

  @Override
  public String getContactId() {
    final IRecentContact recentContact = getTopRecentContact();
    if (recentContact != null) return recentContact.getContactId();
    return "";
  }

  @Override
  public String getFromAccount() {
    final IRecentContact recentContact = getTopRecentContact();
    if (recentContact != null) return recentContact.getFromAccount();
    return "";
  }

  public List<IRecentContact> getRecentContacts() {
    return recentContacts;
  }

  public boolean haveUnFollowData() {
    return (recentContacts.size() > 0);
  }

  /**
   * Only the first child with a matching message id is updated.
   */
  public boolean updateMessageStatus(String inId, int status) {
    for (IRecentContact recentContact : recentContacts) {
      if (TextUtils.equals(recentContact.getRecentMessageId(), inId)) {
        recentContact.setMsgStatus(status);
        return true;
      }
    }
    return false;
  }

  @Override
  public long getTime() {
    final IRecentContact recentContact = getTopRecentContact();
    if (recentContact != null) return recentContact.getTime();
    return 0;
  }

  /**
   * Example: children with 2 and 3 unread give 5, and no children give 0.
   */
  @Override
  public int getUnreadCount() {
    int count = 0;
    for (IRecentContact recentContact : recentContacts) {
      count += recentContact.getUnreadCount();
    }
    return count;
  }

  private IRecentContact getTopRecentContact() {
    if (haveUnFollowData()) {
      return recentContacts.get(0);
    }
    return null;
  }

  @Override
  public String toString() {
    // Each child's toString becomes one string element of a JSON array.
    JSONArray jsonArray = new JSONArray();
    for (IRecentContact recentContact : recentContacts) {
      jsonArray.put(recentContact.toString());
    }
    return jsonArray.toString();
  }

  @Override
  public IMsgStatus getMsgStatus() {
    final IRecentContact recentContact = getTopRecentContact();
    if (recentContact != null) return recentContact.getMsgStatus();
    // With no children, the status is reported as success.
    return new NIMStatusType(MsgStatusEnum.success);
  }

  /**
   * Removes the first child with the given contact id, and returns whether one was found.
   */
  public boolean delete(String inId) {
    if (recentContacts == null || recentContacts.size() == 0) {
      return false;
    }
    IRecentContact tempReSession = null;
    for (IRecentContact recentContact : recentContacts) {
      if (recentContact.getContactId().equals(inId)) {
        tempReSession = recentContact;
        break;
      }
    }
    if (tempReSession != null) {
      recentContacts.remove(tempReSession);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int getRelationShip() {
    return 0;
  }
}
