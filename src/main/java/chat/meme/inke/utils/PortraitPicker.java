/*
 * Lets a user choose a portrait from the gallery or the camera, crops it to a square JPEG with the
 * CropImage library, and reports the cropped Uri or an error through a CropCallback. pickPortrait
 * shows the choice dialog. Each path checks permissions, starts an external activity, and resumes
 * when the host activity forwards onActivityResult or onRequestPermissionsResult here. Camera and
 * gallery results go to startCrop, and the crop result goes to handleCropResult, which calls back
 * and deletes the camera's temp file. Activity and callback are held by soft references, so either
 * may be gone when a result arrives.
 */
package chat.meme.inke.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import chat.meme.china.R;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.CompleteUserInfoActivity;
import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.Logger2;

public class PortraitPicker {
    private static final String TAG = "PortraitPicker";
    /**
     * Request codes the host activity must pass through unchanged; the crop request code comes
     * from the crop library.
     */
    public static final int REQUEST_CAMERA = 10001;
    private static final int REQUEST_ALBUM = 10002;
    private static final int REQUEST_PERMISSION = 10003;

    private SoftReference<CropCallback> callbackRef;
    private SoftReference<BaseActivity> activityRef;
    private Uri outputUri;
    /**
     * Camera output file; deleted after a cancelled capture or once a crop result is handled.
     */
    public File tempFile;
    /**
     * Dialog entries; when the resource lookup fails the array is empty and pickPortrait does
     * nothing.
     */
    private String[] albumOptions;
    private String requestTag = null;
    /**
     * Which action to resume after a permission grant: true for the gallery, false for the camera.
     */
    private boolean pendingAlbum = false;

    public interface CropCallback {
        void onComplete(Uri resultUri);

        void onError(String message);
    }

    public PortraitPicker(BaseActivity activity, String requestTag) {
        try {
            albumOptions = activity.getResources().getStringArray(R.array.photo_album);
        } catch (Exception e) {
            albumOptions = new String[]{};
        }
        activityRef = new SoftReference<>(activity);
        this.requestTag = requestTag;
    }

    public void showPicker(CropCallback callback) {
        pickPortrait(callback);
    }

