/*
 * A chat input panel with gallery and camera buttons that sends one image at a time as a chat
 * message. attach must run first. A click starts the picker only while the upload manager is idle.
 * onImagePicked disables both buttons, adds a local placeholder message tagged with a random id
 * and starts the upload. When the upload finishes, the placeholder is marked SUCCEED and a second
 * message with the server URLs is sent. On error, the placeholder is marked FAILED after a short
 * delay. pendingImage carries the placeholder id between the pick and these upload callbacks.
 */
package chat.meme.inke.radio.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import chat.meme.china.R;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImagePicker;
import chat.meme.inke.rtm.ChatMessage2;

import java.util.List;
import java.util.UUID;

public class RadioRoomImagePanelLayout extends ConstraintLayout implements ImagePicker.OnImagePickerListener, RadioRoomImageUploadManager.ImageUploadListener {

    public interface OnImageMessageSenderListener {
        void onAddLocalImageMessage(ChatMessage2 message);
        void onSendImageMessageToServer(ChatMessage2 message);
        void onImageMessageUpdate(String localMessageId, @ImageMessageStatus int updateWhat);
    }

    private ImageView galleryView, takePhotoView;
    private ImagePicker imagePicker;
    private RadioRoomImageUploadManager uploadManager;
    private PendingImage pendingImage;
    private FragmentActivity activity;
    private OnImageMessageSenderListener senderListener;


    public RadioRoomImagePanelLayout(Context context) {
        this(context, null);
    }

    public RadioRoomImagePanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioRoomImagePanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the panel's children, including the gallery and takePhoto views that
        // onFinishInflate looks up.
        LayoutInflater.from(context).inflate(R.layout.view_radio_room_image_panel, this, true);
    }

    /**
     * Must be called before any click, handleActivityResult or destroy, since imagePicker and
     * uploadManager are created here. Request code 300 routes picker results.
     */
    public void attach(FragmentActivity activity) {
        this.activity = activity;
        imagePicker = new ImagePicker(activity);
        imagePicker.setMaxPickCount(1);
        imagePicker.setRequestCode(300);
        imagePicker.setOnImagePickerListener(this);

        uploadManager = new RadioRoomImageUploadManager();
        uploadManager.setListener(this);
    }

    /**
     * Releases the picker and stops the upload manager from calling back into this view.
     */
    public void destroy() {
        imagePicker.clear();
        uploadManager.clearListener();
        uploadManager.cancel();
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        galleryView = (ImageView) findViewById(R.id.gallery);
        takePhotoView = (ImageView) findViewById(R.id.takePhoto);

        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isUploadIdle()) {
                    // 拾取相册
                    imagePicker.pickImage(1);
                }
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isUploadIdle()) {
                    // 拾取相机
                    imagePicker.pickImage(0);
                }
            }
        });
    }

    private boolean isUploadIdle() {
        // Upload state 0 means idle; clicks during any other state are ignored.
        return uploadManager.getUploadState() == 0;
    }

    /**
     * Returns whether the picker consumed the result, meaning one sent with request code 300.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Swaps in the dimmed icon variant while the button is disabled.
     */
    public void setGalleryPickEnable(boolean enable) {
        galleryView.setEnabled(enable);
        if (enable) {
            galleryView.setImageResource(R.drawable.radio_chat_ic_photo);
        } else {
            galleryView.setImageResource(R.drawable.radio_chat_ic_photo_d);
        }
        galleryView.setEnabled(enable);
    }

    public void setPhotoTakeEnable(boolean enable) {
        takePhotoView.setEnabled(enable);
        if (enable) {
            takePhotoView.setImageResource(R.drawable.radio_chat_ic_camera);
        } else {
            takePhotoView.setImageResource(R.drawable.radio_chat_ic_camera_d);
        }
        takePhotoView.setEnabled(enable);
    }

    public void setOnImageMessageSenderListener(OnImageMessageSenderListener senderListener) {
        this.senderListener = senderListener;
    }

    @Override public void onImagePicked(List<String> images) {
        // Ignores empty results and anything other than exactly one image.
        if (images != null && images.size() == 1) {
            // 拿到一张图片，上传挂起
            setGalleryPickEnable(false);
            setPhotoTakeEnable(false);
            String imagePath = images.get(0);

            pendingImage = new PendingImage();

            // 创建图片消息
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            ChatMessage2 chatMessage = buildImageMessage(userInfo);
            // localText carries the same id that is later passed to onImageMessageUpdate, so the
            // listener can find this placeholder.
            chatMessage.localText = pendingImage.localId;
            // The thumbnail points at the local file so the placeholder can show the image before
            // the upload finishes.
            chatMessage.chatThumbnailImageUrl = imagePath;
            chatMessage.localIndex = 1;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image's dimensions without loading the pixels; if decoding fails,
            // Android reports -1 for both.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            chatMessage.chatImageWidth = options.outWidth;
            chatMessage.chatImageHeight = options.outHeight;

            if (senderListener != null) {
                senderListener.onAddLocalImageMessage(chatMessage);
            }

            // 上传图片
            uploadManager.uploadImage(imagePath);
        }
    }

    /**
     * Fills the sender fields from the given user and sets the type and action used for image
     * messages.
     */
    @NonNull private ChatMessage2 buildImageMessage(UserInfo userInfo) {
        ChatMessage2 chatMessage = new ChatMessage2(userInfo.getUid(), userInfo.getNickName(),
            userInfo.getLevel(), userInfo.getCustomId(), userInfo.getUserRole(), "");
        chatMessage.portraitUrl = userInfo.getPortraitUrl();
        chatMessage.type = 106;
        chatMessage.action = "msg_type_image";
        return chatMessage;
    }

    @Override public void onUploadStart() {
    }

    @Override public void onUploadFinished(@NonNull RadioRoomImageUploadManager.UploadedImage result) {
        // Skips all UI work once the host activity is finishing or destroyed.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        setGalleryPickEnable(true);
        setPhotoTakeEnable(true);

        // 更新本地消息上传状态
        if (senderListener != null) {
            // Marks the placeholder as sent; this must run before pendingImage is cleared at the
            // end.
            senderListener.onImageMessageUpdate(pendingImage.localId, ImageMessageStatus.SUCCEED);
        }

        // 发送图片消息
        if (senderListener != null) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            // Builds a separate outgoing message that carries the server image and thumbnail URLs
            // instead of the local path.
            ChatMessage2 chatMessage = buildImageMessage(userInfo);
            chatMessage.chatImageUrl = result.imageUrl;
            chatMessage.chatThumbnailImageUrl = result.thumbnailUrl;
            chatMessage.chatImageWidth = result.width;
            chatMessage.chatImageHeight = result.height;

            senderListener.onSendImageMessageToServer(chatMessage);
        }

        pendingImage = null;
    }

    @Override public void onUploadError() {
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        setGalleryPickEnable(true);
        setPhotoTakeEnable(true);

        // 更新本地消息上传状态
        postDelayed(new Runnable() {
            @Override public void run() {
                if (senderListener != null) {
                    senderListener.onImageMessageUpdate(pendingImage.localId, ImageMessageStatus.FAILED);
                }

                pendingImage = null;
            }
        }, 300);
    }

    /**
     * Holds the random id of the image currently being uploaded.
     */
    class PendingImage {
        String localId = UUID.randomUUID().toString();
    }
}
