/*
 * Binds the shared header of a radio-room chat row from one ChatMessage2: the avatar, the name,
 * the level badge, the medal icons and a host tag. bindMessage stores the message and the sender's
 * nickname, uid and level in inherited fields, then runs the four update steps in order.
 * Subclasses call it first and then draw their own body. Each step checks
 * NobilityUtil.isLowestNobility on the message's invisible value. When that holds, the row shows a
 * fixed avatar and a hidden nickname, hides the level and medal, and taps on the header post no
 * user event.
 */
package chat.meme.inke.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.svip.gradient.GradientTextSpan;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.SpannableBuilder;
import chat.meme.inke.view.LevelView;

public class ReactionBaseRadioHolder extends BaseReactionViewHolder {
    @BindView(R.id.avatar_draweeview)
    MeMeDraweeView avatarDraweeView;
    @BindView(R.id.user_name)
    TextView userNameView;
    @BindView(R.id.medal_ic_view)
    TextView medalIconView;
    @BindView(R.id.level)
    LevelView levelView;
    @BindView(R.id.host_tag)
    View hostTagView;
    @BindColor(R.color.vip_color_sub_1)
    int vipColorSub1;
    @BindColor(R.color.vip_color_sub_2)
    int vipColorSub2;

    /**
     * Avatar edge in pixels, converted from 34 dp once per holder and passed to both image loads
     * so that the bitmap is sized to the view.
     */
    private int avatarSize = ScreenUtils.dpToPxWithAppContext(34.0F);

    public ReactionBaseRadioHolder(View view, ILiveControlManager manager) {
        super(view, manager);
    }

    @Override
    public void bindMessage(ChatMessage2 chatMessage) {
        // Stored before the null check. A null message therefore clears the previous one for the
        // click handler, while the views keep whatever the last bind drew.
        this.rtmMessage = chatMessage;
        if (chatMessage == null) {
            return;
        }
        // These inherited fields must be set before the update calls: updateUserName reads
        // nickname and updateMedal passes uid.
        nickname = chatMessage.fromUName;
        uid = chatMessage.fromUid;
        level = chatMessage.fromURank;

        updateAvatar(chatMessage);
        updateUserName(chatMessage);
        updateLevel(chatMessage);
        updateMedal(chatMessage);
    }

    @SuppressWarnings("ConstantConditions")
    private void updateAvatar(ChatMessage2 chatMessage) {
        // The invisible path loads a local resource, so it sets no placeholder or error image.
        if (NobilityUtil.isLowestNobility(chatMessage.invisible)) {
            ImageLoader.with(avatarDraweeView)
                    .resize(avatarSize, avatarSize)
                    .load(NobilityUtil.getInvisibleAvatarRes());
        } else {
            String avatarUrl = chatMessage.portraitUrl;
            // Falls back to the source object's portrait when the message has no URL of its own;
            // the default head drawable is set as both placeholder and error image.
            if (TextUtils.isEmpty(avatarUrl)
                    && chatMessage.source != null) {
                avatarUrl = chatMessage.source.getPortraitUrl();
            }
            ImageLoader.with(avatarDraweeView)
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head)
                    .resize(avatarSize, avatarSize)
                    .load(avatarUrl);
        }

        // Decided after either avatar branch, so the host tag is shown even for an invisible host.
        // Both visibilities are set because a recycled row keeps the previous state.
        if (chatMessage.fromUid == RtmHandler.getHostId()) {
            hostTagView.setVisibility(View.VISIBLE);
        } else {
            hostTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Protected so that subclasses can look up strings and colours through the row's own context.
     */
    protected Resources getResources() {
        return itemView.getContext().getResources();
    }

    private void updateUserName(ChatMessage2 chatMessage) {
        if (NobilityUtil.isLowestNobility(chatMessage.invisible)) {
            // The invisible and plain branches clear the background themselves; the noble branch
            // leaves that to setNobilityText.
            userNameView.setBackground(null);
            SpannableBuilder builder = new SpannableBuilder();
            builder.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ebb57f)));
            String hiddenNickname = NobilityUtil.getHiddenNickname(itemView.getContext(), 0L);
            builder.appendText(hiddenNickname);
            builder.popSpan();
            userNameView.setText(builder.build());
        } else if (chatMessage.noble == 2
                || chatMessage.noble == 3) {
            // Noble values 2 and 3 hand the view to NobilityUtil.setNobilityText with the raw
            // fromUName. Every other value falls through to the VIP or plain colouring below.
            NobilityUtil.setNobilityText(userNameView, chatMessage.fromUName, chatMessage.noble, 1);
        } else {
            userNameView.setBackground(null);
            boolean isVip = VipViewHelper.isVipLevel(chatMessage.userRole);
            boolean isSvip = VipViewHelper.isSvipLevel(chatMessage.userRole);
            SpannableBuilder builder = new SpannableBuilder();
            CharacterStyle colorSpan;
            // VIP and SVIP roles get the same two-colour gradient built from the bound
            // vipColorSub1 and vipColorSub2. Everyone else gets the single radio username colour.
            // The nickname here is the fromUName cached by bindMessage.
            if (isSvip || isVip) {
                colorSpan = new GradientTextSpan(new int[]{vipColorSub1, vipColorSub2}, nickname);
            } else {
                colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.message_username_radio));
            }
            builder.pushSpan(colorSpan);
            builder.appendText(nickname);
            builder.popSpan();
            userNameView.setText(builder.build());
        }
    }

    private void updateLevel(ChatMessage2 chatMessage) {
        if (NobilityUtil.isLowestNobility(chatMessage.invisible)) {
            levelView.setVisibility(View.GONE);
        } else {
            // Set to visible explicitly, because a recycled row may have been hidden by an earlier
            // invisible sender.
            levelView.setVisibility(View.VISIBLE);
            levelView.setLevel(chatMessage.fromURank);
        }
    }

    private void updateMedal(ChatMessage2 chatMessage) {
        if (NobilityUtil.isLowestNobility(chatMessage.invisible)) {
            medalIconView.setVisibility(View.GONE);
        } else {
            medalIconView.setVisibility(View.VISIBLE);
            // Uses the uid cached by bindMessage. A trailing space is appended after the icon
            // spans before the text is set.
            IconBuilder iconBuilder = buildIconPrefix(chatMessage, liveControlManager, uid, itemView.getContext(), true);
            iconBuilder.builder.appendText(" ");
            medalIconView.setText(iconBuilder.builder.build());
        }

    }

    /**
     * All four header views share this handler. Taps on an invisible sender are dropped, but if no
     * message was ever bound, rtmMessage is null and the event is still posted.
     */
    @OnClick({
            R.id.avatar_draweeview,
            R.id.user_name,
            R.id.level,
            R.id.medal_ic_view
    })
    void onChatMessageClick() {
        if (rtmMessage != null && NobilityUtil.isLowestNobility(rtmMessage.invisible)) {
            return;
        }
        postUserEvent();
    }
}
