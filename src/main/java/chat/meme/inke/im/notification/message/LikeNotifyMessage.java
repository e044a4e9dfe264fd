/*
 * Like notification, saved through DBFlow. On delete it logs likeId and the delete result, then
 * posts an empty message-model event and the unread summary taken after the delete.
 */
package chat.meme.inke.im.notification.message;

import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.notification.NotifyMessageCenter;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class LikeNotifyMessage extends IMNotifyMessage {
    public String coverUrl;
    public long ctime;
    public long likeId;
    public long momentId;

    @Override
    public void saveToLocal() {
        save();
    }

    @Override
    public void deleteFromLocal() {
        boolean delete = delete();
        Timber.i("%s deleteNotifyMessage(like): own: %s, likeId: %d ,result: %b", "MEME-IM", super.ownId, Long.valueOf(this.likeId), Boolean.valueOf(delete));
        // Sent whether or not a row was actually deleted.
        EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
        EventBus.getDefault().post(NotifyMessageCenter.getInstance().getUnreadSummary());
    }
}
