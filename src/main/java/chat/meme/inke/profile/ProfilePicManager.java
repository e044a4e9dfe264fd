/*
 * Keeps the process-wide list of profile pictures and drives their uploads. Callers fill the list
 * with restorePicList or addLocalPaths, then call uploadPendingPics or uploadPic. Each picture is
 * compressed, Base64-encoded and sent through FpnnClient, and its result is handled on the main
 * thread and reported to the single IUploadFinishListener. After a success or a removal, every
 * picture that holds both URLs is pushed back to the server. picCount counts the slots in use for
 * isFull and moves with additions, removals, failures and retries. destroy drops the list and
 * resets the count.
 */
package chat.meme.inke.profile;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.profile.request.ProfilePicResponse;
import chat.meme.inke.profile.request.UpdateProfilePicParams;
import chat.meme.inke.profile.request.UploadProfilePicParams;
import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.ImageCompressUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ProfilePicManager {
    /**
     * These bounds go to ImageCompressUtils.compress; THUMB_SIZE is also sent as the second size
     * asked of the server.
     */
    private static final int MAX_WIDTH = 1280;
    private static final int MAX_HEIGHT = 1280;
    private static final int THUMB_SIZE = 800;

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private final static class SingletonHolder {
        private static final ProfilePicManager INSTANCE = new ProfilePicManager();
    }

    private ProfilePicManager() {
        // With two threads, at most two pictures are compressed and handed to FpnnClient at the
        // same time; any others wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(2);
    }

    public static ProfilePicManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Every callback carries the picture's task id, so the listener can find the matching cell.
     */
    public static interface IUploadFinishListener {
        void onUploading(int taskId);
        void onFinish(int taskId, String srcUrl, String thumbUrl);
        void onError(int taskId);
    }

    public interface TaskState {
        int IDLE = -1;
        int UPLOADING = 1;
        int ERROR = 2;
        int SUCCESS = 3;
    }

    private List<ProfilePic> picList;
    private ExecutorService executorService;
    private IUploadFinishListener uploadListener;
    /**
     * This counts slots in use, not list entries: a failed picture stays in the list but no longer
     * holds a slot.
     */
    private int picCount;

    public boolean isFull() {
        // Nine slots make the grid full, compared against picCount rather than picList.size().
        return picCount >= 9;
    }

    public List<ProfilePic> getPicList() {
        // picList is replaced by the reordered copy, so indices taken before this call may no
        // longer match.
        picList = moveFailedToFront();
        return picList;
    }

    /**
     * Each failed picture is inserted at index 0 in turn, so failures end up reversed: [A ok, B
     * failed, C failed] becomes [C, B, A].
     */
    private List<ProfilePic> moveFailedToFront() {
        List<ProfilePic> failList = new ArrayList<>();
        for (ProfilePic pic : picList) {
            if (pic.getState() == TaskState.ERROR) {
                failList.add(0, pic);
            } else {
                failList.add(pic);
            }
        }
        return failList;
    }

    public void setUploadListener(IUploadFinishListener listener) {
        this.uploadListener = listener;
    }

    public void uploadPendingPics() {
        if (picList == null || picList.size() == 0) return;
        // Pending means both URLs are empty: new local pictures, and failed ones, since a failed
        // upload sets no URLs.
        uploadPics(filterPics(false));
    }

    public List<ProfilePic> addLocalPaths(List<String> paths) {
        // The list is created here when nothing was restored yet, so local pictures can be added
        // before or without a server list.
        if (picList == null) picList = new ArrayList<>();

        for (String path : paths) {
            ProfilePic pic = new ProfilePic();
            pic.setLocalPath(path);
            // Each path is inserted at the front, so paths [p1, p2] end up as [p2, p1,
            // ...existing].
            picList.add(0, pic);
        }
        picCount += paths.size();
        return picList;
    }

    /**
     * With true, only pictures with both URLs are kept; with false, only those with neither. A
     * picture with just one URL falls into neither set.
     */
    private List<ProfilePic> filterPics(boolean succed) {
        if (picList == null || picList.isEmpty()) return Collections.emptyList();

        List<ProfilePic> pics = new ArrayList<>();
        for (ProfilePic pic : picList) {
            if (succed
                    ? !TextUtils.isEmpty(pic.getSrcUrl()) && !TextUtils.isEmpty(pic.getThumbUrl())
                    : TextUtils.isEmpty(pic.getSrcUrl()) && TextUtils.isEmpty(pic.getThumbUrl())) {
                pics.add(pic);
            }
        }
        return pics;
    }

    /**
     * The search is linear by task id and returns the picture's index. A missing id also returns
     * 0, so a miss cannot be told apart from a match at the front.
     */
    public int updateTaskResult(int taskId, String cutUrl, String originUrl, int state) {
        int index = 0;
        for (ProfilePic p : picList) {
            if (taskId == p.getTaskId()) {
                // cutUrl goes to the thumbnail and originUrl to the full-size URL, in the reverse
                // of the argument order.
                p.setThumbnailUrl(cutUrl);
                p.setUrl(originUrl);
                p.setState(state);
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * The server list is copied only while picList is null, so later calls keep the current list
     * and only raise picCount. The return value is true just on the call that filled the list.
     */
    public boolean restorePicList(List<ProfilePic> list) {
        boolean notify = false;
        if (list == null) return notify;
        if (picList == null) {
            notify = true;
            picList = new ArrayList<>();
            for (ProfilePic pic : list) {
                if (pic.isAddItem()) continue;
                // Fresh copies drop the add cell and get new task ids, state 0 and an empty local
                // path, so the incoming objects are never shared.
                picList.add(new ProfilePic(pic.getSrcUrl(), pic.getThumbUrl()));
            }
        }
        // The count only grows here: it becomes the larger of the list size and the current count.
        picCount = picList.size() > picCount ? picList.size() : picCount;
        return notify;
    }

    public void uploadPic(ProfilePic pic) {
        if (pic == null || pic.isAddItem()) return;
        List<ProfilePic> pics = new ArrayList<>();
        pics.add(pic);
        uploadPics(pics);
    }

    /**
     * Pictures are emitted on io, then moved to the main thread for doOnNext. flatMap lets their
     * uploads overlap, so results can arrive in any order.
     */
    private void uploadPics(List<ProfilePic> pendingUploads) {
        Observable.from(pendingUploads)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ProfilePic>() {
                    @Override
                    public void call(ProfilePic profilePic) {
                        if (profilePic.getState() == TaskState.ERROR) {
                            // A retried picture takes back the slot its failure freed.
                            picCount++;
                            profilePic.setState(TaskState.UPLOADING);
                        }
                        // Every picture in the batch is announced as uploading, including new ones
                        // whose state stays 0 until their result arrives.
                        notifyUploading(profilePic);
                    }

                    public void notifyUploading(ProfilePic pic) {
                        if (uploadListener != null) {
                            uploadListener.onUploading(pic.getTaskId());
                        }
                    }
                })
                .flatMap(new Func1<ProfilePic, Observable<ProfilePic>>() {

                    @Override
                    public Observable<ProfilePic> call(ProfilePic pic) {
                        return uploadOne(pic);

                    }

                    public Observable<ProfilePic> uploadOne(ProfilePic pic) {
                        return buildUploadObservable(pic);
                    }
                })
                .subscribe(new Subscriber<ProfilePic>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Upload failures arrive as ERROR pictures through onNext, not through this
                    // method.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ProfilePic pic) {
                        handleResult(pic);
                    }

                    public void handleResult(ProfilePic pic) {
                        int state = pic.getState();
                        if (state == TaskState.ERROR) {
                            // A failure gives back its slot; a later retry takes it again in
                            // doOnNext.
                            picCount--;
                            if (uploadListener != null) uploadListener.onError(pic.getTaskId());
                        } else if (state == TaskState.SUCCESS) {
                            if (uploadListener != null)
                                uploadListener.onFinish(pic.getTaskId(), pic.getSrcUrl(), pic.getThumbUrl());
                            // Every success triggers a full sync, so a batch of three successful
                            // uploads sends three update requests.
                            syncPicsToServer(filterPics(true));
                        }
                    }
                });

    }

    /**
     * Sends the user's uid with the full-size and thumbnail URL pairs in list order. The server's
     * list is replaced by what is sent here, as far as the caller can tell.
     */
    private void syncPicsToServer(List<ProfilePic> pics) {
        if (pics == null) return;
        UpdateProfilePicParams params = UpdateProfilePicParams.create().setUid(PersonalInfoHandler.getUserInfo().getUid());
        for (final ProfilePic p : pics) {
            if (TextUtils.isEmpty(p.getThumbUrl()) || TextUtils.isEmpty(p.getSrcUrl())) continue;
            params.addPic(p.getSrcUrl(), p.getThumbUrl());
        }
        FpnnClient.updateProfilePic(params, new SimpleSubscriber(StreamingApplication.getContext()) {

            @Override
            public void onNext(Object o) {
                handleUpdateResponse((ObjectReturn) o);
            }

            public void handleUpdateResponse(ObjectReturn o) {
                // super.onNext runs SimpleSubscriber's own handling before the response is read.
                super.onNext(o);
                ObjectReturn<CodeFpnnResponse> objectR = o;
                CodeFpnnResponse ret = objectR.getReturnObject(CodeFpnnResponse.class);
                // Only code 0 leads PersonalInfoHandler to refetch the user's data; any other code
                // is dropped here.
                if (ret.code != 0) return;
                PersonalInfoHandler.fetchData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Out-of-range indices are ignored. A swap does not sync, so saveUploadedPics must be called
     * to send the new order.
     */
    public void swapPics(int from, int to) {
        if (from < 0 || to < 0 || picList == null || from >= picList.size() || to >= picList.size())
            return;

        Collections.swap(picList, from, to);
    }

    public void saveUploadedPics() {
        if (picList == null || picList.isEmpty()) return;
        syncPicsToServer(filterPics(true));
    }

    public void removePic(int index) {
        if (picList == null || picList.isEmpty() || index >= picList.size() || index < 0)
            return;
        // Failed pictures already gave back their slot, so removing one does not lower the count a
        // second time.
        if (picList.get(index).getState() != TaskState.ERROR) picCount--;
        picList.remove(index);
        syncPicsToServer(filterPics(true));
    }

    /**
     * Only the list and the count are reset; the singleton keeps its thread pool and listener.
     */
    public void destroy() {
        if (picList != null) {
            picList.clear();
            picList = null;
        }
        picCount = 0;
    }

    /**
     * Each picture gets its own Observable, which does its work on the two-thread pool and
     * delivers results on the main thread.
     */
    private Observable<ProfilePic> buildUploadObservable(final ProfilePic pic) {
        return Observable.create(new Observable.OnSubscribe<ProfilePic>() {
            @Override
            public void call(final Subscriber<? super ProfilePic> subscriber) {

                File f = new File(pic.getLocalPath());
                // Restored pictures have an empty local path and land here too. They are passed on
                // as SUCCESS with the URLs they already hold; a picture without both URLs is
                // passed on as ERROR.
                if (!f.exists()) { // 文件不存在
                    pic.setState(TextUtils.isEmpty(pic.getSrcUrl()) || TextUtils.isEmpty(pic.getThumbUrl())
                            ? TaskState.ERROR : TaskState.SUCCESS);
                    subscriber.onNext(pic);
                    subscriber.onCompleted();
                    return;
                }

                int width, height;
                String photoBase64;
                try {
                    // The compressed bytes are bounded by MAX_WIDTH by MAX_HEIGHT, and THUMB_SIZE
                    // is passed as the fourth argument.
                    byte[] imagePhoto = ImageCompressUtils.compress(pic.getLocalPath(), MAX_WIDTH, MAX_HEIGHT, THUMB_SIZE);

                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds, only the width and height are read, and no bitmap
                    // is allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new ByteArrayInputStream(imagePhoto), null, options);
                    width = options.outWidth;
                    height = options.outHeight;

                    // NO_WRAP keeps the Base64 text on one line, with no line breaks.
                    photoBase64 = new String(Base64.encodeToString(imagePhoto, Base64.NO_WRAP));
                } catch (Throwable e) {
                    // 如果在压缩图片或转成base64的过程中出错
                    pic.setState(TaskState.ERROR);
                    subscriber.onNext(pic);
                    subscriber.onCompleted();
                    return;
                }

                // Two sizes are asked for, the compressed image's own and an 800 by 800 thumbnail.
                // The response's first URL is stored as full-size and its second as the thumbnail.
                FpnnClient.uploadProfilePic(UploadProfilePicParams.create().setImageData(photoBase64).setExtension(BitmapFormat.FORMAT_JPEG.getExtension()).addSize(new int[]{width, height}).addSize(new int[]{THUMB_SIZE, THUMB_SIZE}),
                        new SimpleSubscriber(StreamingApplication.getContext()) {
                            @Override
                            public void onNext(Object o) {
                                handleUploadResponse((ObjectReturn) o);
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // Completion is passed on so that this picture's inner Observable
                                // ends inside flatMap.
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // The failure is emitted as an ERROR picture instead of an error,
                                // so the outer chain keeps running and the listener's onError
                                // fires.
                                pic.setState(TaskState.ERROR);
                                subscriber.onNext(pic);
                            }

                            public void handleUploadResponse(ObjectReturn o) {
                                super.onNext(o);
                                ObjectReturn<ProfilePicResponse> objectR = o;
                                ProfilePicResponse ret = objectR.getReturnObject(ProfilePicResponse.class);
                                // A missing response or fewer than two URLs counts as a failed
                                // upload and goes through onError.
                                if (ret == null || ret.getUrls() == null || ret.getUrls().size() < 2) {
                                    onError(new NullPointerException("UploadPhotoResponse null"));
                                    return;
                                }
                                List<String> urlList = ret.getUrls();
                                pic.setUrl(urlList.get(0));
                                pic.setThumbnailUrl(urlList.get(1));
                                pic.setState(TaskState.SUCCESS);
                                subscriber.onNext(pic);
                            }
                        });
            }
        }).subscribeOn(Schedulers.from(executorService))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Logs the file's dimensions before compression and the byte array's after, reusing one
     * bounds-only Options object.
     */
    private void logImageSizes(byte[] compressedBytes, String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int beforeWidth = options.outWidth;
        int beforeHeight = options.outHeight;
        Timber.i("Test , doImageUploadTask compress before: w: %d, h: %d", beforeWidth, beforeHeight);

        BitmapFactory.decodeStream(new ByteArrayInputStream(compressedBytes), null, options);
        int afterWidth = options.outWidth;
        int afterHeight = options.outHeight;

        Timber.i("Test , doImageUploadTask compress after: w: %d, h: %d", afterWidth, afterHeight);
    }
}
