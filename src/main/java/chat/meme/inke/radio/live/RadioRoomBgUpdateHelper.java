/*
 * Lets the user set or clear a radio room background image. showImageSourceDialog offers album or
 * camera and, when a background is already known, a clear option first. A picked image goes to the
 * cropper. The crop result launches RadioRoomImageUploadActivity, and that activity's result is
 * stored as roomBgPath and passed to the listener. The host activity must forward onActivityResult
 * here, because this class tells the picker, crop and upload results apart by their request codes.
 * Clearing sends an empty image URL to the server and, on code 0, resets roomBgPath.
 */
package chat.meme.inke.radio.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.alert.AlertItem;
import chat.meme.infrastructure.ui.alert.AlertListAdapter;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.image.ImagePicker;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.radio.live.bean.RadioCoverParams;
import chat.meme.inke.utils.ScreenUtils;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;

public class RadioRoomBgUpdateHelper extends ImagePicker {

    /**
     * Request code for RadioRoomImageUploadActivity. It differs from the picker's 100 and the crop
     * library's own code, which lets onActivityResult route each result.
     */
    private static final int REQUEST_UPLOAD_IMAGE = 3000;

    private OnRoomBgUploadListener uploadListener;

    private String roomBgPath;
    private FragmentActivity activity;

    public RadioRoomBgUpdateHelper(FragmentActivity activity) {
        super(activity);

        this.activity = activity;
        setRequestCode(100);

        // Only one image is allowed; the listener below ignores any result that is not exactly one
        // path.
        setMaxPickCount(1);

        setOnImagePickerListener(new OnImagePickerListener() {
            @Override public void onImagePicked(List<String> images) {
                if (images != null && images.size() == 1) {
                    String imagePath = images.get(0);
                    // Crops to a 9:16 ratio, saves as JPEG and fits the output inside 1280x1280.
                    // The crop result comes back through the host activity under the crop
                    // library's request code.
                    CropImage.activity(Uri.fromFile(new File(imagePath)))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                        .setAspectRatio(9, 16)
                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setRequestedSize(1280, 1280, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                        .start(activity);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == REQUEST_UPLOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // The upload activity returns the final image URL under the same key used for its
            // input. That URL becomes the current background and is reported to the listener.
            roomBgPath = data.getStringExtra(RadioRoomImageUploadActivity.KEY_IMAGE_PATH);
            if (uploadListener != null) {
                uploadListener.onRoomBgUploadFinished(roomBgPath);
            }
            return true;
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Intent intent = data;
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            // The crop request is reported as handled even when no crop result can be read.
            if (result != null) {
                Uri resultUri = result.getUri();

                Intent radioImageCropIntent = new Intent(activity, RadioRoomImageUploadActivity.class);
                radioImageCropIntent.putExtra(RadioRoomImageUploadActivity.KEY_IMAGE_PATH, resultUri.getPath());
                // Hands the cropped file's path to the upload activity, whose RESULT_OK reply
                // lands in the first branch above.
                activity.startActivityForResult(radioImageCropIntent, REQUEST_UPLOAD_IMAGE);
            }
            return true;
        }
        // Any other code, including the picker's 100, is left to ImagePicker, which is where
        // onImagePicked gets triggered.
        return super.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        clear();
    }

    public void showImageSourceDialog() {
        final int color = activity.getResources().getColor(R.color.new_text_main_color);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // An empty roomBgPath means no background is known, so only album, camera and cancel are
        // offered; cancel falls through to default and does nothing.
        if (TextUtils.isEmpty(roomBgPath)) {
            AlertListAdapter adapter = AlertListAdapter.ofItems(
                AlertItem.create().withContent(getString(R.string.moments_publish_album)).withColor(color),
                AlertItem.create().withContent(getString(R.string.moments_publish_take_photo)).withColor(color),
                AlertItem.create().withContent(getString(R.string.cancel)).withColor(color));
            builder.setCustomTitle(createDialogTitle())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                pickImage(1);
                                break;
                            case 1:
                                pickImage(0);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
        } else {
            // With a background set, a clear entry in a highlighted color comes first, which
            // shifts album to index 1 and camera to index 2.
            AlertListAdapter adapter = AlertListAdapter.ofItems(
                AlertItem.create().withContent(getString(R.string.radio_change)).withColor(Color.parseColor("#f05161")),
                AlertItem.create().withContent(getString(R.string.moments_publish_album)).withColor(color),
                AlertItem.create().withContent(getString(R.string.moments_publish_take_photo)).withColor(color),
                AlertItem.create().withContent(getString(R.string.cancel)).withColor(color));
            builder.setCustomTitle(createDialogTitle())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                clearRoomBg();
                                break;
                            case 1:
                                pickImage(1);
                                break;
                            case 2:
                                pickImage(0);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
        }
    }

    /**
     * Builds a 26dp-tall, centered, 12sp title view used above both dialog variants.
     */
    @NonNull private TextView createDialogTitle() {
        TextView titleView = new TextView(activity);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtils.dpToPxWithAppContext(26.0f)));
        titleView.setTextSize(12.0f);
        titleView.setPadding(0, ScreenUtils.dpToPxWithAppContext(10.0f), 0, 0);
        titleView.setTextColor(getColor(R.color.new_text_sub_color));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getString(R.string.radio_word));
        return titleView;
    }

    private void clearRoomBg() {
        RadioCoverParams data = new RadioCoverParams();
        data.streamId = RtmHandler.getCurrentStreamId();
        // 置空即清空背景
        data.bkImageUrl = "";

        FpnnClient.setRoomBkImage(data, new SimpleSubscriber(activity) {

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object value) {
                // The raw cast lets onNextResult receive the typed ObjectReturn.
                onNextResult((ObjectReturn) value);
            }

            protected void onNextResult(ObjectReturn<CodeFpnnResponse> result) {
                super.onNext(result);
                if (result != null) {
                    CodeFpnnResponse codeFpnnResponse = result.getReturnObject(
                        CodeFpnnResponse.class);
                    if (codeFpnnResponse != null) {
                        // Code 0 means the server accepted the change. roomBgPath is reset and the
                        // listener notified only when a listener is set; other codes are ignored.
                        if (codeFpnnResponse.code == 0) {
                            if (uploadListener != null) {
                                roomBgPath = "";
                                uploadListener.onRoomBgUploadFinished(roomBgPath);
                            }
                        }
                    }
                }
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Resolves strings through the activity's resources, since this helper is not itself a
     * Context.
     */
    public String getString(int id) {
        return activity.getResources().getString(id);
    }

    public int getColor(int id) {
        return activity.getResources().getColor(id);
    }

    public void setOnRoomBgUploadListener(OnRoomBgUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Receives the new background URL, or an empty string after the background has been cleared.
     */
    public interface OnRoomBgUploadListener {
        void onRoomBgUploadFinished(String bgUri);
    }
}
