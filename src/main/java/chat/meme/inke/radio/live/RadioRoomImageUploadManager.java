/*
 * Uploads one local image at a time. uploadImage checks the path, moves uploadState from IDLE to
 * UPLOADING and starts an Rx chain that compresses the file, base64-encodes it and sends it
 * through FpnnClient.uploadProfilePic with a full size and a thumbnail size. The first two
 * returned URLs, with the decoded width and height, reach the listener on the main thread as an
 * UploadedImage, and failures reach onUploadError. uploadState is volatile because it is read and
 * written from Rx callbacks. It goes back to IDLE on success, error or cancel, which is what lets
 * the next upload start. Callbacks are skipped while no listener is set.
 */
package chat.meme.inke.radio.live;

import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.profile.ProfilePic;
import chat.meme.inke.profile.request.ProfilePicResponse;
import chat.meme.inke.profile.request.UploadProfilePicParams;
import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.BitmapUtils;

import com.fenvonor.meme.common.util.Size2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RadioRoomImageUploadManager {
  /**
   * SOURCE retention keeps these constants at compile time only. The same values are used for
   * uploadState and for the state stored on ProfilePic.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface TaskState {
    int IDLE = 0;
    int SUCCEED = 1;
    int UPLOADING = 2;
    int ERROR = -1;
  }

  /**
   * Filled only when an upload ends in SUCCEED. imageUrl is the first URL the server returns and
   * thumbnailUrl the second.
   */
  public class UploadedImage {
    public String imageUrl;
    public String thumbnailUrl;
    public int width;
    public int height;
  }

  /**
   * Longest side, in pixels, of the thumbnail size requested from the server; see
   * computeThumbnailSize.
   */
  private static final int THUMBNAIL_SIZE = 500;
  /**
   * These three limits are passed unchanged to BitmapUtils.loadCompressedFile.
   */
  private static final int MAX_WIDTH = 1280;
  private static final int MAX_HEIGHT = 1280;
  private static final int MAX_SIZE = 800;

  public interface ImageUploadListener {
    void onUploadStart();
    void onUploadFinished(@NonNull UploadedImage filename);
    void onUploadError();
  }

  private Subscription subscription;

  private ImageUploadListener listener;

  /**
   * Holds one of the TaskState values.
   */
  private volatile int uploadState;

  public void setListener(ImageUploadListener listener) {
    this.listener = listener;
  }

  public void clearListener() {
    listener = null;
  }

  /**
   * An empty path or a missing file reports onUploadError at once, even while another upload runs.
   * A valid path while not IDLE is ignored with no callback at all.
   */
  public void uploadImage(String path) {
    if (TextUtils.isEmpty(path)) {
      if (listener != null) {
        listener.onUploadError();
      }
      return;
    }
    File file = new File(path);
    if (!file.exists()) {
      if (listener != null) {
        listener.onUploadError();
      }
      return;
    }
    if (uploadState != TaskState.IDLE) {
      return;
    }

    // Set before onUploadStart, so a listener calling getUploadState from that callback sees
    // UPLOADING.
    uploadState = TaskState.UPLOADING;
    if (listener != null) {
      listener.onUploadStart();
    }
    startUpload(path);
  }

  /**
   * Gives no listener callback. Once unsubscribed, later results of the dropped chain are no
   * longer delivered.
   */
  public void cancel() {
    if (subscription != null) {
      subscription.unsubscribe();
    }
    uploadState = TaskState.IDLE;
  }

  private void startUpload(String path) {
    final ProfilePic profilePic = new ProfilePic();
    profilePic.setFilePath(path);

    // observeOn comes before flatMap, so compressAndUpload is called on the main thread. Its own
    // subscribeOn(Schedulers.io()) moves the compression and encoding onto an io thread.
    subscription = Observable.just(profilePic)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Func1<ProfilePic, Observable<ProfilePic>>() {
              @Override
              public Observable<ProfilePic> call(ProfilePic profilePic) {
                return compressAndUpload(profilePic);
              }
            })
            .subscribe(new Subscriber<ProfilePic>() {
              @Override
              public void onNext(ProfilePic profilePic) {
                // ERROR is set on any upload failure, including a response with fewer than two
                // URLs. SUCCEED is set only after both URLs are stored. Any other state gives no
                // listener callback.
                if (profilePic.getState() == TaskState.ERROR) {
                  uploadState = TaskState.IDLE;
                  if (listener != null) {
                    listener.onUploadError();
                  }
                } else if (profilePic.getState() == TaskState.SUCCEED) {
                  uploadState = TaskState.IDLE;
                  if (listener != null) {
                    final UploadedImage uploadedImage = new UploadedImage();
                    uploadedImage.imageUrl = profilePic.getUrl();
                    uploadedImage.thumbnailUrl = profilePic.getThumbnailUrl();
                    uploadedImage.width = profilePic.getWidth();
                    uploadedImage.height = profilePic.getHeight();
                    listener.onUploadFinished(uploadedImage);
                  }
                }
              }

              @Override
              public void onCompleted() {
                // Completion follows the single onNext emitted by compressAndUpload, so the state
                // is already IDLE here in the usual case.
                uploadState = TaskState.IDLE;
              }

              @Override
              public void onError(Throwable e) {
                // A failure here, such as in compression, returns to IDLE and calls
                // onUploadError.
                uploadState = TaskState.IDLE;
                if (listener != null) {
                  listener.onUploadError();
                }
              }
            });
  }


  /**
   * Emits profilePic once, marked ERROR or SUCCEED, and then completes. Only a failure while
   * loading or encoding the image goes to onError.
   */
  private Observable<ProfilePic> compressAndUpload(final ProfilePic profilePic) {
    return Observable.create(new Observable.OnSubscribe<ProfilePic>() {
      @Override
      public void call(final Subscriber<? super ProfilePic> subscriber) {
        int width;
        int height;
        String base64;
        try {
          final byte[] data = BitmapUtils.loadCompressedFile(profilePic.getFilePath(), MAX_WIDTH, MAX_HEIGHT, MAX_SIZE);
          final BitmapFactory.Options options = new BitmapFactory.Options();
          // Decoding bounds only reads the width and height of the compressed bytes without
          // allocating a bitmap, so the sizes sent match what is uploaded.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
          width = options.outWidth;
          height = options.outHeight;
          base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Throwable e) {
          subscriber.onError(e);
          return;
        }

        profilePic.setWidth(width);
        profilePic.setHeight(height);
        // 先计算出缩略图的尺寸
        final Size2 thumbnailSize = computeThumbnailSize(width, height);
        // The order of the sizes matters: the first URL in the response is stored as the full
        // image and the second as the thumbnail.
        final UploadProfilePicParams params = UploadProfilePicParams.create()
                .setImageData(base64).setExtension(BitmapFormat.FORMAT_JPEG.getExtension())
                .addSize(new int[]{width, height})
                .addSize(new int[]{thumbnailSize.width, thumbnailSize.height});
        FpnnClient.uploadProfilePic(params, new SimpleSubscriber<ObjectReturn<ProfilePicResponse>>(StreamingApplication.getContext()) {
          @Override
          public void onNext(ObjectReturn<ProfilePicResponse> objectReturn) {
            handleUploadResponse(objectReturn);
          }

          @Override
          public void onCompleted() {
            super.onCompleted();
            // Passing completion on lets the outer subscriber's onCompleted run.
            subscriber.onCompleted();
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // Upload errors are turned into an onNext with state ERROR rather than passed on as an
            // error. That is what lets the outer subscriber call onUploadError.
            profilePic.setState(TaskState.ERROR);
            // 不论成功还是失败,都调用onNext,由后续流程判断是否成功
            subscriber.onNext(profilePic);
          }

          public void handleUploadResponse(ObjectReturn<ProfilePicResponse> objectReturn) {
            super.onNext(objectReturn);
            final ProfilePicResponse response = objectReturn.getReturnObject(ProfilePicResponse.class);
            // A null response, or one with fewer than two URLs, goes through onError, so it ends
            // as state ERROR.
            if (response == null || response.getUrls() == null || response.getUrls().size() < 2) {
              onError(new NullPointerException("UploadPhotoResponse null"));
              return;
            }
            profilePic.setUrl(response.getUrls().get(0));
            profilePic.setThumbnailUrl(response.getUrls().get(1));
            profilePic.setState(TaskState.SUCCEED);
            subscriber.onNext(profilePic);
          }
        });

      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }


  /**
   * Scales so the longer side becomes THUMBNAIL_SIZE, keeps the aspect ratio and never enlarges,
   * with the result rounded down. Examples: 400x300 stays 400x300; 300x800 gives (int)(500*0.375)
   * = 187 by 500; 1280x720 gives 500 by (int)(500*0.5625) = 281; 800x800 reaches the last line and
   * gives 500x500.
   */
  private Size2 computeThumbnailSize(int width, int height) {
    if (width <= THUMBNAIL_SIZE && height <= THUMBNAIL_SIZE) {
      return new Size2(width, height);
    }
    if (width <= THUMBNAIL_SIZE) {
      return new Size2((int) (THUMBNAIL_SIZE * (width * 1.0f / height)), THUMBNAIL_SIZE);
    }
    if (height <= THUMBNAIL_SIZE) {
      return new Size2(THUMBNAIL_SIZE, (int) (THUMBNAIL_SIZE * (height * 1.0f / width)));
    }
    if (width > height) {
      return new Size2(THUMBNAIL_SIZE, (int) (THUMBNAIL_SIZE * (height * 1.0f / width)));
    }
    return new Size2((int) (THUMBNAIL_SIZE * (width * 1.0f / height)), THUMBNAIL_SIZE);
  }

  /**
   * Lets callers check whether an upload is running before calling uploadImage, which otherwise
   * ignores the call silently.
   */
  public int getUploadState() {
    return uploadState;
  }
}
