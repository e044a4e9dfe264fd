/*
 * Shows one user's album as a RecyclerView list of photo cards followed by one footer row, reading
 * all data from a PhotoAlbumManager that it registers with as listener. Binding the last photo
 * asks the manager for 20 more while the album is not at its end. setData posts replaced or
 * appended pages to the main thread before notifying. Each PhotoViewHolder renders the album
 * owner's header, the photo, time and likes, and hands taps to the OnCLickEventLisenter, whose
 * onClickPhoto decides whether upvote and zoom proceed.
 */
package chat.meme.inke.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.ZoomableActivity;
import chat.meme.inke.bean.response.PhotoAlbumInfo;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.manager.PhotoAlbumManager;
import chat.meme.inke.utils.BezierAnimation;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TimeFormatUtils;
import chat.meme.inke.view.LevelView;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

public class AlbumPhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PhotoAlbumManager.OnDataLoadingListener{

    private static final int VIEW_TYPE_PHOTO = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_FOOTER_ALT = 1;
    private static final int VIEW_TYPE_OTHER = 2;
    private OnCLickEventLisenter clickListener;
    private PhotoAlbumManager photoAlbumManager;
    /**
     * Registering as the manager's listener means its delete, add and exchange callbacks refresh
     * this list. ensurePhotoSize fills the static photo size before any bind.
     */
    public AlbumPhotoListAdapter(PhotoAlbumManager photoAlbumManager) {
        this.photoAlbumManager = photoAlbumManager;
        this.photoAlbumManager.setListener(this);
        ensurePhotoSize();
    }

    @Override
    public void OnPullDownRefresh (List<PhotoAlbumInfo> newInfos){}

