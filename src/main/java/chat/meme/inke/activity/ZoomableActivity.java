/*
 * Shows one image by URL in a zoomable view under an empty-titled toolbar; createIntent stores the
 * URL under the "photo" extra and onCreate reads it back.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.photoview.SubsamplingScaleImageView;
import chat.meme.inke.utils.ScreenUtils;

public class ZoomableActivity extends BaseActivity {
  private static final String PHOTO_KEY = "photo";
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.photo_drawee_view) SubsamplingScaleImageView mPhotoDraweeView;

  public static Intent createIntent(final Context context, String url) {
    Intent intent = new Intent(context, ZoomableActivity.class);
    intent.putExtra(PHOTO_KEY, url);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zoomable);
    ButterKnife.bind(this);
    setupToolbar(toolbar, "");
    String url = getIntent().getStringExtra(PHOTO_KEY);
    // Without the extra nothing is loaded. The normalized URL is passed with the screen's short
    // side and 80% of its long side as size arguments: on a 1080 by 1920 screen that is 1080 and
    // 1536.
    if (url != null) {
      String goodUrl = ImageLoader.normalizeUrl(url);
      mPhotoDraweeView.setImageUrl(goodUrl, ScreenUtils.getScreenShortSide(),
          (int) (ScreenUtils.getScreenLongSide() * 0.8f));
    }
  }
}
