/*
 * Base view holder for chat message rows: it binds optional time header and avatar views, shows a
 * time header when messages are far enough apart, and opens the sender's profile on an avatar tap.
 * Subclasses implement bind, store the message in messageContent and call updateTimeLabel with the
 * previous message's time. UserInfoRepository feeds the two callbacks: avatarCallback loads the
 * avatar and accountCallback opens the profile. Both read the holder's fields when they run, so a
 * recycled holder acts on the message bound at that moment.
 */
package chat.meme.inke.im.viewholders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.im.userinfo.UserInfoRepository.UserInfoCallback;
import chat.meme.inke.im.utils.TimeFormatUtil;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;

import java.util.concurrent.TimeUnit;

import app.log.Logger2;

public abstract class ImBaseMessageHolder extends RecyclerView.ViewHolder {
    @Nullable
    @BindView(R.id.im_time_layout)
    ViewGroup imTimeLayout;
    @Nullable
    @BindView(R.id.im_timer_tv)
    TextView imTimerTv;
    @Nullable
    @BindView(R.id.im_portrait_iv)
    MeMeDraweeView imPortrait;
    Context mContext;

    IMessageContent messageContent;
    /**
     * Subclasses pass this callback when they request the sender's info, and it loads the avatar
     * into imPortrait once the info arrives.
     */
    UserInfoCallback avatarCallback = new UserInfoCallback() {
        @Override
        public void onUserInfoLoaded(@NonNull MeMeUserInfo info) {
            ImageLoader.with(imPortrait).load(info.getAvatar());
        }
    };


    UserInfoCallback accountCallback = new UserInfoCallback() {
        @Override
        public void onUserInfoLoaded(@NonNull MeMeUserInfo info) {
            // A tap on your own avatar does nothing; only other senders open a profile, which is
            // looked up by their account.
            if (messageContent.getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                GeneralUserInfoActivity.launch(
                                        mContext,
                        info.getAccount()

                );
            }
        }
    };

    public ImBaseMessageHolder(View itemView) {
        super(itemView);
        // ButterKnife finds the binding for the runtime subclass, and that binding's constructor
        // calls up the chain, so all views are filled before the listener below is set.
        ButterKnife.bind(this, itemView);
        mContext = itemView.getContext();
        // The portrait is optional in the layout, so rows without it get no click handling.
        if (imPortrait != null) {
            imPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPortraitClick();
                }
            });
        }
    }

    public void updateTimeLabel(long lastTime, long messageTime) {
        if (imTimerTv == null || imTimeLayout == null) return;
        Logger2.e("%d, %d, %d", lastTime, messageTime, System.currentTimeMillis());
        // Only show the time when more than five minutes passed since the previous message
        if (TimeUnit.MILLISECONDS.toMinutes(messageTime - lastTime) > 5) {
            imTimerTv.setText(TimeFormatUtil.formatTime(messageTime, true));
            imTimeLayout.setVisibility(View.VISIBLE);
        } else {
            imTimeLayout.setVisibility(View.GONE);
        }
    }

    public void onPortraitClick() {
        // Does nothing before the first bind; otherwise it fetches the sender's info and
        // accountCallback decides whether to open the profile.
        if (messageContent != null)
            UserInfoRepository.loadUserInfo(
                    String.valueOf(messageContent.getUid()),  accountCallback);

    }

    /**
     * Each implementation shown stores content, requests the avatar and ends with
     * updateTimeLabel(lastMessageTime, content.getCreateTime()).
     */
    public abstract void bind(IMessageContent content, long lastMessageTime);
}
