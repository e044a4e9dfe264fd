/*
 * Runs one moments publish at a time. Images listed in MomentsCacheManager are compressed,
 * Base64-encoded and uploaded concurrently, and each returned URL is stored in its original
 * position; a moment carrying those URLs, the text and the location is then pushed through
 * FpnnClient. A volatile state moves from IDLE to PUBLISHING in publishMoments and to ERROR on any
 * upload or push failure. It returns to IDLE through clearCache, either after a successful push or
 * from closePublish, or through retryPublish, which restarts the whole publish. Progress is
 * animated from 0 to 80 at start, up to 95 as uploads finish, to 100 once the push is sent, and is
 * reported to weakly held listeners along with start, completion and error.
 */
package chat.meme.inke.moments.publish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.BitmapUtils;
import chat.meme.inke.view.MemeToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The Manager of MomentsPublishTask: execute uploading images async, then push moments
 */
public class MomentsPublishManager {

    /**
     * Start carries the first image path, progress carries a 0–100 value, completion carries the
     * published moment, and error carries the failure that set the state to ERROR.
     */
    public interface MomentsPublishListener {

        void onPublishTaskStart(String currentImage);

        void onPublishTaskProgress(int pg);

        void onPublishTaskCompleted(@NonNull UserMoment response);

        void onPublishTaskError(Throwable e);
    }

    /**
     * Every callback is empty, so a subclass overrides only the ones it needs.
     */
    public static class NoOpPublishListener implements MomentsPublishListener {
        @Override
        public void onPublishTaskStart(String currentImage) {

        }

        @Override
        public void onPublishTaskProgress(int pg) {

        }

        @Override
        public void onPublishTaskCompleted(@NonNull UserMoment response) {

        }

        @Override
        public void onPublishTaskError(Throwable e) {

        }
    }

    /**
     * IDLE is the only state in which publishMoments starts a task; ERROR is the only one
     * retryPublish acts on.
     */
    public interface TaskState {
        int IDLE = -1;
        int PUBLISHING = 1;
        int ERROR = 2;
    }


    /**
     * Width, height and size limits passed to BitmapUtils.loadCompressedFile for every image
     * before it is encoded.
     */
    private static final int MAX_WIDTH = 1280;
    private static final int MAX_HEIGHT = 1280;
    private static final int MAX_KB = 800;

    /**
     * Progress budget out of 100: the start animation reaches uploadProgressEnd (80), finished
     * uploads add up to uploadStep (15) and sending the push adds pushStep (5), so a full run ends
     * exactly at 100.
     */
    private final int maxProgress = 100;
    private final int uploadProgressEnd = 80;
    private final int pushStep = 5;
    private final int uploadStep = 15;
    /**
     * Target of the last animation started, not the value currently shown; each new animation
     * begins from it.
     */
    private int progress;

    private String currentImage;

    // record about task
    private List<String> uploadedUrls;
    /**
     * Images not yet reported back. uploadedUrls keeps one slot per image, so the difference in
     * their sizes is the number of finished images.
     */
    private List<PendingImage> pendingImages;
    /**
     * Two threads run the compress-and-encode step, so at most two images are prepared at the same
     * time.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Holds the upload chain first and is then replaced by the push subscription, so unsubscribing
     * cancels whichever stage is running.
     */
    private Subscription uploadSubscription;

    // listeners
    private List<WeakReference<MomentsPublishListener>> listeners = new ArrayList<>();

    /**
     * Volatile because it is written from Rx and network callbacks and read by callers such as
     * isIdle.
     */
    private volatile int state = TaskState.IDLE;

    /**
     * One shared animator; each start restarts it with new end values, cutting off any run still
     * in progress.
     */
    private ValueAnimator progressAnimator;

