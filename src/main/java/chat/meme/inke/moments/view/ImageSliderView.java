/*
 * Holds the image URLs and display options set by the caller, and setupViews turns them into a
 * ViewPager whose adapter builds one MeMeDraweeView per URL, plus a dot row kept in step with the
 * selected page. Each page feeds its touches to its own GestureDetector, which tells single taps
 * from double taps and passes the page position to the listener.
 */
package chat.meme.inke.moments.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import chat.meme.china.R;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a moment, one page each, with a row of page dots. A tap and a double tap on a
 * photo go to the OnClickImageListener.
 */
public class ImageSliderView extends FrameLayout {

    public interface OnClickImageListener {
        void onClickImage(int position);

        void onDoubleClickImage(int position);
    }

    /**
     * Copied in by setImages and read live by the adapter for count and URL.
     */
    private final List<String> images = new ArrayList<>();
    private boolean showIndicator;
    private int indicatorStyle;
    private OnClickImageListener clickImageListener;
    private ViewPager viewPager;
    private LinearLayout indicator;

    public ImageSliderView(Context context) {
        super(context);
    }

    public ImageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * showIndicator: page dots under the photos when there is more than one.
     */
    public void setImages(List<String> urls, boolean showIndicator) {
        images.clear();
        images.addAll(urls);
        this.showIndicator = showIndicator;
    }

    /**
     * 0: dots centred at the bottom; any other value: at the bottom right.
     */
    public void setIndicatorStyle(int style) {
        this.indicatorStyle = style;
    }

    public void setOnClickListener(OnClickImageListener listener) {
        this.clickImageListener = listener;
    }

    /**
     * Builds the pages and dots for the images set last; call it after each setImages.
     */
    public void setupViews() {
        // Drops the previous pager and dot row, so repeated calls rebuild from scratch instead of
        // stacking views.
        removeAllViews();
        viewPager = new ViewPager(getContext());
        viewPager.setAdapter(new ImagePagerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(getContext());
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int margin = ScreenUtils.dpToPx(getContext(), 8);
        // Gravity.END, not RIGHT, so in right-to-left layouts the non-zero style puts the dots at
        // the bottom left.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | (indicatorStyle == 0 ? Gravity.CENTER_HORIZONTAL : Gravity.END));
        params.setMargins(margin, margin, margin, margin);
        addView(indicator, params);
        // One dot per image, each 3 dp from its left neighbour; with 3 images there are 3 dots and
        // page 0 starts focused.
        for (int i = 0; i < images.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dotParams.leftMargin = ScreenUtils.dpToPx(getContext(), 3);
            indicator.addView(dot, dotParams);
        }
        // With one image or showIndicator false the row is GONE, though its dots still exist and
        // are still updated.
        indicator.setVisibility(showIndicator && images.size() > 1 ? VISIBLE : GONE);
        selectDot(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Focuses only the dot at position; e.g. position 2 of 4 gives dot 2 the focused drawable and
     * dots 0, 1 and 3 the plain one. It needs indicator built, so it runs only from setupViews and
     * its listener.
     */
    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == position
                    ? R.drawable.ic_page_indicator_focused : R.drawable.ic_page_indicator);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            MeMeDraweeView imageView = new MeMeDraweeView(container.getContext());
            ImageLoader.with(imageView).load(images.get(position));
            final GestureDetector detector = new GestureDetector(container.getContext(), new GestureDetector.SimpleOnGestureListener() {
                // Returning true on DOWN keeps the rest of the gesture coming to the detector;
                // without it no tap would be reported.
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (clickImageListener != null) {
                        clickImageListener.onClickImage(position);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (clickImageListener != null) {
                        clickImageListener.onDoubleClickImage(position);
                    }
                    return true;
                }
            });
            imageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The detector consumes the touches; swipes still move the pager because
                    // ViewPager intercepts a drag before the page sees it.
                    return detector.onTouchEvent(event);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
