package chat.meme.inke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Saves a screenshot: to a file of the app (handed on, for the share screen) and to the gallery,
 * whose entry (a content Uri) is kept for sharing.
 */
public final class ScreenShotHelper {
    private static final String SCREENSHOT_DIR = "screenshot";

    private static volatile String savedUri;

    private ScreenShotHelper() {
    }

    /**
     * The gallery entry of the last screenshot saved, or null when the last one did not reach the
     * gallery.
     */
    public static String getSavedUri() {
        return savedUri;
    }

    /**
     * Writes the bitmap as JPEG off the main thread; emits the file.
     */
    public static Observable<File> saveBitmap(final Context context, final Bitmap bitmap) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                savedUri = null;
                File file = new File(FileUtils.getOrCreateMemeDir(SCREENSHOT_DIR), FileUtils.createTimestampName() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    subscriber.onError(e);
                    return;
                }
                try {
                    savedUri = MediaStore.Images.Media.insertImage(appContext.getContentResolver(), bitmap, file.getName(), null);
                } catch (Exception e) {
                    savedUri = null;
                }
                subscriber.onNext(file);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }
}
