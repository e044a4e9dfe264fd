/*
 * Adds an image body to the radio chat row. bindMessage draws the shared header through the
 * parent, then updateImage sizes the image box from the message's width and height, loads the
 * thumbnail into it and overlays an upload state read from localIndex. The state and the URL to
 * open are saved in fields, so a later tap on the box opens the image viewer, but only in state 0.
 * Whether the row sits in CastActivity is decided once, in the constructor, and selects both that
 * URL and whether saving is offered.
 */
package chat.meme.inke.adapter;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.moments.ImageSliderActivity;
import chat.meme.inke.rtm.ChatMessage2;
import com.fenvonor.meme.common.util.Size2;
import com.fenvonor.meme.common.util.SizeUtil;

public class ReactionRadioImageHolder extends ReactionBaseRadioHolder {
    @BindView(R.id.image_draweeview)
    MeMeDraweeView imageDraweeview;
    @BindView(R.id.image_container)
    View imageContainerView;
    @BindView(R.id.overlay_mask_view)
    View overlayMaskView;
    @BindView(R.id.progress_bar)
    View progressBarView;
    @BindView(R.id.upload_failed_view)
    View uploadFailedView;

    /**
     * The mask colour for the uploading state, with the failed-state colour below. The overlay
     * view switches between the two.
     */
    private int uploadingMaskColor = Color.parseColor("#4c000000");
    private int failedMaskColor = Color.parseColor("#34ffffff");

    private String imageUrl;
    private long fromUid;
    /**
     * A snapshot of localIndex taken at bind time. The click handler reads it, not the message.
     */
    private int uploadState;
    boolean fromCastActivity;

    public ReactionRadioImageHolder(View view, ILiveControlManager manager) {
        super(view, manager);
        // Fixed for the life of the holder, because it is checked against the view's context only
        // here.
        fromCastActivity = view.getContext() instanceof CastActivity;
    }

    @Override
    public void bindMessage(ChatMessage2 message) {
        super.bindMessage(message);
        updateImage(message);
    }

    @SuppressWarnings("ConstantConditions")
    private void updateImage(ChatMessage2 chatMessage) {

        uploadState = chatMessage.localIndex;
        fromUid = chatMessage.getFromUid();

        // Only chooses what the viewer opens. The row itself always shows the thumbnail, as the
        // load below shows.
        if (fromCastActivity) {
            imageUrl = chatMessage.chatThumbnailImageUrl;
        } else {
            imageUrl = chatMessage.chatImageUrl;
        }

        // The same computed size goes to the container's layout params and to resize, so the
        // decoded thumbnail matches the box it fills.
        Size2 size = SizeUtil.calculateSize(itemView.getContext(), chatMessage.chatImageWidth, chatMessage.chatImageHeight);
        imageContainerView.getLayoutParams().width = size.width;
        imageContainerView.getLayoutParams().height = size.height;

        ImageLoader.with(imageDraweeview)
                .resize(size.width, size.height)
                .load(chatMessage.chatThumbnailImageUrl);

        // State 0 hides all three overlay views. State -1 shows the failed icon over the failed
        // mask. State 1 shows the progress bar over the uploading mask. Any other value leaves the
        // three views as a recycled row last set them.
        if (chatMessage.localIndex == 0) {
            overlayMaskView.setVisibility(View.GONE);
            progressBarView.setVisibility(View.GONE);
            uploadFailedView.setVisibility(View.GONE);
        } else if (chatMessage.localIndex == -1) {
            overlayMaskView.setVisibility(View.VISIBLE);
            uploadFailedView.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.GONE);
            overlayMaskView.setBackgroundColor(failedMaskColor);
        } else if (chatMessage.localIndex == 1) {
            // 正在上传
            progressBarView.setVisibility(View.VISIBLE);
            overlayMaskView.setVisibility(View.VISIBLE);
            overlayMaskView.setBackgroundColor(uploadingMaskColor);
            uploadFailedView.setVisibility(View.GONE);

        }
    }

    /**
     * Opens a one-item array at index 0. Saving is offered only outside CastActivity, and taps
     * while uploading or after a failure do nothing.
     */
    @OnClick(R.id.image_container)
    void onImageCLick() {
        if (uploadState == 0) {
            ImageSliderActivity.startWithSaveOption(itemView.getContext(), new String[]{imageUrl}, 0, !fromCastActivity);
        }
    }

}