    @Override
    public void OnPullUpRefresh (List<PhotoAlbumInfo> newInfos){}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The position equal to the photo count is the footer (see getItemViewType); every other
        // view type inflates a photo card.
        if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_photo_footer, parent, false);
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // size - position == 0 marks the row after the last photo, i.e. the footer: with 5 photos,
        // position 5.
        if ( photoAlbumManager.getPhotoList().size() - position == 0) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The true footer shows only once the album reports its end; before that it stays
            // gone.
            footerViewHolder.setTrueFootVisible(photoAlbumManager.getAlbumData().isEnd());
        } else {
            PhotoAlbumInfo info = photoAlbumManager.getPhotoList().get(position);
            ((PhotoViewHolder) holder).bind(info,position);

            // Prefetch trigger: binding the last photo requests another 20 unless the album is at
            // its end. With 5 photos this is position 4, since 5 - 4 == 1.
            if(photoAlbumManager.getPhotoList().size()-position == 1 &&  !photoAlbumManager.getAlbumData().isEnd()) {
                photoAlbumManager.loadUserPhotos(20);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so the footer never shows alone. onDataNull is called
        // each time the count is read while the list is empty.
        if(photoAlbumManager.getPhotoList().size() == 0){
            if(clickListener != null) {
                clickListener.onDataNull();
            }
            return 0;
        }
        else {
            // One extra row for the footer: 5 photos give 6 items.
            return photoAlbumManager.getPhotoList().size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount's extra row and the footer check in onBindViewHolder: all
        // three treat index size as the footer.
        if (position == photoAlbumManager.getPhotoList().size()) {
            return VIEW_TYPE_FOOTER;
        }
        else {
            return VIEW_TYPE_PHOTO;
        }
    }

    /**
     * The manager's delete, add and exchange callbacks each ignore info and pos and rebind every
     * row.
     */
    @Override
    public void deleteOneInfo (PhotoAlbumInfo info, int pos){
        this.notifyDataSetChanged();
    }

    @Override
    public void addOneInfo(PhotoAlbumInfo info,int pos){
        this.notifyDataSetChanged();
    }

    @Override
    public void exchangeOneInfo(PhotoAlbumInfo info, int pos){
        this.notifyDataSetChanged();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header_icon)
        MeMeDraweeView headerIcon;

        @BindView(R.id.photo_nick)
        TextView photoNick;

        @BindView(R.id.photo_time)
        TextView photoTime;

        @BindView(R.id.photo_levelview)
        LevelView levelView;

        @BindView(R.id.image_loading)
        ImageView loadingImage;

        @BindView(R.id.loading_layout)
        ViewGroup loadingLayout;

        @BindView(R.id.photo_upvote)
        TextView photoUpvoteText;

        @BindView(R.id.photo_liked)
        ImageButton photoLiked;

        @BindView(R.id.photo_image)
        MeMeDraweeView photoImage;


        /**
         * Created on a holder's first local bind and then reused, since holders are recycled
         * across rows.
         */
        private ObjectAnimator rotateAnimator;

        /**
         * Adapter position at bind time, handed to onClickSetting.
         */
        private int mPosition;
        private PhotoAlbumInfo currentInfo;
        private final Context context;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
        }

        @NonNull
        @OnClick(R.id.photo_upvote)
        public void clickUpvote() {
            if (clickListener != null) {
                // Runs only when onClickPhoto returns true, letting the listener veto the tap.
                // Liking turns, say, 7 into 8 and plays the animation set on photoLiked; unliking
                // turns 8 into 7 with no animation. The listener is told before the liked flag
                // flips.
                if (clickListener.onClickPhoto()) {
                    long newUpvote = currentInfo.getUpvote();
                    int drawableId;
                    if (currentInfo.isLiked()) {
                        newUpvote--;
                        drawableId = R.drawable.ablum_icon_like;
                        clickListener.onCancelUpvote(currentInfo);
                        currentInfo.setLiked(false);
                    } else {
                        newUpvote++;
                        drawableId = R.drawable.ablum_icon_liked;
                        clickListener.onClickUpvote(currentInfo);
                        currentInfo.setLiked(true);

                        // Move, fade and rotate run together for 500 ms, because the set's
                        // duration is applied to each child.
                        AnimationSet set = new AnimationSet(true);
                        BezierAnimation bezierAnimation = new BezierAnimation(0, 50, 0, -200);
                        bezierAnimation.setRepeatMode(Animation.REVERSE);
                        set.addAnimation(bezierAnimation);

                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        set.addAnimation(alphaAnimation);

                        RotateAnimation rotateAnimation = new RotateAnimation(0, 20);
                        set.addAnimation(rotateAnimation);
                        set.setDuration(500);
                        photoLiked.startAnimation(set);
                    }
                    // Written back to currentInfo so a later rebind of this item shows the updated
                    // count.
                    currentInfo.setUpvote(newUpvote);
                    photoUpvoteText.setText(String.valueOf(currentInfo.getUpvote()));
                    photoUpvoteText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
                }
            }
        }

        @NonNull
        @OnClick(R.id.photo_image)
        public void clickPhoto() {
            if (clickListener != null) {
                if (clickListener.onClickPhoto()) {
                    context.startActivity(ZoomableActivity.createIntent(context, currentInfo.getUrl()));
                }
            }
        }

        @NonNull
        @OnClick(R.id.icon_photo_setting)
        public void clickSetting() {
            if (clickListener != null) {
                clickListener.onClickSetting(currentInfo, mPosition);
            }
        }

        @NonNull
        @OnClick(R.id.photo_share)
        public void clickShare() {
            if (clickListener != null) {
                clickListener.onClickShare(currentInfo);
            }
        }

        /**
         * Called from onBindViewHolder for every photo row, including when a recycled holder moves
         * to a new item. It refreshes the fields, then the image, then the loading state.
         */
        public void bind(PhotoAlbumInfo info, int position){
            // Must be read before currentInfo is replaced. It records the local picture this recycled
            // holder was last showing, if it showed one.
            String shownLocalPath = currentInfo != null && currentInfo.isLocal() ? currentInfo.getUrl() : null;
            currentInfo = info;
            mPosition = position;
            bindUserInfo();
            loadImage(shownLocalPath);

            //动画
            if (info.isLocal()) {
                startLoadingAnimation();
            } else {
                // Local items show a spinning overlay. For remote items, stop runs only when the
                // overlay is showing, which limits it to holders that started the animator.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    stopLoadingAnimation();
                }
            }
        }

        private void loadImage(String shownLocalPath) {
            // An empty URL shows the default icon and skips the loader.
            if (TextUtils.isEmpty(currentInfo.getUrl())) {
                photoImage.setImageResource(R.drawable.ic_home_live);
            } else {
                // After a local item, its picture becomes the placeholder, so the swap to the new
                // image does not flash the default. It is read again from its file: the drawee's own
                // drawable cannot be its placeholder (it would hold itself).
                if (shownLocalPath != null) {
                    Drawable prev = Drawable.createFromPath(shownLocalPath);
                    // Both resized requests ask for a square of photoSizePx, e.g. 1080x1080 on a
                    // 1080x1920 screen.
                    ImageLoader.with(photoImage).placeholderDrawable(prev).
                            scaleType(ScalingUtils.ScaleType.CENTER_CROP).
                            load(PhotoAlbumManager.resizePhoto(currentInfo.getUrl(), photoSizePx, photoSizePx));
                } else {
                    ImageLoader.with(photoImage).
                            placeholderRes(R.drawable.ic_home_live).
                            scaleType(ScalingUtils.ScaleType.CENTER_CROP).
                            load(PhotoAlbumManager.resizePhoto(currentInfo.getUrl(), photoSizePx, photoSizePx));
                }
            }
            // Time and like state are set even for empty URLs, so a recycled holder does not keep
            // the previous item's values.
            photoTime.setText(TimeFormatUtils.formatTimeAgo(context, currentInfo.getCtime()));

            //点赞部分
            photoUpvoteText.setText(String.valueOf(currentInfo.getUpvote()));
            int drawableId = currentInfo.isLiked() ? R.drawable.ablum_icon_liked: R.drawable.ablum_icon_like;
            photoUpvoteText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }

        private void bindUserInfo() {
            // Every card shows the album owner from the manager, so with no user info yet the
            // header views are left as they were.
            if (photoAlbumManager.getUserInfo() != null) {
                if (!TextUtils.isEmpty(photoAlbumManager.getUserInfo().getPortraitUrl())) {
                    ImageLoader.with(headerIcon).placeholderRes(R.drawable.default_head).load(photoAlbumManager.getUserInfo().getPortraitUrl());
                } else {
                    // Without a portrait URL, the default head is loaded as the image itself.
                    ImageLoader.with(headerIcon).placeholderRes(R.drawable.default_head).load(R.drawable.default_head);
                }
                levelView.setLevel(photoAlbumManager.getUserInfo().getLevel());
                photoNick.setText(photoAlbumManager.getUserInfo().getNickName());
            }
        }

        private void startLoadingAnimation() {
            if(rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0.0f, 360.0f);
            }
            // Duration and infinite repeat are set on each start, so a reused animator restarts at
            // one turn per second.
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(Animation.INFINITE);
            rotateAnimator.start();

            loadingLayout.setVisibility(View.VISIBLE);
        }

        private void stopLoadingAnimation() {
            loadingLayout.setVisibility(View.GONE);
            rotateAnimator.cancel();
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.null_foot_view)
        View nullFootView;

        @BindView(R.id.true_foot_view)
        ViewGroup trueFootView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setTrueFootVisible(boolean isVisible) {
            if (isVisible) {
                trueFootView.setVisibility(View.VISIBLE);
            } else {
                trueFootView.setVisibility(View.GONE);
            }
        }
    }

    public void setData(List<PhotoAlbumInfo> photoAlbumInfoList, boolean isRefresh) {
        // Posted to the main thread, so the list change and its notification happen together
        // there, whichever thread delivered the page.
        StreamingApplication.mainHandler.post(() -> {
            if (isRefresh) {
                photoAlbumManager.setPhotoList(photoAlbumInfoList);
                notifyDataSetChanged();
            } else {
                if (CollectionUtils.isListEmpty(photoAlbumInfoList) || photoAlbumInfoList.isEmpty()) return;
                // Counts are read before adding. With 5 photos (6 rows), 3 new photos insert 3
                // rows at position 5, pushing the footer to 8. On an empty list oldItemCount is 0,
                // so 3 new photos insert 4 rows at 0, footer included.
                int oldItemCount = getItemCount();
                int scopeStart = photoAlbumManager.getPhotoList().size();
                photoAlbumManager.addPhotos(photoAlbumInfoList);
                notifyItemRangeInserted(scopeStart, getItemCount() - oldItemCount);
            }
        });
    }

    /**
     * Static, so it is shared by all adapters and computed once. It stays 0, and each constructor
     * retries it, while getScreenShortSide returns 0 or less.
     */
    private static int photoSizePx = 0;
    public static boolean ensurePhotoSize() {
        if (photoSizePx <= 0)
            photoSizePx = ScreenUtils.getScreenShortSide();
        return photoSizePx > 0;
    }

    /**
     * onClickPhoto doubles as a gate: upvote and zoom run only when it returns true.
     */
    public interface OnCLickEventLisenter {
        boolean onClickPhoto();
        void onClickSetting(PhotoAlbumInfo detailInfo, int position);
        void onClickUpvote(PhotoAlbumInfo detailInfo);
        void onCancelUpvote(PhotoAlbumInfo detailInfo);
        void onClickShare(PhotoAlbumInfo detailInfo);
        void onDataNull();
    }

    public OnCLickEventLisenter getClickListener() {
        return clickListener;
    }

    /**
     * Until this is set, taps do nothing and an empty list reports to no one.
     */
    public void setClickListener(OnCLickEventLisenter clickListener) {
        this.clickListener = clickListener;
    }
}
