/*
 * A full-screen pager over the image paths passed in by PhotoPreview, starting at the given index.
 * The check view adds or removes the current image in the shared PhotoManager selection, capped at
 * maxNum. The right-hand button shows the selected count against the limit and returns
 * PhotoManager's selected paths as the activity result. The title shows the 1-based page against
 * the total, and onPageSelected keeps the title and the check mark in step with the pager.
 */
package chat.meme.inke.moments.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.MeMeAppBarLayout;
import chat.meme.inke.image.photoview.SubsamplingScaleImageView;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.view_page)
    ViewPager viewPager;

    @BindView(R.id.app_bar)
    MeMeAppBarLayout meMeAppBarLayout;

    @BindView(R.id.check_view)
    protected ImageView checkView;

    @BindView(R.id.bottom_nav_bg)
    protected View bottomNavBgView;

    /**
     * This is a copy of the argument list. The pager adapter reads it directly, so
     * removeCurrentImage must notify the adapter after changing it.
     */
    protected List<String> imagePaths;
    private int currentIndex;
    private int maxNum;

    private PreviewPagerAdapter pagerAdapter;

    @Override
    protected void initState(BaseFragment.StateHolder holder, @Nullable Bundle savedInstanceState) {
        // Without arguments the list stays empty and maxNum and currentIndex stay 0. With maxNum
        // 0, every attempt to select an image is refused.
        imagePaths = new ArrayList<>();
        if (getArguments() != null) {
            ArrayList<String> paths = getArguments().getStringArrayList(PhotoPreview.IMAGE_PATH_LIST_KEY);
            if (paths != null) {
                imagePaths.addAll(paths);
            }
            maxNum = getArguments().getInt(PhotoPreview.MAX_NUM_KEY);
            currentIndex = getArguments().getInt(PhotoPreview.CURRENT_INDEX_KEY);
        }

        pagerAdapter = new PreviewPagerAdapter();
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_preview;
    }

    @Override
    public MeMeAppBarLayout getAppBarLayout() {
        return meMeAppBarLayout;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        ScreenUtils.dpToPx(getContext(), 24);
        // This title uses the raw index and is only temporary. For index 0 the block below
        // rewrites it. For any other index, setCurrentItem changes the page and onPageSelected
        // rewrites it.
        setTitleText(String.format(Locale.getDefault(),
                "%d/%d",
                currentIndex,
                imagePaths.size()));
        getAppBarLayout().getRightTextView().setBackgroundResource(R.drawable.bg_btn_image_chooser_done);
        getAppBarLayout().getRightTextView().setTextSize(14);
        int paddingHorizontal = ScreenUtils.dpToPx(getContext(), 11);
        int paddingVertical = ScreenUtils.dpToPx(getContext(), 8);
        getAppBarLayout().getRightTextView().setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        getAppBarLayout().getRightTextView().setTextColor(getResources().getColor(R.color.new_main_color));
        // The button label shows the selected count and maxNum from string resources. It is
        // refreshed after each toggle of the check mark.
        setRightText(getResources().getString(R.string.image_chooser_done, PhotoManager.getInstance().getSelectedCount(), maxNum));
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires getSelectedPaths to return an ArrayList.
                finishWithResult((ArrayList<String>) PhotoManager.getInstance().getSelectedPaths());
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // setCurrentItem(0) on a fresh pager does not change the page, so onPageSelected never
        // fires. The first image's check mark and title are therefore set by hand.
        if (currentIndex == 0 && imagePaths.size() > 0) {
            checkView.setSelected(PhotoManager.getInstance().isSelected(imagePaths.get(0)));
            updateTitle(currentIndex);
        }
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle(position);
        // The check mark reflects the shared PhotoManager selection, not a state kept by this
        // fragment, so marks made on the grid screen show up here.
        checkView.setSelected(PhotoManager.getInstance().isSelected(imagePaths.get(position)));
    }

    @OnClick(R.id.check_view)
    void onImageCheckClick() {
        if (checkView.isSelected()) {
            PhotoManager.getInstance().deselect(imagePaths.get(viewPager.getCurrentItem()));
            checkView.setSelected(false);
        } else {
            int additionalCount = 1;
            // Selecting is allowed only while the count stays within the limit. With maxNum 9 and
            // 9 already selected, 10 is greater than 9, so a toast is shown and the method returns
            // before the label refresh, since nothing changed.
            if (PhotoManager.getInstance().getSelectedCount() + additionalCount <= maxNum) {
                PhotoManager.getInstance().select(imagePaths.get(viewPager.getCurrentItem()));
                checkView.setSelected(true);
            } else {
                MemeToast.makeText(getContext(), getResources().getString(R.string.image_select_count_limit, maxNum), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        setRightText(getResources().getString(R.string.image_chooser_done, PhotoManager.getInstance().getSelectedCount(), maxNum));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * This removes the path only from this screen's list; the PhotoManager selection is not
     * changed. If no paths remain, it finishes with the empty list as the result. Otherwise it
     * clamps the index: removing item 3 of 4 leaves 3 items, so the index becomes 2.
     */
    protected void removeCurrentImage() {
        int index = viewPager.getCurrentItem();
        imagePaths.remove(index);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the pages
        // match the shifted list.
        pagerAdapter.notifyDataSetChanged();

        // 当前所有图片都被移除了
        if (imagePaths.size() == 0) {
            finishWithResult((ArrayList<String>) imagePaths);
        } else {
            index = Math.min(index, imagePaths.size() - 1);
            updateTitle(index);
            checkView.setSelected(PhotoManager.getInstance().isSelected(imagePaths.get(index)));
            // Title and check mark are set before this call, because setCurrentItem does not fire
            // onPageSelected when the index does not change, as when a middle item is removed.
            viewPager.setCurrentItem(index);
        }
    }

    private void updateTitle(int index) {
        // A zero-based index is shown as 1-based: index 0 of 5 reads "1/5".
        setTitleText(String.format(Locale.getDefault(), "%d/%d", index + 1, imagePaths.size()));
    }

    protected void finishWithResult(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PhotoPreview.PREVIEW_IMAGE_KEY, paths);
        // The result is set on the hosting activity, so the fragment must still be attached when
        // this runs.
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SubsamplingScaleImageView v = (SubsamplingScaleImageView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_photo_preview_view, container, false);
            // Images are decoded to at most the screen's short side wide and 80% of its long side
            // tall. On a 1080x1920 screen that is 1080 by 1536.
            v.setImageUrl(imagePaths.get(position), ScreenUtils.getScreenShortSide(),
                    (int) (ScreenUtils.getScreenLongSide() * 0.8f));

            v.setDoubleTapZoomDpi(30);

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, which forces destroyItem and instantiateItem for
            // all of them on each notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
