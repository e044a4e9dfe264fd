/*
 * Wraps one host, either an Activity or a support Fragment, and sends every request through it:
 * the source dialog leads to PhotoChooser for the album or to the camera app writing into a
 * temporary file. Camera use first asks for the camera and storage permissions, and the host must
 * pass onRequestPermissionsResult back so the camera opens once they are granted. The pending
 * camera file and the chosen maximum live in fields between launch and onActivityResult, so the
 * same instance must receive the result. All three request codes shift together by one offset.
 */
package chat.meme.inke.moments.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import app.log.Logger2;

import chat.meme.china.R;
import chat.meme.inke.moments.photo.PhotoChooser;
import chat.meme.inke.utils.PermissionUtil;
import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the photos of a new moment from the album (PhotoChooser) or the camera, from an activity
 * or a fragment. Hosts that hand their results to onActivityResult get the moment editor opened
 * with the picked photos; hosts that read the results themselves use the request codes and
 * getPhotoPath.
 */
public class MomentsPhotoPicker {
    /**
     * Base request codes; offsetRequestCodes shifts all three, e.g. an offset of 100 gives 5101,
     * 5102 and 5103.
     */
    private static final int REQUEST_ALBUM = 5001;
    private static final int REQUEST_CAMERA = 5002;
    private static final int REQUEST_PERMISSION = 5003;

    private final Activity activity;
    private final Fragment fragment;
    private int requestOffset;
    /**
     * Album limit; showPhotoSourceDialog overwrites it with its argument, so
     * showDefaultPhotoDialog reuses the last value.
     */
    private int maxCount = PhotoChooser.DEFAULT_MAX_NUM;
    /**
     * Set by takePhoto before the camera starts and read by onActivityResult; null after a failed
     * launch or clear.
     */
    private File photoFile;

    public MomentsPhotoPicker(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public MomentsPhotoPicker(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Context getContext() {
        // May be null for a fragment not attached, which is why callers check and return.
        return fragment != null ? fragment.getContext() : activity;
    }

    /**
     * Moves the request codes, for a host whose own codes would clash.
     */
    public void offsetRequestCodes(int offset) {
        this.requestOffset = offset;
    }

    public int getAlbumRequestCode() {
        return REQUEST_ALBUM + requestOffset;
    }

    public int getCameraRequestCode() {
        return REQUEST_CAMERA + requestOffset;
    }

    private int getPermissionRequestCode() {
        return REQUEST_PERMISSION + requestOffset;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The file of the last photo taken with the camera, or null.
     */
    public String getPhotoPath() {
        return photoFile == null ? null : photoFile.getAbsolutePath();
    }

    public void showDefaultPhotoDialog() {
        showPhotoSourceDialog(maxCount);
    }

    /**
     * Offers the album (up to maxCount photos) and the camera.
     */
    public void showPhotoSourceDialog(int maxCount) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        this.maxCount = maxCount;
        new MeMeSelectDialogBuilder(context).showItems(context.getResources().getStringArray(R.array.photo_album), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                // Item 0 of the photo_album array opens the album, item 1 the camera; any other
                // index does nothing.
                if (which == 0) {
                    pickFromAlbum();
                } else if (which == 1) {
                    takePhoto();
                }
            }
        });
    }

    private void pickFromAlbum() {
        PhotoChooser chooser = fragment != null ? PhotoChooser.fromFragment(fragment) : PhotoChooser.fromActivity(activity);
        chooser.setMaxNum(maxCount).setRequestCode(getAlbumRequestCode()).start();
    }

    private void takePhoto() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> denied = PermissionUtil.filterDeniedPermissions(context, permissions);
        // Runtime requests exist only from Android M on; below it the code goes straight on to the
        // camera.
        if (!denied.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] request = denied.toArray(new String[0]);
            if (fragment != null) {
                fragment.requestPermissions(request, getPermissionRequestCode());
            } else {
                activity.requestPermissions(request, getPermissionRequestCode());
            }
            // Stops here; onRequestPermissionsResult calls takePhoto again once every permission
            // is granted.
            return;
        }
        try {
            // Uses the external cache when present, else the internal cache; createTempFile adds
            // its own random part to the moment_ prefix.
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            photoFile = File.createTempFile("moment_" + System.currentTimeMillis(), ".jpg", dir);
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // this directory, or getUriForFile throws and the catch below drops the file.
            Uri uri = FileProvider.getUriForFile(context, "chat.meme.china.provider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the photo into the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (fragment != null) {
                fragment.startActivityForResult(intent, getCameraRequestCode());
            } else {
                activity.startActivityForResult(intent, getCameraRequestCode());
            }
        } catch (Exception e) {
            Logger2.e(e);
            photoFile = null;
        }
    }

    /**
     * Opens the moment editor with the photos picked or taken.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        List<String> photos;
        if (requestCode == getAlbumRequestCode()) {
            photos = PhotoChooser.getCheckedImages(data);
        } else if (requestCode == getCameraRequestCode() && photoFile != null) {
            photos = Collections.singletonList(photoFile.getAbsolutePath());
        } else {
            return;
        }
        // An empty selection opens nothing; the editor gets the paths in the returned order.
        if (!photos.isEmpty() && getContext() != null) {
            PublishImagesLauncher.create(getContext()).addImages(photos).start();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != getPermissionRequestCode()) {
            return;
        }
        // One denied permission ends it; an empty grantResults passes the loop, and takePhoto then
        // checks the permissions again itself.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        takePhoto();
    }

    /**
     * Forgets the last camera photo; called when the host goes away.
     */
    public void clear() {
        photoFile = null;
    }
}
