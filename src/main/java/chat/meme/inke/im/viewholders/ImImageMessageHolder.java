/*
 * Renders a received image message. It loads the sender's avatar, parses the attachment into a
 * SnapChatAttachment, shows the best image path it can find and updates the time header. A tap
 * opens the image full screen, and a long press shows a popup whose options save the image or post
 * a ContentEvent for the message. clickLargeImage and the save option use snapChatAttachment from
 * the latest bind and skip their work while it is null.
 */
package chat.meme.inke.im.viewholders;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import chat.meme.china.R;
import chat.meme.inke.activity.ZoomableActivity;
import chat.meme.inke.event.Events;
import chat.meme.inke.im.mdouleImpl.SnapChatAttachment;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.userinfo.UserInfoRepository;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MeMePopWindow;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.greenrobot.eventbus.EventBus;

import app.log.Logger2;

public class ImImageMessageHolder extends ImBaseMessageHolder {
    /**
     * These fields hide the base class fields with the same names. The base binding still fills
     * its own copies from the same ids, so base code such as updateTimeLabel and avatarCallback
     * keeps working.
     */
    @BindView(R.id.im_time_layout)
    ViewGroup imTimeLayout;
    @BindView(R.id.im_timer_tv)
    TextView imTimeTvt;
    @BindView(R.id.im_portrait_iv)
    MeMeDraweeView imPortrait;
    @BindView(R.id.im_image_iv)
    MeMeDraweeView imImage;
    /**
     * Parsed from the bound message's attachment JSON and reset on every bind.
     */
    SnapChatAttachment snapChatAttachment;

    public ImImageMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Any failure while reading the attachment is logged and skipped, so the time label still
     * updates. If parsing fails, snapChatAttachment is left null and image actions do nothing.
     */
    @Override
    public void bind(IMessageContent content, long lastMessageTime) {
        Logger2.e("bind " + content.toString());
        this.messageContent = content;
        UserInfoRepository.loadUserInfo(
                String.valueOf(content.getUid()), avatarCallback);

        // Cleared first, so a recycled holder never keeps the previous message's attachment when
        // parsing this one fails.
        snapChatAttachment = null;
        try {
            // A null attachment, or one that is not a MsgAttachment, throws here or on toJson. The
            // catch logs it, and the image view keeps whatever it last showed.
            MsgAttachment msgAttachment = (MsgAttachment) content.getMessageAttachment();
            String json = msgAttachment.toJson(false);
            Logger2.e("json :" + json);
            // The SnapChatAttachment is built from the attachment's JSON form, not by casting the
            // attachment.
            snapChatAttachment = new SnapChatAttachment(json);
            // Prefer the thumbnail, then the local file, then the remote url
            String path = snapChatAttachment.getThumbPath();
            if (TextUtils.isEmpty(path)) {
                path = snapChatAttachment.getPath();
                if (TextUtils.isEmpty(path)) {
                    path = snapChatAttachment.getUrl();
                }
            }
            ImageLoader.with(imImage).load(path);

        } catch (Exception e) {
            Logger2.e(e);
        }
        // Runs even when parsing failed, because the catch does not return.
        updateTimeLabel(lastMessageTime, content.getCreateTime());

    }


    @OnClick(R.id.im_image_iv)
    public void clickLargeImage() {
        // There is nothing to open until a bind has parsed an attachment.
        if (snapChatAttachment == null) {
            return;
        }
        String path;
        // For the full-size view the remote url comes before the local path, the reverse of the
        // thumbnail order in bind; only a null url falls back to the path.
        if (snapChatAttachment.getUrl() == null) {
            path = snapChatAttachment.getPath();
        } else {
            path = snapChatAttachment.getUrl();
        }
        mContext.startActivity(ZoomableActivity.createIntent(mContext, path));
    }

    /**
     * Created on the first long press and reused after that. Its callback reads the holder's
     * fields when an option is picked, so it acts on the message bound at that time.
     */
    MeMePopWindow popWindow;


    @OnLongClick(R.id.im_image_iv)
    public boolean longClickContent() {
        if (popWindow == null) {
            popWindow = new MeMePopWindow(mContext,
                    new String[]{mContext.getString(R.string.save), mContext.getString(R.string.delete)},
                    new MeMePopWindow.Callback() {
                        @Override
                        public void onClick(int position) {
                            // Position 1 saves the image and position 2 posts a ContentEvent;
                            // every other position does nothing.
                            switch (position) {
                                case 1  :
                                    if (snapChatAttachment == null) {
                                        break;
                                    }
                                    String path;
                                    if (snapChatAttachment.getUrl() == null) {
                                        path = snapChatAttachment.getPath();
                                    } else {
                                        path = snapChatAttachment.getUrl();
                                    }
                                    // Saves the image under a timestamp-based name, choosing url
                                    // before path as clickLargeImage does.
                                    FileUtils.saveImageToGallery(path, FileUtils.createTimestampName(), mContext);
                                    break;
                                case 2  :
                                    EventBus.getDefault().post(new Events.ContentEvent(messageContent));
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        }
        // The showAsDropDown overload that takes a gravity exists from API 19; older versions use
        // the form with only an anchor and offsets.
        if (Build.VERSION.SDK_INT >= 19) {
            // BOTTOM is used only when the image's Y position is beyond the screen's long side;
            // otherwise TOP is used.
            if (imImage.getY() > ScreenUtils.getScreenLongSide()) {
                popWindow.showAsDropDown(imImage, 0, 0, Gravity.BOTTOM);
            } else {
                popWindow.showAsDropDown(imImage, 0, 0, Gravity.TOP);
            }
        } else {
            popWindow.showAsDropDown(imImage, 0, 0);
        }
        // Returning true consumes the long press, so the tap handler does not fire as well.
        return true;
    }

}
