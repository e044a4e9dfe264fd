/*
 * Fills one square cell of a hot-feed column grid. bind sizes the cover from the screen width and
 * column count, sets the name, and loads an optional label icon whose width follows the image's
 * aspect ratio once it arrives. It then loads the cover, or clears it to a grey background, and
 * shows at most one holiday tag, on the left or the right. The @BindView fields are filled in the
 * constructor, so bind can be called repeatedly as the RecyclerView recycles the holder.
 */
package chat.meme.inke.feedhot.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Holds one grid cell; HotColumnsViewHolder.ColumnAdapter creates it and calls bind for each
 * position.
 */
public class ColumnHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_hot_bg_iv)
    MeMeDraweeView mBgView;
    @BindView(R.id.item_hot_label_iv)
    MeMeDraweeView mLabelView;
    @BindView(R.id.item_hot_content_tv)
    TextView mContentView;
    @BindView(R.id.iv_holiday_left_tag)
    MeMeDraweeView mLeftHolidayView;
    @BindView(R.id.iv_holiday_right_tag)
    MeMeDraweeView mRightHolidayView;

    @BindView(R.id.constraint_root)
    ConstraintLayout constraintLayout;

    public ColumnHolder(View view) {
        super(view);
        // Populates every @BindView field through ColumnHolder_ViewBinding; bind dereferences
        // these views, so this must run first.
        ButterKnife.bind(this, view);
    }

    /**
     * A null item returns before anything is touched, so a recycled cell keeps whatever it showed
     * before.
     */
    public void bind(Context context, HotFeedBean.HotListItemSubList item, int columns) {
        if (item == null) {
            return;
        }
        // Clamping to 1 keeps the later division by columns from dividing by zero or going
        // negative.
        if (columns < 1) {
            columns = 1;
        }
        // Square cells: screen width minus 4dp gaps, shared by the columns.
        float availableWidth = UIUtil.getScreenWidth(context) - UIUtil.dip2px(context, (columns + 1) * 4);
        // Example: a 1080px screen at density 3 with 3 columns gives 4 gaps of 4dp, so 16dp or
        // 48px; 1032 / 3 = 344px per side, with the cast truncating any fraction.
        int itemSize = (int) (availableWidth / columns);
        // The params are changed in place without setLayoutParams, so the new size only applies at
        // the next layout pass of this freshly bound view.
        mBgView.getLayoutParams().width = itemSize;
        mBgView.getLayoutParams().height = itemSize;

        mContentView.setText(item.name);
        // A null or empty icon URL hides the label with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(item.iconImage)) {
            mLabelView.setVisibility(View.VISIBLE);
            // The label size is only known once the image has loaded, so the resize happens in the
            // listener's final-image callback.
            ImageLoader.with(mLabelView).controllerListener(new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id,
                                            Object imageInfo,
                                            Animatable animatable) {

                    // The listener is raw-typed, so the image info arrives as Object and is cast
                    // to ImageInfo before the sizing logic runs.
                    resizeLabel(id, (ImageInfo) imageInfo, animatable);
                }

                // Keeps the label 21dp high and scales its width to the image's aspect ratio.
                public void resizeLabel(String id,
                                        ImageInfo imageInfo,
                                        Animatable anim) {
                    // Lets the base listener run its own handling before the label is resized.
                    super.onFinalImageSet(id, imageInfo, anim);

                    if (imageInfo != null) {
                        int imageHeight = UIUtil.dip2px(context, 21);
                        // Float.valueOf forces float division: a 100x40 image gives 2.5 rather
                        // than 2, and at density 3 a 63px height yields a width of 157px.
                        int imageWidth = (int) ((Float.valueOf(imageInfo.getWidth()) / imageInfo.getHeight()) * imageHeight);
                        // The cast needs the label's parent to be a ConstraintLayout; any other
                        // parent would throw ClassCastException.
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mLabelView.getLayoutParams();
                        layoutParams.width = imageWidth;
                        layoutParams.height = imageHeight;
                        // setLayoutParams is needed here because the image arrives after layout,
                        // and only this call requests a new pass.
                        mLabelView.setLayoutParams(layoutParams);

                    }
                }
            }).load(item.iconImage);
        } else {
            mLabelView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.coverUrl)) {
            // Uses the live-room drawable both while loading and when loading fails.
            ImageLoader.with(mBgView).placeholder(R.drawable.ic_home_live).failure(R.drawable.ic_home_live).load(item.coverUrl);
        } else {
            // Clears any cover left from a recycled cell before the grey fill is applied.
            mBgView.setImageDrawable(null);
            mBgView.setBackgroundColor(Color.parseColor("#eceff0"));
        }


        // Every branch sets both holiday views, so a recycled cell never keeps an old tag. Only
        // positions 1 and 2 with a non-empty URL show one; anything else hides both.
        if (item.streamFeed != null) {
            int value = item.streamFeed.holidayIconPosition;
            if (value > 0 && !TextUtils.isEmpty(item.streamFeed.holidayIconUrl)) {
                if (value > 0 && value <= 2) {
                    showHolidayIcon(value, item.streamFeed.holidayIconUrl);
                } else {
                    hideHolidayIcons();
                }
            } else {
                hideHolidayIcons();
            }
        } else {
            hideHolidayIcons();
        }
    }

    /**
     * Position 1 shows the left tag and 2 the right; 0 passes the guard but hides both and loads
     * nothing.
     */
    private void showHolidayIcon(int position, String url) {
        if (position < 0 || position > 2) {
            return;
        }
        mLeftHolidayView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        mRightHolidayView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        if (position == 1) {
            ImageLoader.with(mLeftHolidayView).load(url);
        } else if (position == 2) {
            ImageLoader.with(mRightHolidayView).load(url);
        }
    }

    private void hideHolidayIcons() {
        mLeftHolidayView.setVisibility(View.GONE);
        mRightHolidayView.setVisibility(View.GONE);
    }

    /**
     * Exposes the root layout so HotColumnsViewHolder can anchor its guide on this cell.
     */
    public ConstraintLayout getConstraintLayout() {
        return constraintLayout;
    }
}
