/*
 * Starts a camera or gallery activity for images and turns its result into file paths for a
 * listener. For the camera, it first inserts an empty entry in the shared image store and asks the
 * camera to write there. For the album, it asks for any image and allows several when maxPickCount
 * exceeds 1. The host must forward its activity results so the picker can collect the returned
 * Uris, delete the camera entry on cancel and map Uris to paths. cameraUri is the state carried
 * from pickImage to onActivityResult.
 */
package chat.meme.inke.image;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import chat.meme.inke.utils.FileUtils;
import timber.log.Timber;

/**
 * Lets the user pick images from the album (source 1) or take a photo (source 0); the files'
 * paths go to the listener. The host activity hands its activity results to onActivityResult.
 */
public class ImagePicker {
    public static final int SOURCE_CAMERA = 0;
    public static final int SOURCE_ALBUM = 1;

    public interface OnImagePickerListener {
        void onImagePicked(List<String> images);
    }

    private FragmentActivity activity;
    private OnImagePickerListener listener;
    /**
     * Defaults to 100. Any result carrying this code is claimed by the picker, so it must differ
     * from the host's other request codes.
     */
    private int requestCode = 100;
    private int maxPickCount = 1;
    private Uri cameraUri;

    public ImagePicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setMaxPickCount(int maxPickCount) {
        // Values below 1 become 1, so at least one path can be delivered.
        this.maxPickCount = Math.max(1, maxPickCount);
    }

    public void setOnImagePickerListener(OnImagePickerListener listener) {
        this.listener = listener;
    }

    public void pickImage(int source) {
        if (activity == null) {
            return;
        }
        Intent intent;
        // Any value other than SOURCE_CAMERA opens the album.
        if (source == SOURCE_CAMERA) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, FileUtils.createTimestampName() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // insert may return null, in which case the camera intent carries a null output Uri.
            cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPickCount > 1);
        }
        try {
            // If no activity can handle the intent, the exception is only logged.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Timber.e(e, "pickImage %d", source);
        }
    }

    /**
     * True when the result was this picker's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        // On cancel or failure, the camera entry inserted by pickImage is deleted so no empty
        // image is left in the store, and the result still counts as handled.
        if (resultCode != Activity.RESULT_OK || activity == null) {
            if (cameraUri != null && activity != null) {
                activity.getContentResolver().delete(cameraUri, null, null);
            }
            cameraUri = null;
            return true;
        }
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData and a single pick as data. The camera writes to
        // cameraUri and may return no data, so cameraUri is the last resort.
        if (data != null && data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraUri != null) {
            uris.add(cameraUri);
        }
        cameraUri = null;
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // Collection stops once maxPickCount paths are gathered. Uris whose path cannot be
            // resolved are skipped and do not count toward the limit.
            if (paths.size() >= maxPickCount) {
                break;
            }
            String path = FileUtils.getPathFromUri(activity, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        // The listener is not called when no path could be resolved.
        if (listener != null && !paths.isEmpty()) {
            listener.onImagePicked(paths);
        }
        return true;
    }

    /**
     * Forgets the activity and the listener.
     */
    public void clear() {
        listener = null;
        activity = null;
        cameraUri = null;
    }

    protected String getString(int resId) {
        return activity.getString(resId);
    }

    protected int getColor(int resId) {
        return ContextCompat.getColor(activity, resId);
    }
}