    public void pickPortrait(CropCallback callback) {
        Activity activity = activityRef.get();
        // Returns with no callback when the activity is gone, no callback is given or there are no
        // options.
        if (activity == null || callback == null || albumOptions.length == 0) {
            return;
        }
        callbackRef = new SoftReference<>(callback);
        final MeMeSelectDialogBuilder dialogBuilder = new MeMeSelectDialogBuilder(activity);
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callbackRef.get().onError("cancel");
            }
        });
        dialogBuilder.showItems(albumOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                // Item 0 opens the gallery and item 1 the camera; any other index reports cancel.
                switch (i) {
                    case 0:
                        pickFromAlbum();
                        break;
                    case 1:
                        takePhoto();
                        break;
                    default:
                        callbackRef.get().onError("cancel");
                        break;
                }
            }
        });
    }


    public void attachCallback(CropCallback callback) {
        Activity activity = activityRef.get();
        if (activity == null || callback == null) {
            return;
        }
        // The callback is only replaced when the host is a CompleteUserInfoActivity.
        if (!(activity instanceof CompleteUserInfoActivity)) {
            return;
        }
        callbackRef = new SoftReference<>(callback);
    }


    public void pickFromAlbum() {
        // If storage permission is missing, it is requested and this call ends. A later grant
        // opens the album from onRequestPermissionsResult.
        pendingAlbum = true;
        if (!checkPermissions()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            // A failure to start the picker is swallowed with no callback.
            activityRef.get().startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            return;
        }
    }

    public void takePhoto() {
        // Cleared so that a permission grant resumes the camera, not the gallery.
        pendingAlbum = false;
        // Needs the camera permission as well as both storage permissions, since the photo file
        // lives on external storage.
        if (!checkPermissions(Manifest.permission.CAMERA)) {
            return;
        }
        createOutputUri();
        if (outputUri == null) {
            return;
        }

        final Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without the grant the camera app could not write to the provider Uri, so a failed grant
        // aborts.
        if (!grantOutputPermission(intent1)) {
            return;
        }
        try {
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activityRef.get().startActivityForResult(intent1, REQUEST_CAMERA);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * Follows takePhoto's steps but skips the permission check and starts the camera from the
     * given activity. The file and the grants still use the stored activity, so that activity must
     * still be alive.
     */
    public void launchCamera(Activity activity) {
        createOutputUri();
        if (outputUri == null) {
            return;
        }

        final Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!grantOutputPermission(intent1)) {
            return;
        }
        try {
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent1, REQUEST_CAMERA);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    private boolean grantOutputPermission(Intent intent1) {
        try {
            List<ResolveInfo> resInfoList = activityRef.get().getPackageManager()
                    .queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write on outputUri to every app whose activity can handle the
            // capture intent.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activityRef.get().grantUriPermission(packageName, outputUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void createOutputUri() {
        try {
            // The current time in milliseconds prefixes a temp file in a meme folder on external
            // storage, and the file is exposed through the FileProvider authority.
            String timeStamp = Long.toString(System.currentTimeMillis());
            File dir = new File(Environment.getExternalStorageDirectory(), "meme");
            //noinspection ResultOfMethodCallIgnored
            if (!dir.exists()) dir.mkdir();
            tempFile = File.createTempFile(timeStamp, ".jpg", dir);
            outputUri = FileProvider.getUriForFile(activityRef.get(), "chat.meme.china.provider", tempFile);
        } catch (Exception e) {
            // On failure it only logs, leaving outputUri and tempFile as they were.
            Logger2.e(e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK is dropped here, except crop results, which are always handled.
        if (resultCode != Activity.RESULT_OK && requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled or failed capture removes the temp file created for it.
            if (requestCode == REQUEST_CAMERA && tempFile != null) {
                tempFile.delete();
                tempFile = null;
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_ALBUM: {
                if (data == null) {
                    return;
                }
                // The gallery returns the chosen image's Uri in the result data.
                startCrop(data.getData());
                break;
            }
            case REQUEST_CAMERA: {
                Logger2.d("REQUEST_TAKE_PHOTO");
                if (outputUri == null) {
                    return;
                }
                // The camera writes to the Uri passed as extra output, so the stored outputUri is
                // cropped rather than the result data.
                startCrop(outputUri);
                break;
            }
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                Logger2.d("CROP_IMAGE_ACTIVITY_REQUEST_CODE");
                handleCropResult(resultCode, data);
                break;
            }
        }
    }

    private void handleCropResult(int resultCode, Intent data) {
        // With no live callback the result is dropped and the temp file is kept.
        if (callbackRef == null || callbackRef.get() == null) {
            return;
        }

        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        // Only success and the library's error code reach the callback; any other code, such as a
        // cancelled crop, only cleans up.
        if (resultCode == Activity.RESULT_OK) {
            callbackRef.get().onComplete(result.getUri());

        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            Exception error = result.getError();
            callbackRef.get().onError(error.getLocalizedMessage());
        }
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }

    private void startCrop(final Uri uri) {
        // Square crop with guidelines, saved as JPEG and scaled down to fit within 1080 by 1080
        // pixels.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                .setAspectRatio(1, 1)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setRequestedSize(1080, 1080, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                .start(activityRef.get());
    }

    /**
     * Storage read and write are always required, plus any extra permissions given. Returns true
     * only when all are granted. Otherwise it returns false, and from API 23 it first requests the
     * missing ones; below API 23 nothing is requested.
     */
    public boolean checkPermissions(String... permissions) {
        ArrayList<String> requirePermissions = new ArrayList<String>() {{
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }};

        if (permissions != null && permissions.length > 0) {
            requirePermissions.addAll(Arrays.asList(permissions));
        }

        List<String> permissionList = PermissionUtil.filterDeniedPermissions(activityRef.get(), requirePermissions);

        if (permissionList.isEmpty()) {
            return true;
        }

        // With storage granted and camera denied, only the camera permission is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] deniedPermissions = new String[permissionList.size()];
            deniedPermissions = permissionList.toArray(deniedPermissions);
            activityRef.get().requestPermissions(deniedPermissions, REQUEST_PERMISSION);
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; the resumed action re-runs checkPermissions,
        // which asks again if another permission is still missing.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAlbum) {
                pickFromAlbum();
            } else {
                takePhoto();
            }
        }
    }


}
