/*
 * Follow notification that stores itself through DBFlow. On delete it logs the sender's account
 * and the delete result, then posts an empty message-model event and the unread summary read after
 * the row is gone.
 */
package chat.meme.inke.im.notification.message;

import chat.meme.infrastructure.ui.rv.RVModelType;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.notification.NotifyMessageCenter;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class FollowNotifyMessage extends IMNotifyMessage implements RVModelType {
    @Override
    public String toString() {
        // Unlike the base toString, this also prints fromAccount.
        return "FollowNotifyMessage{operation='" + super.operation + '\'' + ", userInfo=" + super.userInfo + ", readState=" + super.readState + ", time=" + super.time + ", ownId=" + super.ownId + ", fromAccount='" + super.fromAccount + '\'' + '}';
    }

    @Override
    public void saveToLocal() {
        save();
    }

    @Override
    public void deleteFromLocal() {
        boolean delete = delete();
        Timber.i("%s deleteNotifyMessage(follow): own: %s, fromAccount: %s ,row: %b", "MEME-IM", super.ownId, super.fromAccount, Boolean.valueOf(delete));
        // Both events go out whether or not delete removed a row.
        EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
        EventBus.getDefault().post(NotifyMessageCenter.getInstance().getUnreadSummary());
    }
}
