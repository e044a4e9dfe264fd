/*
 * Keeps a local, editable copy of one user's photo album in step with server calls for loading,
 * uploading, deleting, upvoting and reporting photos. It also offers a static moments loader and
 * helpers that rewrite image URLs and build upload parts. Each request runs on the io scheduler
 * and is delivered on the main thread through a SimpleSubscriber. Deletes and uploads change the
 * local list and notify the listener or EventBus first, then undo the change if the request fails.
 * The photos Vector and mData share state: uploadPhoto points mData's list at photos, and
 * setAlbumData copies mData's list into photos. mData must be set by setAlbumData or uploadPhoto
 * before loadUserPhotos runs.
 */
package chat.meme.inke.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.PhotoReportParams;
import chat.meme.inke.bean.parameter.PhotoUpVoteParams;
import chat.meme.inke.bean.response.GetPhotoListResponse;
import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.OperatePhotoResponse;
import chat.meme.inke.bean.response.PhotoAlbumInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.model.UserPagingParams;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.utils.TraceUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class PhotoAlbumManager extends ToastManager {
    /**
     * Content type given to every upload part by createFilePart, whatever the file actually holds.
     */
    public static final String MIME_TYPE_JPEG = "image/jpeg";
    /**
     * Matches a scheme, then a host of exactly three dot-separated word groups, then the slash
     * after it; resizePhoto inserts its segment at the end of that match. Hosts with hyphens, or
     * with more or fewer labels, do not match, so such URIs come back unchanged.
     */
    public static final String URL_PATTERN    = "(http|https)://\\w+\\.\\w+\\.\\w+/";
    /**
     * Filled with width then height, so 100 and 200 give resize/100x200/.
     */
    public static final String RESIZE_FORMAT  = "resize/%dx%d/";

    private UserInfo              userInfo;
    private OnDataLoadingListener listener;
    /**
     * Local album in display order; uploads are inserted at index 0. The indexes passed to
     * addOneInfo, deleteOneInfo and exchangeOneInfo are positions in this Vector.
     */
    private Vector<PhotoAlbumInfo>    photos = new Vector<>();
    /**
     * Last album page held here; its next pid is where loadUserPhotos continues, and uploadPhoto
     * may create it and point its list at photos.
     */
    GetPhotoListResponse.PhotoAlbumDataList mData;

    /**
     * Callbacks for edits to the shown list; within this class only the three single-item
     * callbacks are invoked, always with positions that match photos.
     */
    public interface OnDataLoadingListener {
        void OnPullDownRefresh(List<PhotoAlbumInfo> list);

        void OnPullUpRefresh(List<PhotoAlbumInfo> list);

        void addOneInfo(PhotoAlbumInfo info, int idx);

        void deleteOneInfo(PhotoAlbumInfo info, int idx);

        void exchangeOneInfo(PhotoAlbumInfo info, int idx);
    }

    public PhotoAlbumManager(BaseActivity activity, UserInfo userInfo) {
        super(activity);
        this.userInfo = userInfo;
    }

    /**
     * Fetches one page of a user's moments from offset and answers through EventBus rather than a
     * return value. Every outcome posts a MomentListEvent for uid, carrying the list on success
     * and null on error or when the response or its list is missing, so subscribers must handle
     * null.
     */
    public static void loadMoments(final long uid, long offset) {
        SimpleSubscriber subscriber = new SimpleSubscriber<ObjectReturn<UserMomentsResponse>>(StreamingApplication
                .getInstance()) {

            @Override
            public void onNext(ObjectReturn<UserMomentsResponse> userMomentsResponseObjectReturn) {
                handleMoments(userMomentsResponseObjectReturn);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
                EventBus.getDefault().post(new Events.MomentListEvent(null, uid, true));
            }

            void handleMoments(ObjectReturn<UserMomentsResponse> userMomentsResponseObjectReturn) {
                super.onNext(userMomentsResponseObjectReturn);
                Timber.e("getMoments  success!!!");
                UserMomentsResponse rsp = userMomentsResponseObjectReturn == null ? null : userMomentsResponseObjectReturn
                        .getReturnObject(UserMomentsResponse.class);
                if (rsp != null && rsp.list != null) {
                    EventBus.getDefault().post(new Events.MomentListEvent(rsp.list, uid, true));
                } else {
                    EventBus.getDefault().post(new Events.MomentListEvent(null, uid, true));
                }
            }
        };
        UserPagingParams params = new UserPagingParams(uid, -1, offset);
        FpnnClient.getMoments(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), params, subscriber);
    }

    /**
     * Requests the next number photos of userInfo's album, continuing from mData's next pid. A
     * zero error code posts a PhotoAlbumEvent with flag false; other codes and errors only log.
     * photos itself is not changed here, so the caller adds the page, for example through
     * addPhotos.
     */
    public void loadUserPhotos(long number) {
        SimpleSubscriber subscriber = new SimpleSubscriber<GetPhotoListResponse>(StreamingApplication.getInstance()) {

            @Override
            public void onNext(GetPhotoListResponse response) {
                handleUserPhotos(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }

            void handleUserPhotos(GetPhotoListResponse response) {
                super.onNext(response);
                Timber.d(response.toString());
                if (response.getErrorCode() == 0) {
                    EventBus.getDefault().post(new Events.PhotoAlbumEvent(response.getmData(), userInfo.getUid(), false));
                }
            }
        };
        ConfigClient.getInstance().getUserPhotoList(userInfo.getUid(), mData.getNextPid(), number)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Removes the item optimistically: photos and the listener are updated before the request goes
     * out. A failed request or a non-zero error code puts photoInfo back at idx and calls
     * addOneInfo, so the list looks as it did before.
     */
    public void deletePhoto(final PhotoAlbumInfo photoInfo, final int idx) {
        SimpleSubscriber subscriber = new SimpleSubscriber<JavaBaseResponse>(StreamingApplication
                .getInstance()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
                showToast(R.string.meme_photo_album_delete_failed);
                photos.add(idx, photoInfo);
                if (listener != null) {
                    listener.addOneInfo(photoInfo, idx);
                }
            }

            @Override
            public void onNext(JavaBaseResponse javaBaseResponse) {
                super.onNext(javaBaseResponse);
                if (javaBaseResponse.getErrorCode() == 0) {
                    showToast(R.string.meme_photo_album_delete_successed);
                    TraceUtils.traceCustomEvent("photo_delete",0L,0L,"","",1L,"");
                } else {
                    showToast(R.string.meme_photo_album_delete_failed);
                    photos.add(idx, photoInfo);
                    if (listener != null) {
                        listener.addOneInfo(photoInfo, idx);
                    }
                }
            }
        };
        // Checks for a stale index, such as one taken before an upload pushed every item down by
        // one; on a mismatch nothing is sent and only the failure toast shows.
        if (photos.get(idx).equals(photoInfo)) {
            photos.remove(idx);
            if (listener != null) {
                listener.deleteOneInfo(photoInfo, idx);
            }
            ConfigClient.getInstance().newDeletePhoto(photoInfo.getPid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber);
        } else {
            showToast(R.string.meme_photo_album_delete_failed);
        }
    }

    /**
     * Sends an upvote for photo pid as userInfo's user, with uid as the second field of the
     * params. Only the trace event reacts to success; it reads the uid from the response data, and
     * the try/catch lets a response without data pass without tracing.
     */
    public void upvotePhoto(long pid, final long uid) {
        SimpleSubscriber subscriber = new SimpleSubscriber<OperatePhotoResponse>(StreamingApplication
                .getInstance()) {

            @Override
            public void onNext(OperatePhotoResponse operatePhotoResponse) {
                handleUpvote(operatePhotoResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }

            void handleUpvote(OperatePhotoResponse response) {
                super.onNext(response);
                try {
                    TraceUtils.traceCustomEvent("photo_like",response.getData().getUid(),0L,"",String.valueOf(pid),uid,"");
                }catch (Exception e){

                }
            }
        };
        PhotoUpVoteParams params = new PhotoUpVoteParams(userInfo.getUid(), uid);
        ConfigClient.getInstance().upvotePhoto(pid, params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Reports photo pid on behalf of userInfo; a zero error code shows a toast, and errors or
     * other codes produce nothing visible.
     */
    public void reportPhoto(long pid) {
        SimpleSubscriber subscriber = new SimpleSubscriber<JavaBaseResponse>(StreamingApplication
                .getInstance()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }

            @Override
            public void onNext(JavaBaseResponse javaBaseResponse) {
                super.onNext(javaBaseResponse);
                if (javaBaseResponse.getErrorCode() == 0) {
                    showToast(R.string.report_success);
                }
            }
        };
        ConfigClient.getInstance().reportPhoto(pid, new PhotoReportParams(userInfo.getUid()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Shows a local placeholder at the top of photos before the upload starts, then swaps it for
     * the server's record or removes it. The placeholder holds the local path as its url, the
     * current time in seconds and true as its last argument.
     */
    public void uploadPhoto(String url) {

        final PhotoAlbumInfo uploadInfo = new PhotoAlbumInfo(userInfo.getUid(), url, 0,
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), true);
        photos.add(0, uploadInfo);
        if (listener != null) {
            // A single insert is enough when there is a listener and other items already exist.
            // When the list was empty, or no listener is set, the whole album is republished
            // instead: mData is created if missing, pointed at the same photos Vector and given
            // its size as total, then a PhotoAlbumEvent with flag true is posted.
            if (photos.size() > 1) {
                listener.addOneInfo(uploadInfo, 0);
            } else {
                if (mData == null) {
                    mData = new GetPhotoListResponse.PhotoAlbumDataList();
                }
                mData.setList(photos);
                mData.setTotalNum(photos.size());
                EventBus.getDefault().post(new Events.PhotoAlbumEvent(mData, userInfo.getUid(), true));
            }
        } else {
            if (mData == null) {
                mData = new GetPhotoListResponse.PhotoAlbumDataList();
            }
            mData.setList(photos);
            mData.setTotalNum(photos.size());
            EventBus.getDefault().post(new Events.PhotoAlbumEvent(mData, userInfo.getUid(), true));
        }

        SimpleSubscriber subscriber = new SimpleSubscriber<OperatePhotoResponse>(StreamingApplication
                .getInstance()) {

            @Override
            public void onNext(OperatePhotoResponse operatePhotoResponse) {
                handleUpload(operatePhotoResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
                showToast(R.string.meme_photo_album_upload_failed);
                // Removes the placeholder only if it is still first; if a later upload was
                // inserted above it, it stays in the list.
                if (photos.get(0).equals(uploadInfo)) {
                    photos.remove(0);
                    if (listener != null) {
                        listener.deleteOneInfo(uploadInfo, 0);
                    }
                }
            }

            void handleUpload(OperatePhotoResponse response) {
                super.onNext(response);

                if (response.getErrorCode() != 0 || null == response.getData()) {
                    showToast(R.string.meme_photo_album_upload_failed);
                    if (photos.get(0).equals(uploadInfo)) {
                        photos.remove(0);
                        if (listener != null) {
                            listener.deleteOneInfo(uploadInfo, 0);
                        }
                    }
                } else {
                    TraceUtils.traceCustomEvent("photo_upload",0L,0L,"","",1L,"");
                    showToast(R.string.meme_photo_album_upload_successed);
                    // Looks the placeholder up again instead of assuming index 0, because later
                    // uploads push it down; two quick uploads leave the first one at index 1. If
                    // it was removed in the meantime, pos is -1 and the server record is not
                    // added.
                    int pos = photos.indexOf(uploadInfo);
                    if (pos >= 0) {
                        photos.set(pos, response.getData());
                        mData.setList(photos);
                        if (listener != null) {
                            listener.exchangeOneInfo(response.getData(), pos);
                        } else {
                            EventBus.getDefault().post(new Events.PhotoAlbumEvent(mData, userInfo.getUid(), true));
                        }
                    }
                }
            }
        };
        // The multipart field is named "file", and url is read as a local file path.
        MultipartBody.Part filePart = createFilePart("file", url);
        ConfigClient.getInstance().postPhoto(filePart)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Saves the image at albumInfo's url to the gallery under a timestamp-based name, then records
     * a trace event. An exception from the trace call is swallowed, so tracing cannot make the
     * save fail.
     */
    public void savePhoto(PhotoAlbumInfo albumInfo, Context context) {
        FileUtils.saveImageToGallery(albumInfo.getUrl(), FileUtils
                .createTimestampName(), context);
        try {
            TraceUtils.traceCustomEvent("photo_save",albumInfo.getUid(),0L,"",String.valueOf(albumInfo.getPid()),0L,"");
        }catch (Exception e){

        }
    }

    /**
     * Returns uri with resize/WxH/ inserted right after the first scheme-and-host match: host
     * a.b.c with path p.jpg, width 100 and height 200 gives a.b.c/resize/100x200/p.jpg. A
     * non-positive width or height, no match, or any exception returns uri unchanged.
     */
    public static String resizePhoto(String uri, int width, int height) {
        if (width <= 0 || height <= 0) {
            return uri;
        }
        try {
            Pattern p = Pattern.compile(URL_PATTERN);
            Matcher m = p.matcher(uri);
            if (m.find()) {
                StringBuilder sb = new StringBuilder(uri);
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                sb.insert(m.end(), String.format(Locale.ENGLISH, RESIZE_FORMAT, width,
                        height));
                Timber.d("resizePhoto yes %s", sb.toString());
                return sb.toString();
            } else {
                return uri;
            }
        } catch (Exception e) {
            Timber.e(e);
            return uri;
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public GetPhotoListResponse.PhotoAlbumDataList getAlbumData() {
        return mData;
    }

    /**
     * Ignores a page equal to the current one. Otherwise it adopts the page and refills photos in
     * place, so a List returned earlier by getPhotoList sees the new items. The argument must not
     * be null, because equals is called on it.
     */
    public void setAlbumData(GetPhotoListResponse.PhotoAlbumDataList mData) {
        if (mData.equals(this.mData)) {
            return;
        }
        this.mData = mData;
        this.photos.clear();
        this.photos.addAll(mData.getList());
    }

    /**
     * Appends to the end, for example the next page; mData and its total are not updated.
     */
    public void addPhotos(List<PhotoAlbumInfo> list) {
        this.photos.addAll(list);
    }

    /**
     * Returns the live Vector, not a copy; changes made through it affect this manager and, after
     * uploadPhoto, mData's list too.
     */
    public List<PhotoAlbumInfo> getPhotoList() {
        return photos;
    }

    /**
     * Copies photoList into a new Vector and swaps the field, so lists returned earlier by
     * getPhotoList, or held by mData, no longer follow photos.
     */
    public void setPhotoList(List<PhotoAlbumInfo> photoList) {
        Vector<PhotoAlbumInfo> photos = new Vector<>();
        for (PhotoAlbumInfo photo : photoList) {
            photos.add(photo);
        }
        this.photos = photos;
    }

    public OnDataLoadingListener getListener() {
        return listener;
    }

    public void setListener(OnDataLoadingListener listener) {
        this.listener = listener;
    }

    @NonNull
    public static MultipartBody.Part createFilePart(String key, String fileUrl) {
        File file = new File(fileUrl);
        RequestBody requestFile = RequestBody.create(MediaType.parse(MIME_TYPE_JPEG), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(key, file.getName(),
                requestFile);
        return body;
    }
}
