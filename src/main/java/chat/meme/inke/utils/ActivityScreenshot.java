/*
 * Captures the current activity window into a bitmap, pulling live video from views that a plain
 * View.draw would leave blank. captureActivity allocates a decor-sized bitmap and has drawViews
 * paint the passed views into it by kind: player texture, GL surface, remote render view, image or
 * ordinary view. It then crops off the area above the visible frame and stamps an overlay image on
 * the result. The texture and GL helpers draw their frames with DST_ATOP, so pixels already on the
 * canvas stay on top. captureActivityAsync wraps the same capture in an Observable that runs it
 * when subscribed.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import chat.meme.videosdk.video.iRoomEngine;

import com.ksyun.media.player.KSYTextureView;
import com.tarek360.instacapture.exception.IllegalScreenSizeException;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import rx.Observable;
import rx.functions.Func0;

public class ActivityScreenshot {
    /**
     * Deferring means the capture runs on whatever thread subscribes, once per subscription. A
     * null result, as when the bitmap cannot be allocated, becomes an IllegalScreenSizeException
     * error instead of an item.
     */
    public static Observable<Bitmap> captureActivityAsync(@NonNull final Activity activity, final boolean fitWidth, final KSYTextureView playerView, final int overlayResId, @Nullable final View... views) {
        return Observable.defer(new Func0<Observable<Bitmap>>() {
            public Observable<Bitmap> call() {
                Bitmap screenshot = ActivityScreenshot.captureActivity(activity, playerView, views, overlayResId, fitWidth);
                if (screenshot != null) {
                    return Observable.just(screenshot);
                }
                return Observable.error(new IllegalScreenSizeException());
            }
        });
    }

    /**
     * Returns null only when the full-size bitmap cannot be created. drawViews reads the views
     * array by position, so callers must keep its order, and its last element is never drawn.
     */
    public static Bitmap captureActivity(Activity activity, KSYTextureView playerView, View[] views, int overlayResId, boolean fitWidth) {
        if (activity == null) {
            throw new IllegalArgumentException("Parameter activity cannot be null.");
        }
        List<com.tarek360.instacapture.screenshot.RootViewInfo> viewRoots = com.tarek360.instacapture.screenshot.FieldHelper.getRootViews(activity);
        com.tarek360.instacapture.utility.Logger.d("viewRoots count: " + viewRoots.size());
        View decorView = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        try {
            // Width and height come from the decor view, so a view not yet laid out gives a zero
            // size. The catch turns that failure, or an out-of-memory error, into a null result.
            bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable th) {
            return null;
        }
        // drawViews runs once per root view found, each time over the same bitmap and views.
        for (com.tarek360.instacapture.screenshot.RootViewInfo viewRoot : viewRoots) {
            drawViews(playerView, bitmap, views, fitWidth);
        }
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Rows above the visible display frame are cut off. With a frame top of 72 on a 1080x1920
        // display, the result is 1080x1848, taken from y=72 of the full bitmap.
        int top = rect.top;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight() - top;
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, top, width, height);
        Bitmap overlayBitmap = BitmapFactory.decodeResource(activity.getResources(), overlayResId);
        Canvas canvas = new Canvas(croppedBitmap);
        // The overlay is stamped 50 px from the left edge with its top at half the cropped height,
        // e.g. y=924 for a height of 1848.
        canvas.drawBitmap(overlayBitmap, 50.0f, (float) (height / 2), null);
        canvas.save(31);
        canvas.restore();
        return croppedBitmap;
    }

    /**
     * Draws each visible, non-null view except the array's last, choosing a path by position and
     * type. With five views, index 4 is skipped, and index 2 takes the image path if it is an
     * ImageView.
     */
    private static void drawViews(KSYTextureView playerView, Bitmap bitmap, View[] views, boolean fitWidth) {
        Canvas canvas = new Canvas(bitmap);
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view != null && view.getVisibility() == View.VISIBLE && i != views.length - 1) {
                // The third-from-last ImageView is drawn from its drawable, stretched to the
                // view's size and placed at its parent's position rather than its own.
                if (i == views.length - 3 && view instanceof ImageView) {
                    Bitmap drawableBitmap = drawableToBitmap(((ImageView) view).getDrawable());
                    View parent = (View) view.getParent();
                    int x = (int) parent.getX();
                    int y = (int) parent.getY();
                    canvas.drawBitmap(drawableBitmap, new Rect(0, 0, drawableBitmap.getWidth() - 1, drawableBitmap.getHeight() - 1), new Rect(x, y, (view.getWidth() + x) - 1, (view.getHeight() + y) - 1), null);
                } else {
                    // Find the TextureView held in one of the player view's fields
                    TextureView textureView;
                    // Leaving the block by break keeps the found TextureView. Falling out the end,
                    // or an access error, leaves it null.
                    lookup:
                    {
                        try {
                            if (view instanceof KSYTextureView) {
                                // Only fields declared on the view's own class are searched, not
                                // inherited ones, and the first field holding a TextureView wins.
                                Field[] declaredFields = view.getClass().getDeclaredFields();
                                Field.setAccessible(declaredFields, true);
                                for (Field field : declaredFields) {
                                    Object obj = field.get(view);
                                    if (obj instanceof TextureView) {
                                        textureView = (TextureView) obj;
                                        break lookup;
                                    }
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        textureView = null;
                    }
                    if (textureView != null) {
                        // fitWidth picks between filling the canvas width and filling its height.
                        // Both paths pull the frame from playerView, not from the found
                        // TextureView.
                        if (fitWidth) {
                            drawScaledTextureView(playerView, textureView, canvas);
                        } else {
                            drawTextureView(playerView, textureView, canvas);
                        }
                    } else if (view instanceof GLSurfaceView) {
                        drawGlSurfaceView((GLSurfaceView) view, canvas);
                    } else {
                        // A view matching the engine's current remote render view is drawn from
                        // the engine's own frame at the view's position. If the engine has no
                        // frame yet, nothing is drawn for that view.
                        View renderView = iRoomEngine.currentRemoteView();
                        if (renderView != null && view == renderView) {
                            Bitmap renderBitmap = iRoomEngine.currentScreenshot();
                            if (renderBitmap != null) {
                                Rect rect = new Rect(0, 0, renderBitmap.getWidth() - 1, renderBitmap.getHeight() - 1);
                                int x = (int) view.getX();
                                int y = (int) view.getY();
                                canvas.drawBitmap(renderBitmap, rect, new Rect(x, y, (view.getWidth() + x) - 1, (view.getHeight() + y) - 1), null);
                            }
                        } else if (5 < views.length || i == views.length - 1 || i == views.length - 2) {
                            canvas.save();
                            canvas.translate(view.getX(), view.getY());
                            view.draw(canvas);
                            canvas.restore();
                        } else {
                            view.draw(canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * When the drawable is a BitmapDrawable holding a bitmap, returns that bitmap object rather
     * than a new one. Otherwise it renders the drawable at its intrinsic size. The drawable must
     * be non-null, since a null reaches getIntrinsicWidth.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain color, yields a 1x1 bitmap filled
        // from it.
        Bitmap bitmap = (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the GL view's pixels on its render thread and blocks the calling thread until they
     * arrive. It does nothing for a view that is not attached to a window.
     */
    private static void drawGlSurfaceView(final GLSurfaceView glView, Canvas canvas) {
        com.tarek360.instacapture.utility.Logger.d("Drawing GLSurfaceView");
        if (glView.getWindowToken() != null) {
            int[] location = new int[2];
            glView.getLocationOnScreen(location);
            final int width = glView.getWidth();
            final int height = glView.getHeight();
            final int readHeight = 0 + height;
            final int[] pixels = new int[(width * readHeight)];
            final IntBuffer pixelBuffer = IntBuffer.wrap(pixels);
            pixelBuffer.position(0);
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // queueEvent runs this on the GL thread, where the view's context is current. The
            // latch is released only after the read, so the waiting thread sees a filled buffer.
            glView.queueEvent(new Runnable() {
                public void run() {
                    EGL10 egl10 = (EGL10) EGLContext.getEGL();
                    egl10.eglWaitGL();
                    GL10 gl10 = (GL10) egl10.eglGetCurrentContext().getGL();
                    gl10.glFinish();
                    try {
                        // The 200 ms pause happens on the GL thread after glFinish and before the
                        // read, and it delays the waiting caller by the same amount.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE. The read starts at the
                    // bottom-left, so the first row in the buffer is the bottom screen row.
                    gl10.glReadPixels(0, 0, width, readHeight, 6408, 5121, pixelBuffer);
                    countDownLatch.countDown();
                }
            });
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restoring the interrupt flag lets the caller see the interruption. The GL view
                // is then left out of the screenshot.
                Thread.currentThread().interrupt();
                return;
            }
            // GL rows are bottom-up RGBA; flip them and swap red and blue for the bitmap
            int[] flippedPixels = new int[(width * height)];
            int row = 0;
            int outRow = 0;
            while (row < height) {
                for (int col = 0; col < width; col++) {
                    int pixel = pixels[(row * width) + col];
                    // The mask 0xFF00FF00 keeps alpha and green in place while red and blue trade
                    // bytes, so a read value of 0xFF0000FF becomes 0xFFFF0000. Source row r lands
                    // at row height-1-r.
                    flippedPixels[((height - outRow - 1) * width) + col] = ((pixel & -16711936) | ((pixel << 16) & 16711680)) | ((pixel >> 16) & 255);
                }
                row++;
                outRow++;
            }
            Bitmap bitmap = Bitmap.createBitmap(flippedPixels, width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            // Drawn at the view's on-screen location, so it lines up with the uncropped decor
            // bitmap.
            canvas.drawBitmap(bitmap, (float) location[0], (float) location[1], paint);
            bitmap.recycle();
        }
    }

    /**
     * Scales the player's frame to the canvas height, keeping its aspect ratio, and centers it
     * horizontally at the texture view's on-screen top. For example, a 720x1280 frame on a
     * 1080x1920 canvas gives a ratio of 0.5625, a width of 1080 and a left edge of 0.
     */
    @RequiresApi(api = 14)
    private static void drawTextureView(KSYTextureView playerView, TextureView textureView, Canvas canvas) {
        com.tarek360.instacapture.utility.Logger.d("Drawing TextureView");
        int[] location = new int[2];
        textureView.getLocationOnScreen(location);
        Bitmap screenShot = playerView.getScreenShot();
        if (screenShot != null) {
            float aspectRatio = (((float) screenShot.getWidth()) * 1.0f) / ((float) screenShot.getHeight());
            int height = canvas.getHeight();
            int scaledWidth = (int) (((float) height) * aspectRatio);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(screenShot, scaledWidth, height, false);
            if (scaledBitmap != null) {
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                canvas.drawBitmap(scaledBitmap, (float) ((canvas.getWidth() - scaledWidth) / 2), (float) location[1], paint);
                scaledBitmap.recycle();
                // Both bitmaps are recycled only when scaling succeeded, and the frame from
                // getScreenShot is not used after this.
                screenShot.recycle();
            }
        }
    }

    /**
     * Scales the player's frame to the full canvas width, keeping its aspect ratio, and places it
     * a fifth of the way down. For example, a 1280x720 frame on a 1080x1920 canvas gives a ratio
     * of 1.778, a height of 607 and a top of 384. The texture view's location is read but not
     * used.
     */
    @RequiresApi(api = 14)
    private static void drawScaledTextureView(KSYTextureView playerView, TextureView textureView, Canvas canvas) {
        com.tarek360.instacapture.utility.Logger.d("Drawing TextureView");
        textureView.getLocationOnScreen(new int[2]);
        Bitmap screenShot = playerView.getScreenShot();
        if (screenShot != null) {
            float aspectRatio = (((float) screenShot.getWidth()) * 1.0f) / ((float) screenShot.getHeight());
            int width = canvas.getWidth();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(screenShot, width, (int) (((float) width) / aspectRatio), false);
            if (scaledBitmap != null) {
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                canvas.drawBitmap(scaledBitmap, 0.0f, (float) (canvas.getHeight() / 5), paint);
                scaledBitmap.recycle();
                screenShot.recycle();
            }
        }
    }
}
