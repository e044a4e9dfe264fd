/*
 * Shows the comments on one moment in a RecyclerView and deletes them on the server. The fragment
 * feeds pages in through setComments, which also records the moment id that later deletes use.
 * UserCommentHolder binds each row and styles its text with the static bindComment helpers. On
 * click or long click it offers a delete dialog, a delete-or-reply dialog or an immediate
 * ReplyEvent, depending on whether the current user wrote the comment or owns the moment. Deletes
 * go through FpnnClient; on success the row is removed and MomentEvents are posted on EventBus,
 * with CommentsEmptyEvent once no row is left.
 */
package chat.meme.inke.moments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.MainThread;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.moments.model.CommentParams;
import chat.meme.inke.moments.model.UserComment;
import chat.meme.inke.moments.view.UserInfoView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TimeFormatUtils;
import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class UserCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Never reassigned: setComments copies the incoming items into this list, so later changes to
     * the caller's list do not reach the rows.
     */
    private List<UserComment> comments = new ArrayList<>();

    /**
     * The uid of the moment's author. onClick compares it with the logged-in uid to offer delete
     * on every comment of the user's own moment.
     */
    private long momentOwnerUid;
    /**
     * Set by setComments and read by the delete dialogs. It stays 0 until the first setComments
     * call.
     */
    private long momentId;

    public UserCommentsAdapter(long momentUserId) {
        this.momentOwnerUid = momentUserId;
    }

    /**
     * UserCommentsFragment uses this id as the paging offset for load-more. An empty list gives
     * -1, which is the same offset the fragment sends for a first page.
     */
    public long getLastCommentId() {
        if (!comments.isEmpty()) {
            return comments.get(comments.size() - 1).getCommentId();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the layout params of the row's root are honoured.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_comment, parent, false);
        return new UserCommentHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates UserCommentHolder.
        UserComment comment = comments.get(position);
        ((UserCommentHolder) holder).bind(comment, position);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * With replaceAll true the list is cleared first, so a refresh replaces every row; with false
     * a further page is appended. A null list adds nothing, but the adapter still redraws, and
     * with replaceAll true that leaves it empty. notifyDataSetChanged redraws every row, not just
     * the added range.
     */
    @MainThread
    public void setComments(long momentId, List<UserComment> comments, boolean replaceAll) {
        this.momentId = momentId;
        if (replaceAll) {
            this.comments.clear();
        }
        if (comments != null) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    /**
     * isHeader hands the work to bindReplyHeader. Otherwise toUid picks one of three cases. The
     * current user's uid gives an HTML line with the reply-to-me prefix. Any other non-zero uid
     * gives the clickable span text of bindReplyComment. Zero gives the content alone after a
     * space, in dark grey. Content goes through htmlEncode, so "a<b" becomes "a&lt;b" and fromHtml
     * shows it as typed rather than as markup. A null content shows as "null" through
     * String.valueOf.
     */
    public static void bindComment(TextView commentView, UserComment comment, boolean isHeader) {
        if (isHeader) {
            bindReplyHeader(commentView, comment);
        } else {
            String replayPrefix = "";
            boolean isReplyMe = comment.getToUid() == LoginSession.getUid();
            if (isReplyMe) {
                String me = commentView.getContext().getString(R.string.me);
                // reply_me is a format string whose placeholder receives the coloured HTML for the
                // word "me".
                String replayMe = String.format(commentView.getContext().getString(R.string.reply_me),
                        "<font color=\"#ff596a\">" + me + "</font>");
                replayPrefix = replayMe;
            } else if (comment.getToUid() != 0) {
                bindReplyComment(commentView, comment);
                // Returns here because the HTML path below would overwrite the span text.
                return;
            }
            String comments = replayPrefix + " <font color=\"#3c3c3c\">"
                    + TextUtils.htmlEncode(String.valueOf(comment.getContent())) + "</font>";

            commentView.setText(Html.fromHtml(comments));
        }
    }

    /**
     * LinkMovementMethod routes touches to the ClickableSpan on the nickname. Without it the name
     * is coloured but tapping it does nothing.
     */
    private static void bindReplyComment(TextView commentView, UserComment comment) {
        commentView.setText(buildReplyText(commentView.getContext(), comment));
        commentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the text "reply <nick>" followed by a space and the content. The nickname opens that
     * user's profile and is drawn in the accent colour with no underline. The content is dark
     * grey. This is a SpannableString, not HTML, so nothing is escaped. The nickname span sits at
     * the first place indexOf finds it, and the content span at the end of the text.
     */
    private static SpannableString buildReplyText(Context context, final UserComment comment) {
        String nickName = comment.getToNickName();
        String content = comment.getContent();

        // nickName and content must not be null, because indexOf and lastIndexOf below throw
        // NullPointerException on a null argument.
        String spanText = context.getString(R.string.reply, nickName);
        spanText += " " + content;

        SpannableString spanableInfo = new SpannableString(spanText);
        int headerStart = spanText.indexOf(nickName);
        // A miss (-1) skips the span, since setSpan rejects negative bounds.
        if (headerStart >= 0) {
            int headerEnd = headerStart + nickName.length();
            int color = 0xffff596a;
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    GeneralUserInfoActivity.launch(context, comment.getToUid());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, headerStart, headerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // The text ends with content, so lastIndexOf always finds that suffix. For text of length
        // 20 and content of length 5 it returns 15, even when the same words also appear earlier
        // in the text. An empty content gives an empty span at the end.
        int contentStart = spanText.lastIndexOf(content);
        if (contentStart >= 0) {
            int contentEnd = contentStart + content.length();
            int color = 0xff3c3c3c;
            spanableInfo.setSpan(new ForegroundColorSpan(color), contentStart, contentEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;
    }

    /**
     * The prefix is grey and is chosen by toUid. Zero gives the comment-on-me label, the current
     * uid gives the reply-to-me label, and any other uid gives the reply string with the escaped
     * nickname. The escaped content follows, grey when the comment is flagged and dark grey
     * otherwise. Unlike bindReplyComment, the nickname here is plain text with no click target.
     */
    private static void bindReplyHeader(TextView commentView, UserComment comment) {
        String comments = null;
        boolean isReplyMe = comment.getToUid() == LoginSession.getUid();
        if (comment.getToUid() == 0) {
            comments = commentView.getContext().getString(R.string.comment_on_me) + ": ";
        } else if (isReplyMe) {
            comments = commentView.getContext().getString(R.string.reply_to_me) + ": ";
        } else {
            comments = String.format(commentView.getContext().getString(R.string.reply),
                    TextUtils.htmlEncode(String.valueOf(comment.getToNickName())));
        }
        comments = "<font color=\"#a0a0a0\">" + comments + "</font>"
                + (comment.isFlagged() ? "<font color=\"#a0a0a0\">" : "<font color=\"#3c3c3c\">")
                + TextUtils.htmlEncode(String.valueOf(comment.getContent())) + "</font>";

        commentView.setText(Html.fromHtml(comments));
    }

    /**
     * Posted on EventBus when a reply is chosen for a comment. It carries the uid and nickname of
     * the comment's author, not those of toUid. The constructor is package-private, so only code
     * in this package can create one.
     */
    public static class ReplyEvent {
        public long uid;
        public String nickName;

        ReplyEvent(long uid, String nickName) {
            this.uid = uid;
            this.nickName = nickName;
        }
    }

    /**
     * Binds one comment row and handles its click and long click. The context is taken from the
     * row view once, in the constructor, and reused for the dialogs and for deletes.
     */
    public class UserCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        @BindView(R.id.user_info)
        UserInfoView userInfoView;
        @BindView(R.id.user_comment)
        TextView commentView;

        /**
         * Set by bind and read by the click handlers and both dialogs.
         */
        private UserComment comment;

        public UserCommentHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills userInfoView and commentView through the view binding class
            // before any call to bind.
            ButterKnife.bind(this, itemView);
            this.context = itemView.getContext();
        }

        public void bind(final UserComment comment, int position) {
            // A null item leaves the row's previous text, listeners and stored comment in place.
            if (comment == null) {
                return;
            }
            userInfoView.setUserCard(comment.getUserCard());
            userInfoView.setTime(TimeFormatUtils.formatTimeAgo(userInfoView.getContext(),
                    comment.getCtime()));
            userInfoView.hideContextAction();

            // false selects the list-row rendering, not the header variant.
            bindComment(commentView, comment, false);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.comment = comment;
        }

        private Context context;

        @Override
        public void onClick(View v) {
            // Two uid checks run in order. The comment's author gets delete only, even on someone
            // else's moment. Otherwise the moment owner gets delete and reply, and anyone else
            // replies at once with no dialog. For example, a moment owner clicking their own
            // comment meets the first check and sees delete only.
            try {
                if (v == itemView) {
                    if (comment.getUid() == LoginSession.getUid()) {
                        showDeleteDialog();
                    } else if (momentOwnerUid == LoginSession.getUid()) {
                        //点击自己朋友圈评论应该有 删除，回复
                        showDeleteAndReplyDialog();
                    } else { //点击别人朋友圈评论应该只有回复
                        EventBus.getDefault().post(new
                                ReplyEvent(comment.getUid(), comment.getNickname()));
                    }
                }
            } catch (Throwable e) {
            }
        }

        /**
         * Offers delete and cancel: choice 0 deletes, and cancel (1) only closes the dialog.
         */
        private void showDeleteDialog() {
            String[] items = {
                    context.getString(R.string.delete),
                    context.getString(R.string.cancel)
            };
            new MeMeSelectDialogBuilder(context)
                    .showItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before acting, whichever item was chosen.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            switch (which) {
                                case 0:
                                    deleteComment(context, momentId, comment.getCommentId());
                                    break;
                            }
                        }
                    });
        }

        /**
         * Offers delete, reply and cancel. Choice 0 deletes, 1 posts a ReplyEvent for the
         * comment's author, and 2 only closes the dialog.
         */
        private void showDeleteAndReplyDialog() {
            String[] items = {
                    context.getString(R.string.delete),
                    context.getString(R.string.reply_cmd),
                    context.getString(R.string.cancel)
            };
            new MeMeSelectDialogBuilder(context)
                    .showItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            switch (which) {
                                case 0:
                                    deleteComment(context, momentId, comment.getCommentId());
                                    break;
                                case 1:
                                    EventBus.getDefault().post(new
                                            ReplyEvent(comment.getUid(), comment.getNickname()));
                                    break;
                            }
                        }
                    });
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press runs the same logic as a click. Returning true consumes it, so no click
            // follows.
            onClick(v);
            return true;
        }
    }

    /** The row of the comment with this id, or -1. */
    private int indexOfComment(long commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommentId() == commentId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The early return skips the server call when the id is no longer in the list.
     */
    private void deleteComment(Context context, final long momentId, final long commentId) {
        if (indexOfComment(commentId) == -1) {
            return;
        }
        final CommentParams params = new CommentParams(momentId, commentId);
        // The request runs on Schedulers.io() and its result arrives on the Android main thread,
        // where adapter changes must happen.
        FpnnClient.removeComment(null,
                BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                params, new SimpleSubscriber<Object>(context) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Timber.e(throwable, "");
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // The index is looked up again because a refresh or another delete may
                        // have changed the rows while the request was pending. A stale index could
                        // remove the wrong row.
                        int index = indexOfComment(commentId);
                        if (index >= 0) {
                            comments.remove(index);
                            notifyItemRemoved(index);
                        }
                        // The deleted event is posted even when the row is already gone, so
                        // listeners still learn of the delete on the server.
                        EventBus.getDefault().post(new MomentEvents.
                                CommentDeletedEvent(momentId, commentId));
                        // Posted once the last row is gone; UserCommentsFragment shows its
                        // no-comment tip when it receives it.
                        if (comments.isEmpty()) {
                            EventBus.getDefault().post(new MomentEvents.CommentsEmptyEvent());
                        }
                    }
                });
    }
}
