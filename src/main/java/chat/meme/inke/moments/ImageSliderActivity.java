/*
 * Full-screen pager that shows a list of image URLs, launched by one of two static starters that
 * put the URLs, the first page index and a save-button flag into the intent. onCreate resolves
 * every URL in place, then the inner adapter builds one zoomable image view per URL, and tapping
 * any page closes the activity. The optional save button fetches the current page's decoded bitmap
 * through the Fresco pipeline and inserts it into the device's media store, showing a toast on
 * success. The resolved URL array is shared by the adapter and the save handler, so array index
 * and page position always name the same image.
 */
package chat.meme.inke.moments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.photoview.SubsamplingScaleImageView;
import chat.meme.inke.utils.BitmapUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.MemeToast;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import me.relex.circleindicator.CircleIndicator;

public class ImageSliderActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_URLS = "extra_image_urls";
    private static final String EXTRA_INIT_INDEX = "extra_init_index";
    private static final String EXTRA_SHOW_SAVE = "extra_show_save";

    /**
     * Launches the slider from any context; initIndex chooses the page shown first.
     */
    public static void start(Context context, String[] imageUrls, int initIndex) {
        Intent intent = new Intent(context, ImageSliderActivity.class);
        intent.putExtra(EXTRA_IMAGE_URLS, imageUrls);
        intent.putExtra(EXTRA_INIT_INDEX, initIndex);
        intent.putExtra(EXTRA_SHOW_SAVE, initIndex);
        context.startActivity(intent);
    }

    /**
     * Same launch as start, but the caller decides whether the save button appears: false hides
     * it, true wires it to save the current page.
     */
    public static void startWithSaveOption(Context context, String[] imageUrls, int initIndex, boolean showSave) {
        Intent intent = new Intent(context, ImageSliderActivity.class);
        intent.putExtra(EXTRA_IMAGE_URLS, imageUrls);
        intent.putExtra(EXTRA_INIT_INDEX, initIndex);
        intent.putExtra(EXTRA_SHOW_SAVE, showSave);
        context.startActivity(intent);
    }

    /**
     * Filled from the intent and rewritten in place in onCreate; getCount and the save handler
     * both read it, so its order fixes which image each page shows.
     */
    private String[] imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);
        enableImmersiveMode();
        ButterKnife.bind(this);

        imageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        // Each entry is replaced by its resolved form before the adapter or save handler reads it,
        // so pages load and saves fetch the same URL.
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.length; i++) {
                imageUrls[i] = ImageLoader.resolveUrl(imageUrls[i]);
            }
        }
        int initIndex = getIntent().getIntExtra(EXTRA_INIT_INDEX, 0);
        MultiTouchViewPager viewPager = (MultiTouchViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImageSliderAdapter());
        // Index 0 leaves the pager on its first page; a larger index such as 2 opens on the third
        // image.
        viewPager.setCurrentItem(initIndex);
        // The dot indicator is attached only when there are two or more images; a single image
        // shows no dots.
        if (1 < imageUrls.length) {
            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(viewPager);
        }
        // When the extra is absent the default of true applies and the save button is kept and
        // wired.
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_SAVE, true)) {
            findViewById(R.id.save_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentItem = viewPager.getCurrentItem();
                    // The pager position indexes imageUrls directly, because the adapter creates
                    // pages in array order.
                    String imageUrl = imageUrls[currentItem];
                    ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
                    // CallerThreadExecutor runs the subscriber on whichever thread delivers the
                    // decoded image, which is why the success toast is posted back with
                    // runOnUiThread.
                    Fresco.getImagePipeline().fetchDecodedImage(imageRequest, ImageSliderActivity.this)
                            .subscribe(new BaseBitmapDataSubscriber() {
                                @Override
                                protected void onNewResultImpl(Bitmap bitmap) {
                                    try {
                                        // insertImage returns null when the image could not be
                                        // stored; throwing here sends that case into the catch
                                        // below, so the toast appears only for a stored image.
                                        String savedUri = MediaStore.Images.Media.insertImage(StreamingApplication.getInstance().getContentResolver(), bitmap, "MeMe_moments_image", "MeMe Moments image");
                                        if (savedUri == null) {
                                            throw new IllegalStateException("insertImage returned null");
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new MemeToast(ImageSliderActivity.this, getString(R.string.saved)).show();
                                            }
                                        });
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A failed fetch is ignored: no toast and no log.
                                @Override
                                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                }
                            }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
                }
            });
        }
    }

    /**
     * Each page is a bare SubsamplingScaleImageView; the view itself is the page object, which
     * destroyItem and isViewFromObject rely on.
     */
    public class ImageSliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so removing it detaches that
            // page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(container.getContext());
            imageView.setDoubleTapZoomDpi(30);
            // The rotation is derived from the URL through BitmapUtils, so the image shows upright
            // before it is loaded.
            imageView.setOrientation(BitmapUtils.getRotationDegrees(imageUrls[position]));
            // The load is capped at the screen's short side by 80% of its long side; on a 1080 x
            // 1920 screen that is 1080 x 1536 pixels.
            imageView.setImageUrl(imageUrls[position], ScreenUtils.getScreenShortSide(), (int) (0.8f * ScreenUtils.getScreenLongSide()));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap on an image closes the whole slider, not just that page.
                    finish();
                }
            });
            // If addView throws, the error is logged and the view is still returned as the page object.
            try {
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the very view it added to the container.
            return view == object;
        }
    }
}
