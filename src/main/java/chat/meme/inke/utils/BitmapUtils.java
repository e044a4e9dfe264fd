/*
 * Decodes images from content URIs and file paths, shrinks them to a JPEG byte budget, saves
 * screenshots and bitmaps to files, and composes bitmaps by overlaying or joining them. Overlays
 * work by laying out an off-screen FrameLayout at the base bitmap's exact size and drawing it onto
 * a new ARGB_8888 canvas. loadCompressedFile chains the pieces: a bounds-only decode feeds
 * calculateInSampleSize, EXIF orientation feeds a rotation, and compressBitmapQuality produces the
 * bytes. Failures are logged or printed and turn into null, false, 0 or an empty array rather than
 * exceptions.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.image.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.log.Logger2;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class BitmapUtils {
    /**
     * Returns null when context or uri is null, when the stream can't be opened, or when
     * BitmapFactory can't decode the data.
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        Bitmap ret = null;
        if (context != null && uri != null) {
            try {
                InputStream is = context.getContentResolver().openInputStream(uri);
                try {
                    ret = BitmapFactory.decodeStream(is);
                } finally {
                    if (is != null) is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Returns null for an empty path, a missing file or undecodable data; the stream is closed in
     * finally even when decoding throws.
     */
    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path)) return null;
        Bitmap ret = null;
        try {
            InputStream fis = new FileInputStream(path);
            try {
                ret = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Quality starts at 100 and drops by 5 while the size in whole kilobytes exceeds maxKb;
     * integer division means 2047 bytes counts as 1 KB and passes maxKb = 1. The lowest quality
     * compressed is 20: after that step options becomes 15 and the loop stops, returning the
     * quality-20 bytes even if still too large. An OutOfMemoryError yields an empty array.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        if (bitmap == null) return new byte[0];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] ret = new byte[0];
        try {
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            Logger2.i("原始大小:%d maxkb: %d", baos.toByteArray().length, maxKb);
            while (baos.toByteArray().length / 1024 > maxKb) {
                options -= 5;
                Logger2.i("options!%d", options);
                if (options < 20) {
                    break;
                }
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            Logger2.i("压缩后大小:%d", baos.toByteArray().length);
            ret = baos.toByteArray();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        }
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Unlike compressBitmap, the size test uses float kilobytes, so 1500 bytes (1.46 KB) fails a 1
     * KB limit. Quality runs 90, 86, ... 14, 10, and the loop stops once 10 has been tried. The
     * given bitmap is recycled before returning, so callers must not draw or reuse it afterwards;
     * a null bitmap gives an empty array.
     */
    public static byte[] compressBitmapQuality(@NonNull Bitmap bitmap, @Size(min = 1) int max_size_kb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (bitmap == null) {
            return baos.toByteArray();
        }

        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        while (baos.toByteArray().length / 1024f > max_size_kb) {
            if (options <= 10) break;
            options -= 4;
            baos.reset();
            if (options <= 0) {
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        try {
            if (baos != null) {
                baos.close();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // ByteArrayOutputStream keeps its buffer after close, so reading the bytes here still
        // works.
        return baos.toByteArray();

    }

    /**
     * Returns a power of two for BitmapFactory.Options.inSampleSize, read from a bounds-only
     * decode. Example: raw 4000x3000 with target 1000x750 gives halves 2000x1500; at 1 both exceed
     * the target so it doubles to 2, then 1000 is not above 1000, so the result is 2 and the
     * decode comes out 2000x1500. An image already within the target returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options option, int outWidth, int outHeight) {
        int rawHeight = option.outHeight;
        int rawWidth = option.outWidth;

        int inSampleSize = 1;
        if (rawHeight > outHeight || rawWidth > outWidth) {
            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > outHeight && (halfWidth / inSampleSize) > outWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static byte[] loadCompressedFile(String filePath, int outWidth, int outHeight, @Size(min = 1) int maxSizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] ret = new byte[0];
        // The first decode only fills outWidth and outHeight, so the full image is not loaded just
        // to choose the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, outWidth, outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        if (bitmap != null) {
            // Rotation follows the EXIF orientation so the bytes come out upright;
            // compressBitmapQuality recycles whichever bitmap it is handed. An undecodable file
            // leaves the empty array.
            int rot = getRotationDegrees(filePath);
            if (rot != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rot);
                Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                ret = BitmapUtils.compressBitmapQuality(dstBitmap, maxSizeKb);
            } else {
                ret = BitmapUtils.compressBitmapQuality(bitmap, maxSizeKb);
            }
            bitmap.recycle();
        }
        return ret;
    }


    /**
     * Any failure reading EXIF, including a missing file, is logged and treated as no rotation.
     */
    public static int getRotationDegrees(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return (int) exifOrientationToDegrees(orientation);
        } catch (Exception e) {
            Logger2.log(e, "getRotationForImage error");
        }
        return 0;
    }

    /**
     * Listed views are set INVISIBLE during capture so they don't appear in the image, then
     * restored to their saved visibility. Null entries are skipped in both loops, so their slot in
     * views_visibility stays 0 and is never applied. If capture throws, the bitmap stays null and
     * saveBitmapToFile returns false.
     */
    public static boolean saveScreenshot(Activity context, String filePath, int quality, List<View> removeViews) {
        if (context == null || TextUtils.isEmpty(filePath) || quality < 10 || quality > 100) {
            return false;
        }
        int[] views_visibility = null;
        if (!CollectionUtils.isListEmpty(removeViews)) {
            views_visibility = new int[removeViews.size()];
            for (int i = 0; i < removeViews.size(); i ++) {
                if (removeViews.get(i) == null) continue;
                int idx = removeViews.get(i).getVisibility();
                views_visibility[i] = idx;
                removeViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
        Bitmap bitmap = null;
        try {
            View view = context.getWindow().getDecorView().getRootView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            // Copies the drawing cache before disabling it, because disabling the cache releases
            // the cached bitmap.
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (views_visibility != null) {
            for (int i = 0; i < removeViews.size(); i ++) {
                if (removeViews.get(i) == null) continue;
                removeViews.get(i).setVisibility(views_visibility[i]);
            }
        }
        return BitmapUtils.saveBitmapToFile(bitmap, filePath, quality);
    }

    /**
     * Writes PNG; Android ignores quality for PNG, so the value matters here only for the 10..100
     * check. Returns true only when compress, flush and close all complete without an exception.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath, int quality) {
        if (!TextUtils.isEmpty(filePath) && bitmap != null && quality >= 10 && quality <= 100) {
            boolean ret = false;
            try {
                File outputFile = new File(filePath);
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
            return ret;
        } else {
            return false;
        }
    }

    /**
     * Only the three pure rotation codes map to degrees; flipped or transposed orientations and
     * unknown values give 0.
     */
    public static float exifOrientationToDegrees(int exifOrientation) {
        float rotation;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90.0F;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180.0F;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270.0F;
        } else {
            rotation = 0.0F;
        }

        return rotation;
    }

    /**
     * The overlay's width becomes the base width times scale, with height keeping the overlay's
     * aspect ratio, placed at the left edge and centred vertically. Example: a 1000-wide base,
     * scale 0.5 and a 200x100 overlay give 500x250. Scales above 1 or at most 0 fall back to 1.
     * Any Throwable yields null.
     */
    public static Bitmap overlayBitmapScaled(Bitmap baseImageBitmap, Bitmap overlayBitmap, float scale) {
        if (baseImageBitmap == null || overlayBitmap == null) return null;
        Bitmap bitmap = null;
        try {
            scale = (scale > 1.0f || scale <= 0f) ? 1.0f : scale;
            Context context = StreamingApplication.getInstance();
            FrameLayout frameLayout1 = new FrameLayout(context);
            frameLayout1.setBackgroundDrawable(new BitmapDrawable(baseImageBitmap));
            int originalWidth = baseImageBitmap.getWidth();
            int originalHeight = baseImageBitmap.getHeight();
            int overlayWidth = overlayBitmap.getWidth();
            int overlayHeight = overlayBitmap.getHeight();

            ImageView overlayImageView = new ImageView(context);
            int width = (int) (originalWidth * scale);
            int height = overlayHeight * width / overlayWidth;

            frameLayout1.addView(overlayImageView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER_VERTICAL | Gravity.LEFT));

            overlayImageView.setImageBitmap(overlayBitmap);


            bitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Measuring with EXACTLY at the base size and laying out at 0,0 makes the frame match
            // the output bitmap pixel for pixel before drawing.
            frameLayout1.measure(
                    View.MeasureSpec.makeMeasureSpec(originalWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(originalHeight, View.MeasureSpec.EXACTLY));
            frameLayout1.layout(0, 0, originalWidth, originalHeight);
            frameLayout1.draw(canvas);
            frameLayout1.removeAllViews();
        } catch (Throwable e) {
            Logger2.e(e);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Same off-screen layout as overlayBitmapScaled, but the overlay keeps its own size and is
     * placed by the given Gravity flags inside the base bounds.
     */
    public static Bitmap overlayBitmapGravity(Bitmap baseImageBitmap, Bitmap overlayBitmap, int gravity) {
        if (baseImageBitmap == null || overlayBitmap == null) return null;
        Bitmap bitmap = null;
        try {
            Context context = StreamingApplication.getInstance();
            FrameLayout frameLayout1 = new FrameLayout(context);
            frameLayout1.setBackgroundDrawable(new BitmapDrawable(baseImageBitmap));

            ImageView overlayImageView = new ImageView(context);
            frameLayout1.addView(overlayImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));

            overlayImageView.setImageBitmap(overlayBitmap);
            int originalWidth = baseImageBitmap.getWidth();
            int originalHeight = baseImageBitmap.getHeight();
            bitmap = Bitmap.createBitmap(baseImageBitmap.getWidth(), baseImageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            frameLayout1.measure(
                    View.MeasureSpec.makeMeasureSpec(originalWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(originalHeight, View.MeasureSpec.EXACTLY));
            frameLayout1.layout(0, 0, originalWidth, originalHeight);
            frameLayout1.draw(canvas);
            frameLayout1.removeAllViews();
        } catch (Throwable e) {
            Logger2.e(e);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 合并保存的文件
     */
    public static Bitmap mergeBitmapFiles(String baseImagePath, String overlayPath, int gravity) {
        // Both decoded sources are recycled in finally, including after an early null return; only
        // the new composed bitmap escapes, and it is null if either file fails to decode.
        if (TextUtils.isEmpty(baseImagePath) || TextUtils.isEmpty(overlayPath)) return null;
        Bitmap bitmap = null;
        Bitmap baseImageBitmap = null;
        Bitmap overlayBitmap = null;
        try {
            baseImageBitmap = decodeFile(baseImagePath);
            if (baseImageBitmap == null) {
                return null;
            }
            overlayBitmap = decodeFile(overlayPath);
            if (overlayBitmap == null) return null;
            bitmap = BitmapUtils.overlayBitmapGravity(baseImageBitmap, overlayBitmap, gravity);
        } catch (Throwable e) {
            Logger2.e(e);
        } finally {
            if (baseImageBitmap != null) {
                try {
                    baseImageBitmap.recycle();
                } catch (Throwable e) {

                }
            }
            if (overlayBitmap != null) {
                try {
                    overlayBitmap.recycle();
                } catch (Throwable e) {

                }
            }
        }
        return bitmap;
    }

    /**
     * Loading and MediaStore insertion run on the io scheduler, and with no observeOn the
     * observer's callbacks also arrive on that thread. Success emits one content Uri via onNext;
     * an empty or null insert result or any exception goes to onError.
     */
    public static void shareImage(final String imageUrl, Observer<Uri> observer) {
        try {
            Observable.create(new Observable.OnSubscribe<Uri>() {
                @Override
                public void call(Subscriber<? super Uri> subscriber) {
                    try {
                        // Integer.MIN_VALUE for both sizes is Glide's original-size marker, and
                        // get() blocks this io thread until the bitmap is ready.
                        Bitmap bitmap = com.bumptech.glide.Glide.with(StreamingApplication.getInstance()).load(ImageLoader.resolveUrl(imageUrl)).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        String url = MediaStore.Images.Media.insertImage(StreamingApplication.getInstance().getContentResolver(), bitmap, "MeMe_share", "MeMe share cache image");
                        if (url != null && !url.isEmpty()) {
                            subscriber.onNext(Uri.parse(url));
                        } else {
                            subscriber.onError(new Throwable());
                        }
                    } catch (InterruptedException e) {
                        Logger2.e(e);
                        subscriber.onError(e);
                    } catch (Exception e) {
                        Logger2.e(e);
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe(observer);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * Places the bitmaps side by side, top-aligned, in a new transparent bitmap. Example: 100x50
     * and 200x80 give 300x80, with the area under the shorter one left transparent. Neither input
     * may be null.
     */
    public static Bitmap concatBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        int width = bitmap1.getWidth() + bitmap2.getWidth();
        int height = Math.max(bitmap1.getHeight(), bitmap2.getHeight());
        Bitmap concatImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(concatImg);
        canvas.drawBitmap(bitmap1, 0f, 0f, null);
        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0f, null);
        return concatImg;
    }
}
