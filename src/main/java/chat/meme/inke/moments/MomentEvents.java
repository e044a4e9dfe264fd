/*
 * Plain event objects carried on EventBus between the moment screens. Each holds only the public
 * ids set in its constructor and has no behaviour. UserCommentsAdapter posts CommentDeletedEvent
 * and CommentsEmptyEvent after a delete succeeds on the server, and UserLikesFragment reacts to
 * the liked and unliked events.
 */
package chat.meme.inke.moments;

public class MomentEvents {
    public static class CommentAddedEvent {
        public long momentId;

        public CommentAddedEvent(long momentId) {
            this.momentId = momentId;
        }
    }

    public static class RefreshEvent {
    }

    public static class MomentLikedEvent {
        public long momentId;

        public MomentLikedEvent(long momentId) {
            this.momentId = momentId;
        }
    }

    public static class MomentUnlikedEvent {
        public long momentId;

        public MomentUnlikedEvent(long momentId) {
            this.momentId = momentId;
        }
    }

    public static class CommentsEmptyEvent {
    }

    /**
     * Carries both the moment id and the id of the comment just removed. The adapter posts it
     * after the server confirms the delete, whether or not the row was still in its list.
     */
    public static class CommentDeletedEvent {
        public long momentId;
        public long commentId;

        public CommentDeletedEvent(long momentId, long commentId) {
            this.momentId = momentId;
            this.commentId = commentId;
        }
    }
}
