/*
 * Renders an official helper message built from a SuperUserAttachment. It shows an optional image,
 * title, body and link label, each only when its data is present, and then updates the time
 * header. A tap on the link routes it through SchemaRouter or opens it in an in-app page; a tap on
 * the image opens it full screen. Both taps log a click event through TraceUtils and use
 * superUserAttachment from the latest bind that carried one.
 */
package chat.meme.inke.im.viewholders;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.ZoomableActivity;
import chat.meme.inke.im.mdouleImpl.SuperUserAttachment;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.link.SchemaType;
import chat.meme.inke.utils.TraceUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import app.log.Logger2;

public class ImMeMeHelperMessageHolder extends ImBaseMessageHolder {
    /**
     * Set only when the bound attachment is a SuperUserAttachment. bind does not clear it, so
     * other attachment types leave the previous value in place.
     */
    SuperUserAttachment superUserAttachment;
    @BindView(R.id.meme_layout)
    ViewGroup memelayout;
    @BindView(R.id.meme_content)
    TextView memeContent;
    @BindView(R.id.meme_title)
    TextView memeTitle;
    @BindView(R.id.meme_link_text)
    TextView memeLinkText;
    @BindView(R.id.meme_image)
    MeMeDraweeView memeImage;

    public ImMeMeHelperMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IMessageContent content, long lastMessageTime) {
        this.messageContent = content;
        UserInfoRepository.loadUserInfo(
                String.valueOf(content.getUid()), avatarCallback);
        try {
            MsgAttachment msgAttachment = (MsgAttachment) content.getMessageAttachment();
            // Any other attachment type leaves the image, title, content and link views as the
            // previous bind set them.
            if (msgAttachment instanceof SuperUserAttachment) {
                superUserAttachment = (SuperUserAttachment) msgAttachment;
                Logger2.e("msgAttachment instanceof SuperUserAttachment" + superUserAttachment.getMessage().imageWidth + superUserAttachment.getMessage().imageHeight);
                if (!TextUtils.isEmpty(superUserAttachment.getMessage().imageURL)) {
                    // The aspect ratio is set only when both sizes are positive, which also keeps
                    // the divisor above zero; for example, 600 by 300 gives 2. Otherwise no ratio
                    // is set.
                    if (superUserAttachment.getMessage().imageWidth > 0 && superUserAttachment.getMessage().imageHeight > 0) {
                        ImageLoader.with(memeImage).aspectRatio(superUserAttachment.getMessage().imageWidth / superUserAttachment.getMessage().imageHeight)
                                .load(superUserAttachment.getMessage().imageURL);
                    } else {
                        ImageLoader.with(memeImage)
                                .load(superUserAttachment.getMessage().imageURL);
                    }
                    memeImage.setVisibility(View.VISIBLE);
                } else {
                    memeImage.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(superUserAttachment.getMessage().getTitle())) {
                    memeTitle.setText(superUserAttachment.getMessage().getTitle());
                    memeTitle.setVisibility(View.VISIBLE);
                } else {
                    memeTitle.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(superUserAttachment.getMessage().getContent())) {
                    memeContent.setText(superUserAttachment.getMessage().getContent());
                    memeContent.setVisibility(View.VISIBLE);
                } else {
                    memeContent.setVisibility(View.GONE);
                }
                // Only the label's visibility depends on linkUrl; its text is not set here.
                if (!TextUtils.isEmpty(superUserAttachment.getMessage().linkUrl)) {
                    memeLinkText.setVisibility(View.VISIBLE);
                } else {
                    memeLinkText.setVisibility(View.GONE);
                }

            }


        } catch (Exception e) {
            // Errors are logged and skipped so the time header below is still updated.
            Logger2.e(e);
        }
        updateTimeLabel(lastMessageTime, content.getCreateTime());
    }


    @OnClick(R.id.meme_link_text)
    public void clickLink() {
        if (superUserAttachment == null) return;
        // Uri.parse serves only as a guard here; the raw string is what gets routed.
        if (Uri.parse(superUserAttachment.getMessage().linkUrl) == null) return;
        String url = superUserAttachment.getMessage().linkUrl;
        // Fall back to the in-app web page when the link is not handled as a schema
        if (!SchemaRouter.handleSchema(mContext, url)) {
            Intent intent = BannerNotificationActivity.newIntent(mContext, url);
            mContext.startActivity(intent);
        }
        // The VIP entry event is traced only for meme-scheme links for which
        // SchemaRouter.isOpenSvipSchema is true, after the navigation above.
        if (!TextUtils.isEmpty(url)) {
            if (SchemaType.isMemeSchema(url)) {
                if (SchemaRouter.isOpenSvipSchema(url)) {
                    TraceUtils.traceCustomEvent("vip_enter_button", 0L, 0L, "message", "", 0L, null);
                }
            }
        }
        // Every tap that gets past the guards is traced as a link click, whether or not the VIP
        // event fired.
        TraceUtils.traceCustomEvent("official_message_click", 0L, 0L, "link", "", 0L, "");
    }
    @OnClick(R.id.meme_image)
    public void clickLargeImage() {
        // The zoom view gets imageURL directly, with no fallback path.
        mContext.startActivity(ZoomableActivity.createIntent(mContext, superUserAttachment.getMessage().imageURL));
        TraceUtils.traceCustomEvent("official_message_click", 0L, 0L, "image", "", 0L, "");

    }
}
