/*
 * Comment notification, saved and deleted through DBFlow. Deleting logs the commentId and the
 * delete result, then posts an empty message-model event and afterwards the unread summary, which
 * is computed only after the delete has run.
 */
package chat.meme.inke.im.notification.message;

import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.notification.NotifyMessageCenter;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class CommentNotifyMessage extends IMNotifyMessage {
    public long authorUid;
    public long commentId;
    public String content;
    public String coverUrl;
    public long ctime;
    public long momentId;
    public long replyTo;
    public String replyToName;

    @Override
    public void saveToLocal() {
        save();
    }

    @Override
    public void deleteFromLocal() {
        boolean delete = delete();
        Timber.i("%s deleteNotifyMessage(comment): own: %s, commentId: %d ,row: %b", "MEME-IM", super.ownId, Long.valueOf(this.commentId), Boolean.valueOf(delete));
        // Posted even when delete returned false, so subscribers refresh whatever the outcome.
        EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
        EventBus.getDefault().post(NotifyMessageCenter.getInstance().getUnreadSummary());
    }
}