    /**
     * Every animated frame is forwarded to the listeners as progress.
     */
    private MomentsPublishManager() {
        progressAnimator = ObjectAnimator.ofInt(0, uploadProgressEnd);
        progressAnimator.setDuration(600);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                notifyProgress((int) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Lazy holder, like MomentsCacheManager, so the animator is built on first use.
     */
    private static class InstanceHolder {
        private static final MomentsPublishManager instance = new MomentsPublishManager();
    }

    public static MomentsPublishManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param content any text
     * @param locName moments location
     */
    public void publishMoments(String content, String locName) {

        // Blocks a second publish while one is running and also while it sits in ERROR; only
        // retryPublish, closePublish or a successful finish return the state to IDLE.
        if (state != TaskState.IDLE) {
            Logger2.e("%s publishMoments: there have padding task,so stop", "MeMe-Moments");
            return;
        }

        // Reads the live cached list, so later edits to it do not change the images already queued
        // here.
        List<String> pics = MomentsCacheManager.getInstance().getCachedFiles();

        if (pics == null || pics.size() == 0) {
            Logger2.e("%s publishMoments: none images, so stop", "MeMe-Moments");
            return;
        }

        // Both lists are rebuilt on every publish. uploadedUrls is pre-filled with empty strings
        // so results arriving out of order can be set by index.
        uploadedUrls = new ArrayList<>(pics.size());
        pendingImages = new LinkedList<>();

        // Each PendingImage keeps its position i, which later places its URL in the same slot,
        // preserving the user's image order.
        for (int i = 0; i < pics.size(); i++) {
            PendingImage pendingImage = new PendingImage(i, pics.get(i), "");
            pendingImages.add(pendingImage);
            uploadedUrls.add("");
        }

        state = TaskState.PUBLISHING;
        currentImage = pics.get(0);
        notifyStart(currentImage);

        // progress is set at once to the target 80, while the animator only displays the climb
        // from 0 to it.
        progress = uploadProgressEnd;

        progressAnimator.setIntValues(0, progress);
        progressAnimator.setDuration(600);
        progressAnimator.start();

        // Text and location are saved in the cache manager so retryPublish and pushMoment can read
        // them again.
        MomentsCacheManager.getInstance().setContent(content);
        MomentsCacheManager.getInstance().setLocation(locName);

        startImageUpload(pendingImages);
    }

    /**
     * Does nothing unless the last task failed. It then restarts every image from the cached list,
     * including images that already uploaded.
     */
    public void retryPublish() {
        if (state == TaskState.ERROR) {
            Logger2.e("%s, retryPublishTask", "MeMe-Moments");

            // Cancels whatever is left of the failed chain before a new one replaces
            // uploadSubscription.
            if (uploadSubscription != null) {
                uploadSubscription.unsubscribe();
            }

            // Must be set before publishMoments, or its IDLE guard would reject the retry.
            state = TaskState.IDLE;

            publishMoments(MomentsCacheManager.getInstance().getContent(),
                    MomentsCacheManager.getInstance().getLocation());
        }
    }

    /**
     * Cancels the running stage and discards the cached images, text and location in any state.
     */
    public void closePublish() {
        Logger2.e("%s, closePublishTask", "MeMe-Moments");

        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
        }

        clearCache();
    }

    /**
     * @param input images for upload
     */
    @SuppressWarnings("unchecked")
    private void startImageUpload(final List<PendingImage> input) {
        Logger2.i("%s doImageUploadTask, start, image count for upload: %d",
                "MeMe-Moments",
                input.size());

        // Images are emitted on an io thread. flatMap merges the per-image uploads, so results
        // arrive in completion order, not list order, and the first upload error ends the whole
        // chain.
        uploadSubscription =
                rx.Observable
                        .from(input)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<PendingImage, Observable<PendingImage>>() {
                            @Override
                            public Observable<PendingImage> call(PendingImage pendingImage) {
                                Logger2.i("%s doImageUploadTask, upload: %s", "MeMe-Moments", pendingImage);
                                // Each inner Observable emits the image with remoteUrl set on
                                // success, or the image unchanged when it is skipped, then
                                // completes.
                                return uploadImage(pendingImage);
                            }
                        })
                        .subscribe(new Subscriber<PendingImage>() {

                            @Override
                            public void onCompleted() {
                                Logger2.i("%s ,doImageUploadTask  uploadedImage:%d,cached: %d",
                                        "MeMe-Moments",
                                        getUploadedCount(),
                                        MomentsCacheManager.getInstance().getCachedCount());

                                // Pushes only when every image was reported. Skipped images count
                                // as reported, so their slots stay empty strings in the pushed
                                // list.
                                if (getUploadedCount() == uploadedUrls.size()) {
                                    pushMoment();
                                } else {
                                    Logger2.i("%s ,doImageUploadTask  there left %d image not upload,so continue",
                                            "MeMe-Moments",
                                            input.size() - getUploadedCount());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger2.logError(e, "%s , doImageUploadTask error: ", "MeMe-Moments");
                                // ERROR keeps publishMoments blocked until retryPublish or
                                // closePublish.
                                state = TaskState.ERROR;
                                MemeToast.makeText(
                                        StreamingApplication.getContext(),
                                        StreamingApplication.getMultiLangContext().getString(R.string.moments_publish_state_failed),
                                        Toast.LENGTH_SHORT).show();
                                // Cleared references are skipped but stay in the list.
                                for (WeakReference<MomentsPublishListener> ref : listeners) {
                                    if (ref.get() != null) {
                                        ref.get().onPublishTaskError(e);
                                    }
                                }
                            }

                            @Override
                            public void onNext(PendingImage result) {
                                Logger2.i("%s ,doImageUploadTask succeed-> origin: %s, net: %s : ",
                                        "MeMe-Moments",
                                        result.localPath,
                                        result.remoteUrl);

                                // The null check avoids a crash when a late result arrives after
                                // the lists are gone.
                                if (uploadedUrls != null) {
                                    uploadedUrls.set(result.index, result.remoteUrl);
                                    // PendingImage does not override equals, so this removes the
                                    // exact instance emitted, once.
                                    pendingImages.remove(result);
                                    int ttlCount = uploadedUrls.size();
                                    int uploadedCount = ttlCount - pendingImages.size();

                                    // Example: with 2 of 4 images done, 0.5 × 15 = 7.5 truncates
                                    // to 7, so progress goes to 87; with all 4 done it reaches 95.
                                    int subP = (int) ((1.0f * uploadedCount / ttlCount) * uploadStep);
                                    Logger2.i("doImageUploadTask progress: %d : ", subP);

                                    int oldProgress = progress;
                                    progress = uploadProgressEnd + subP;
                                    // Shorter 400 ms steps animate from the previous target, so
                                    // the bar never jumps backwards.
                                    progressAnimator.setDuration(400);
                                    progressAnimator.setIntValues(oldProgress, progress);
                                    progressAnimator.start();
                                }
                            }
                        });
    }

    /**
     * push moments
     */
    private void pushMoment() {
        // uploadedUrls is passed in its by-index order, matching the order of the cached images.
        MomentsPublishParams param = MomentsPublishParams.create()
                .setPhotoUrls(uploadedUrls)
                .setContent(MomentsCacheManager.getInstance().getContent())
                .setLocation(MomentsCacheManager.getInstance().getLocation());
        Logger2.i("%s ,doMomentsPushTask  start %s", "MeMe-Moments", uploadedUrls.toString());

        // Adds pushStep when the request is sent; after a full upload this is 95 + 5 = 100.
        int oldProgress = progress;
        progress += pushStep;
        progressAnimator.setIntValues(oldProgress, progress);
        progressAnimator.start();

        // Reuses uploadSubscription so closePublish or retryPublish can cancel the push too.
        uploadSubscription = FpnnClient.publishMoment(param, new SimpleSubscriber<ObjectReturn<UserMoment>>(StreamingApplication.getContext()) {
            @Override
            public void onNext(ObjectReturn response) {
                handleResponse(response);
            }

            // onNext receives a raw ObjectReturn and forwards it here to get the typed UserMoment.
            public void handleResponse(ObjectReturn<UserMoment> response) {
                super.onNext(response);

                // A null moment is treated as a failure and goes through onError, so the ERROR
                // state and callbacks are the same as for a network error.
                final UserMoment moment = response.getReturnObject(UserMoment.class);
                if (moment != null) {
                    Logger2.i("%s ,doMomentsPushTask  completed, momentsId:%d",
                            "MeMe-Moments",
                            moment.momentId);

                    // Separate one-off animator from the current target to 100; usually 100 to 100
                    // after a full run, so it mainly delays completion by 400 ms.
                    ValueAnimator completedAnimator = ObjectAnimator.ofInt(progress, 100);
                    completedAnimator.setDuration(400);
                    completedAnimator.setInterpolator(new AccelerateInterpolator());
                    completedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            notifyProgress((int) animation.getAnimatedValue());
                        }
                    });
                    completedAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Listeners hear of completion before clearCache resets the state,
                            // cached files, text and location.
                            notifyCompleted(moment);
                            clearCache();
                        }
                    });
                    completedAnimator.start();

                } else {
                    onError(new NullPointerException("MomentsPublishResponse null"));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.logError(e, "%s ,doMomentsPushTask  error", "MeMe-Moments");
                // Sets ERROR and notifies listeners in the same way as an upload failure.
                state = TaskState.ERROR;
                MemeToast.makeText(
                        StreamingApplication.getMultiLangContext(),
                        StreamingApplication.getMultiLangContext().getString(R.string.moments_publish_state_failed),
                        Toast.LENGTH_SHORT).show();
                for (WeakReference<MomentsPublishListener> ref : listeners) {
                    if (ref.get() != null) {
                        ref.get().onPublishTaskError(e);
                    }
                }
            }
        });
    }

    /**
     * Returns the manager to IDLE and empties both its own lists and MomentsCacheManager, so the
     * next publish starts from a blank state.
     */
    private void clearCache() {
        Logger2.e("%s,MomentsPublishManager clearCache", "MeMe-Moments");
        MomentsCacheManager.getInstance().clearAll();
        state = TaskState.IDLE;
        if (uploadedUrls != null) {
            uploadedUrls.clear();
        }
        if (pendingImages != null) {
            pendingImages.clear();
        }
        progress = 0;
        currentImage = "";
    }


    /**
     * push image with utility of stream
     * <p>
     * 1.file not exist: complete -> upload next
     * 2.compress error: complete -> upload next
     */
    private Observable<PendingImage> uploadImage(final PendingImage image) {
        // One image per subscription. The compress-and-encode work runs on the two-thread pool,
        // and the emissions are observed on the main thread.
        return Observable.create(new Observable.OnSubscribe<PendingImage>() {
            @Override
            public void call(final Subscriber<? super PendingImage> subscriber) {

                File file = new File(image.localPath);
                // A missing file is emitted unchanged with an empty remoteUrl, so it counts as
                // finished without an upload.
                if (!file.exists()) {
                    Logger2.i("%s , doImageUploadTask file not exist ", "MeMe-Moments");
                    subscriber.onNext(image);
                    subscriber.onCompleted();
                    return;
                }

                byte[] bytes;
                String base64Str;

                int w, h;

                try {
                    // Any failure from here until encoding also skips the image instead of failing
                    // the publish.
                    bytes = BitmapUtils.loadCompressedFile(image.localPath, MAX_WIDTH, MAX_HEIGHT, MAX_KB);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the header to read the width and height of the compressed
                    // bytes, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
                    w = options.outWidth;
                    h = options.outHeight;

                    // NO_WRAP keeps the Base64 string on one line, with no line breaks.
                    base64Str = Base64.encodeToString(bytes, Base64.NO_WRAP);
                } catch (Throwable e) {
                    Logger2.logFailure(e, "%s , doImageUploadTask file compress or encode error ", "MeMe-Moments");
                    subscriber.onNext(image);
                    subscriber.onCompleted();
                    return;
                }

                MomentsImageParams param = MomentsImageParams.create()
                        .setPic(base64Str)
                        .setFormat(BitmapFormat.FORMAT_JPEG.getExtension())
                        .setWidth(w)
                        .setHeight(h);
                // Network errors and null responses are forwarded as errors, which end the outer
                // chain and put the task in ERROR.
                FpnnClient.uploadPhoto(param, new SimpleSubscriber<ObjectReturn<MomentsPublishResponse>>(StreamingApplication.getContext()) {

                    @Override
                    public void onNext(ObjectReturn response) {
                        handleUploadResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        subscriber.onError(e);
                    }

                    public void handleUploadResponse(ObjectReturn<MomentsPublishResponse> response) {
                        super.onNext(response);

                        MomentsPublishResponse imageResponse = response.getReturnObject(MomentsPublishResponse.class);

                        if (imageResponse != null) {
                            // Stores the server's photo URL on the same PendingImage, which onNext
                            // then writes into the slot for its index.
                            image.remoteUrl = imageResponse.photoUrl;
                            subscriber.onNext(image);
                        } else {
                            subscriber.onError(new NullPointerException("UploadPhotoResponse null"));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Completion is forwarded so flatMap knows this image's inner stream has
                        // ended.
                        subscriber.onCompleted();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.from(executorService))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void logImageSize(byte[] data, String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        Logger2.i("%s , doImageUploadTask compress before: w: %d, h: %d", "MeMe-Moments", w, h);

        BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
        w = options.outWidth;
        h = options.outHeight;
        Logger2.i("%s , doImageUploadTask compress after: w: %d, h: %d", "MeMe-Moments", w, h);
    }

    /**
     * Example: 4 slots and 1 still pending gives 3 finished. It returns 0 before the first
     * publish.
     */
    private int getUploadedCount() {
        return (uploadedUrls == null || pendingImages == null) ? 0 :
                (uploadedUrls.size() - pendingImages.size());
    }

    /**
     * The index ties the upload result to its slot in uploadedUrls. remoteUrl stays empty until
     * the server returns a URL.
     */
    private class PendingImage {
        int index;
        String localPath;
        String remoteUrl;

        public PendingImage(int index, String localPath, String remoteUrl) {
            this.index = index;
            this.localPath = localPath;
            this.remoteUrl = remoteUrl;
        }
    }

    public String getCurrentImage() {
        return currentImage;
    }

    /**
     * True before the first publish, after success and after closePublish; false while publishing
     * or after an error.
     */
    public boolean isIdle() {
        return state == TaskState.IDLE;
    }

    private void notifyProgress(int pg) {
        for (WeakReference<MomentsPublishListener> ref : listeners) {
            if (ref.get() != null) {
                ref.get().onPublishTaskProgress(pg);
            }
        }
    }

    private void notifyStart(String currentImage) {
        for (WeakReference<MomentsPublishListener> ref : listeners) {
            if (ref.get() != null) {
                ref.get().onPublishTaskStart(currentImage);
            }
        }
    }

    private void notifyCompleted(UserMoment response) {
        MemeToast.makeText(
                StreamingApplication.getContext(),
                StreamingApplication.getMultiLangContext().getString(R.string.moments_publish_state_succeed),
                Toast.LENGTH_SHORT).show();
        for (WeakReference<MomentsPublishListener> ref : listeners) {
            if (ref.get() != null) {
                ref.get().onPublishTaskCompleted(response);
            }
        }
    }

    public int getState() {
        return state;
    }


    /**
     * 移除回调接口
     */
    public void removeListener(MomentsPublishListener listener) {
        // Removes at most one entry: the first whose referent equals the given listener. Cleared
        // references are left in place.
        if (listeners == null) {
            return;
        }

        Iterator<WeakReference<MomentsPublishListener>> it = listeners.iterator();
        while (it.hasNext()) {
            WeakReference<MomentsPublishListener> item = it.next();
            if (item != null && listener.equals(item.get())) {
                it.remove();
                break;
            }
        }
    }

    /**
     * 添加回调接口
     */
    public void addListener(MomentsPublishListener l) {
        // Re-creates the list if it is null, although the field initialiser already builds it.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Skips a listener that is already registered by equals, so each callback reaches it only
        // once.
        for (WeakReference<MomentsPublishListener> ref : listeners) {
            if (ref != null && l.equals(ref.get())) {
                return;
            }
        }

        // Only a weak reference is kept, so a registered listener the caller no longer holds can
        // be garbage-collected and is then skipped.
        listeners.add(new WeakReference<>(l));
    }
}
