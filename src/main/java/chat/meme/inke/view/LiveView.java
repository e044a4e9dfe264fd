/*
 * An image view that logs each call to setImageBitmap and setImageDrawable at error level and
 * keeps the last drawable it was given. Both overrides call AppCompatImageView first, so what is
 * displayed is unchanged.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class LiveView extends AppCompatImageView {
  public LiveView(Context context) {
    super(context);
  }

  public LiveView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public LiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Holds the drawable last passed to setImageDrawable, including null.
   */
  Drawable mDrawable = null;

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    Logger2.e("setImageBitmap");
  }

  @Override
  public void setImageDrawable(@Nullable Drawable drawable) {
    super.setImageDrawable(drawable);
    Logger2.e("setImageDrawable");
    mDrawable = drawable;
  }
}
