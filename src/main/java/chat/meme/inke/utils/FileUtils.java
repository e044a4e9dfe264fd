package chat.meme.inke.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.event.Events;
import chat.meme.inke.network.OkHttp;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

/**
 * File helpers: objects kept as JSON files, the app's own folders, digests, and saving a picture
 * to the gallery.
 */
public final class FileUtils {
    private static final String OBJECT_DIR = "objects";
    private static final String MEME_DIR = "meme";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private FileUtils() {
    }

    /**
     * The file an object is kept in: the key itself when it is an absolute path, else a file of
     * that name in the app's object folder.
     */
    private static File objectFile(String key) {
        if (key.startsWith("/")) {
            return new File(key);
        }
        return new File(new File(StreamingApplication.getContext().getFilesDir(), OBJECT_DIR), key);
    }

    /**
     * Keeps the object as JSON under the key; false when it could not be written.
     */
    public static boolean saveObject(String key, Object object) {
        File file = objectFile(key);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(JsonUtils.toJson(object).getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            Timber.e(e, "saveObject %s", key);
            return false;
        }
    }

    /**
     * The object kept under the key, or null when there is none or it cannot be read.
     */
    public static Object getObject(String key, Class<?> clazz) {
        File file = objectFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return JsonUtils.fromJson(new String(readFileBytes(file), UTF_8), clazz);
        } catch (Exception e) {
            Timber.e(e, "getObject %s", key);
            return null;
        }
    }

    public static void deleteCachedObject(String key) {
        delete(objectFile(key));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static byte[] readFileBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return data;
        }
    }

    /**
     * The hex MD5 of the file's bytes; null when it cannot be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Timber.e(e, "getFileMd5 %s", file);
            return null;
        }
    }

    /**
     * A folder of that name among the app's files, made when missing.
     */
    public static File getOrCreateMemeDir(String name) {
        File dir = new File(new File(StreamingApplication.getContext().getFilesDir(), MEME_DIR), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Whether the file at path decodes as an image.
     */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * A file name made of the present time, e.g. "IMG_20180101_120000".
     */
    public static String createTimestampName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * The file path of a content or file Uri; for a content Uri whose provider gives no path, the
     * Uri's own text.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "getPathFromUri %s", uri);
            }
            return uri.toString();
        }
        return uri.getPath() != null ? uri.getPath() : uri.toString();
    }

    /**
     * Saves the picture at a url or file path to the gallery under the name, off the main thread;
     * posts a PhotoSavedEvent once it is there.
     */
    public static void saveImageToGallery(final String urlOrPath, final String name, Context context) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
                        try (Response response = OkHttp.getDefaultClient()
                                .newCall(new Request.Builder().url(urlOrPath).build()).execute()) {
                            byte[] data = response.body().bytes();
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(urlOrPath);
                    }
                    if (bitmap != null && MediaStore.Images.Media.insertImage(resolver, bitmap, name, null) != null) {
                        EventBus.getDefault().post(new Events.PhotoSavedEvent());
                    }
                } catch (Exception e) {
                    Timber.e(e, "saveImageToGallery %s", urlOrPath);
                }
            }
        }, "save-image").start();
    }
}
