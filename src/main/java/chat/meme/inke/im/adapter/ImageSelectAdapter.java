/*
 * Backs a RecyclerView of local images from which one is picked. The constructor reads the image
 * list from MediaStoreScanner on an io thread. On the main thread it stores the list and redraws.
 * Until the list arrives, getItemCount is 0 and no rows are bound. selectItem keeps at most one
 * chosen item, and static helpers decode a downscaled bitmap or grab a video frame.
 */
package chat.meme.inke.im.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.im.utils.BitmapCache;
import chat.meme.inke.im.utils.ImageItem;
import chat.meme.inke.im.utils.MediaStoreScanner;
import chat.meme.inke.im.viewholders.ImImageLocalPreviewHolder;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImageItem> imageItems;
    private BitmapCache bitmapCache;
    private BaseActivity activity;
    private DisplayMetrics displayMetrics;
    private MediaStoreScanner imageManager;
    private WeakHashMap<View, AsyncTask> loadingTasks;
    /**
     * Public list that selectItem keeps at zero or one entry.
     */
    public ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private boolean compressEnabled = false;

    public ImageSelectAdapter(BaseActivity activity) {
        this.activity = activity;
        imageManager = MediaStoreScanner.getInstance();
        // compressEnabled still holds its initial false here, so the scanner starts with
        // compression off.
        imageManager.init(StreamingApplication.getInstance(), compressEnabled);

        Observable<List<ImageItem>> imageList =
                Observable.create(new Observable.OnSubscribe<List<ImageItem>>() {
                    @Override
                    public void call(Subscriber<? super List<ImageItem>> subscriber) {
                        Timber.e("call");
                        // Emits one list from the scanner; doSubscribe runs this on Schedulers.io
                        // and delivers it on the main thread.
                        subscriber.onNext(imageManager.getImageList(true));
                    }
                });
        Subscription subscription = FpnnClient.doSubscribe(imageList, Schedulers.io(),
                AndroidSchedulers.mainThread(), new SimpleSubscriber(activity) {
                    @Override
                    public void onNext(Object o) {
                        handleImageList((List<ImageItem>) o);
                    }

                    public void handleImageList(List<ImageItem> o) {
                        super.onNext(o);
                        Timber.e("getImageItemList onNext");
                        // Replaces the whole list and redraws every row; it runs on the main
                        // thread, where onBindViewHolder also reads imageItems.
                        imageItems = o;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        Timber.e(error);
                    }
                });
        // The subscription goes to FpnnClient together with the ON_STOP event; the adapter keeps
        // no reference of its own to cancel it.
        FpnnClient.bindActivity(activity, BaseActivity.LifeCycleEvent.ON_STOP, subscription);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View imView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thumbnail_image, parent, false);
        return new ImImageLocalPreviewHolder(imView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImImageLocalPreviewHolder holder1 = (ImImageLocalPreviewHolder) holder;
        holder1.bindImage(imageItems.get(position));
    }

    @Override
    public int getItemCount() {
        return imageItems == null ? 0 : imageItems.size();
    }

    public void cancelLoadTasks() {
        if (this.loadingTasks == null) {
            return;
        }
        Collection<AsyncTask> values = this.loadingTasks.values();
        for (AsyncTask loadingTask : values) {
            loadingTask.cancel(true);
        }
    }

    /**
     * Returns the frame the retriever picks near 1 microsecond into the video, which is close to
     * the start. Returns null when the source cannot be set or read. The retriever is released in
     * finally either way.
     */
    public Bitmap getVideoFrame(String uri) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frameAtTime = null;
        try {
            retriever.setDataSource(uri);
            frameAtTime = retriever.getFrameAtTime(1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        return frameAtTime;
    }

    /**
     * Uses the smaller of the rounded height and width ratios, so the tighter side stays near the
     * requested size. Example: a 3000-wide, 2000-high image with a 500 by 500 request gives
     * widthRatio 6 and heightRatio 4, so inSampleSize is 4 and the decode is 750 by 500. An image
     * within the request on both sides keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Reads the file twice. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight for calculateInSampleSize. The second pass decodes the pixels at that sample size
     * and returns whatever BitmapFactory gives back, which is null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Clears the previous item's selected flag and drops it before adding the new one, so exactly
     * one item remains. Picking the same item again clears its flag and re-adds it. This method
     * never sets the new item's own flag.
     */
    public void selectItem(ImageItem item) {
        if (selectedItems.size()>=1){
            selectedItems.get(0).setIsSelected(false);
            selectedItems.clear();
        }
        selectedItems.add(item);
    }
}
