package chat.meme.inke.gift;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import chat.meme.inke.image.ImageLoader;

/**
 * Draw handler that paints an image (a portrait url or a file path) over a gift animation. The
 * image is fetched once, when the handler is made; until it has arrived getBitmap returns null and
 * the subclasses draw nothing. Over the animation draw runs, then afterDraw; by default draw paints
 * drawBitmap and then drawText.
 */
public abstract class GiftDrawHandler extends BigGiftAnimView.DrawHandler {
    private volatile Bitmap bitmap;
    private DataSource<CloseableReference<CloseableImage>> dataSource;

    public GiftDrawHandler(String path) {
        if (TextUtils.isEmpty(path) || !Fresco.hasBeenInitialized()) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(ImageLoader.toUri(path));
        if (request == null) {
            return;
        }
        dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap result) {
                // The pipeline recycles its bitmap after this call, so a copy is kept.
                if (result != null && !result.isRecycled()) {
                    bitmap = result.copy(Bitmap.Config.ARGB_8888, false);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                bitmap = null;
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    protected Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void drawBelow(BigGiftAnimView animView, Canvas canvas) {
    }

    @Override
    public void drawAbove(BigGiftAnimView animView, Canvas canvas) {
        draw(animView, canvas);
        afterDraw(animView, canvas);
    }

    public void draw(BigGiftAnimView view, Canvas canvas) {
        drawBitmap(view, canvas);
        drawText(view, canvas);
    }

    public void afterDraw(BigGiftAnimView view, Canvas canvas) {
    }

    public void drawBitmap(BigGiftAnimView view, Canvas canvas) {
    }

    public void drawText(BigGiftAnimView view, Canvas canvas) {
    }

    @Override
    public void clear() {
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
    }
}
