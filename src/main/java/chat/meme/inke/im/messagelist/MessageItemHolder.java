package chat.meme.inke.im.messagelist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.alert.AlertItem;
import chat.meme.infrastructure.ui.alert.AlertListAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.model.IMsgStatus;
import chat.meme.inke.im.model.IRecentContact;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.im.utils.TimeFormatUtil;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.LevelView;

/**
 * Row of the recent-contact list. It shows the peer's name, last message, time, unread badge and
 * nearby tag, and loads the profile asynchronously.
 */
public class MessageItemHolder extends BaseViewHolder {

    @BindView(R.id.user_portrait)
    MeMeDraweeView portraitDraweeView;

    @BindView(com.helpshift.R.id.title)
    TextView titleView;

    @BindView(R.id.content)
    TextView contentView;

    @BindView(R.id.timestamp)
    TextView timestampView;

    @BindView(R.id.unread_msg_num)
    TextView unreadMsgNumView;

    @BindView(R.id.gender)
    ImageView genderView;

    @BindView(R.id.level)
    LevelView levelView;

    @BindView(R.id.msg_progress)
    ProgressBar msgProgress;

    @BindView(R.id.nearby_tag)
    View nearbyTagView;

    private MeMeUserInfo userInfo;
    private IRecentContact recentContact;

    public MessageItemHolder(View itemView) {
        super(itemView);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press offers Delete at index 0 and Cancel at index 1. Only Delete acts, and
                // it goes through a confirmation dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                AlertItem red = AlertItem.create().withContent(getContext().getString(R.string.delete)).withColor(getContext().getResources().getColor(R.color.new_logout_color));
                AlertItem dark = AlertItem.create().withContent(getContext().getString(R.string.cancel));
                ListAdapter adapter = AlertListAdapter.ofItems(red, dark);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                if (recentContact != null) {
                                    showDeleteWarningDialog();
                                }
                                break;
                        }
                    }
                }).show();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        portraitDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a profile only after the row's profile has loaded and only for other
                // accounts. Tapping your own avatar does nothing.
                if (userInfo != null && userInfo.getAccount() != LoginSession.getUid()) {
                    GeneralUserInfoActivity.launch(getContext(), userInfo.getAccount());
                }
            }
        });
    }

    private void showDeleteWarningDialog() {
        AlertDialog.Builder tipBuilder = new AlertDialog.Builder(getContext());
        tipBuilder.setTitle(null)
            .setMessage(R.string.delete_messages_warning);
        tipBuilder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            // The position and contact are read when the user confirms, so they reflect whatever
            // the holder is bound to at that moment.
            IMRequest.deleteRecentContact(getAdapterPosition(), recentContact);
        });

        tipBuilder.setNegativeButton(R.string.cancel, null);
        tipBuilder.show();
    }

    private int getColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    public void bindRecentContact(IRecentContact recentContact, int position) {
        this.recentContact = recentContact;
        // The title starts as the contact's nick and is replaced once the profile loads.
        titleView.setText(recentContact.getFromNick());

        if (recentContact.getMsgStatus().getTypeValue() == IMsgStatus.sending) {
            msgProgress.setVisibility(View.VISIBLE);
            contentView.setText(recentContact.getContent());
        } else if (recentContact.getMsgStatus().getTypeValue() == IMsgStatus.fail) {  // 发送失败
            msgProgress.setVisibility(View.GONE);
            // A failed message shows a bracketed failure label in the warning color, then the
            // content in the embellishment color. With the label "Failed", "[Failed]" is 8
            // characters, so the content span starts at 8.
            SpannableStringBuilder span = new SpannableStringBuilder("[")
                .append(getContext().getResources().getString(R.string.msg_status_failed)).append("]");
            int failLength = span.length();
            span.setSpan(new ForegroundColorSpan(getColor(R.color.new_logout_color)), 0,
                failLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(recentContact.getContent());
            span.setSpan(new ForegroundColorSpan(getColor(R.color.new_text_embellishment_color)),
                failLength, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(span);
        } else {
            msgProgress.setVisibility(View.GONE);
            contentView.setText(recentContact.getContent());
        }

        // userInfo and the avatar, styled name, level and gender views are set only in this
        // callback. Until it runs they keep their earlier values.
        UserInfoRepository.loadUserInfo(recentContact.getContactId(), new UserInfoRepository.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(@NonNull MeMeUserInfo user) {
                userInfo = user;
                portraitDraweeView.setImageURI(user.getAvatar());
                NobilityUtil.setNobilityText(titleView, user.getName(), user.getNoble(), 1);
                levelView.setLevel(user.getLevel());
                genderView.setImageResource(AppUtils.getGenderIcon(user.getGender()));
            }
        });
        timestampView.setText(TimeFormatUtil.formatTime(recentContact.getTime(), false));

        // Counts above 99 show "99+". Zero hides the badge with INVISIBLE, so the row still keeps
        // its space.
        if (recentContact.getUnreadCount() > 0) {
            unreadMsgNumView.setVisibility(View.VISIBLE);
            unreadMsgNumView.setText(recentContact.getUnreadCount() > 99 ? "99+" :
                String.valueOf(recentContact.getUnreadCount()));
        } else {
            unreadMsgNumView.setVisibility(View.INVISIBLE);
        }

        // 附近打招呼会话的标签
        IMessageContent message = recentContact.getMessage();
        // The tag shows whenever the last message's remote extension has a nearby_greet key,
        // whatever its value.
        if (message != null && message.getRemoteExtension() != null && message.getRemoteExtension().containsKey("nearby_greet")) {
            nearbyTagView.setVisibility(View.VISIBLE);
        } else {
            nearbyTagView.setVisibility(View.GONE);
        }
    }

    public MeMeUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void bindData(Object data, int pos) {
        // data must be an IRecentContact; anything else throws ClassCastException.
        IRecentContact contact = (IRecentContact) data;
        bindRecentContact(contact, pos);
    }
}
