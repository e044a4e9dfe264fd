/*
 * View helpers that capture a view's drawn image as a drawable and show a tag image chosen by a
 * numeric label.
 */
package chat.meme.inke.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import chat.meme.china.R;

public class ViewUtils {
    public static Drawable viewToDrawable(@NonNull View view) {
        // The drawing cache is turned on only for this capture: the bitmap is taken from it before
        // the cache is destroyed and turned off again.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
        BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return drawable;
    }

    public static void setLabelImage(ImageView version, int label) {
        // Labels 4 and 8 share one image, while 2 and 16 each have their own. Any other label
        // hides the view with GONE so it takes no space.
        if (label == 4 || label == 8) {
            version.setImageResource(R.drawable.mg_label_multiguest);
            version.setVisibility(View.VISIBLE);
        } else if (label == 2) {
            version.setImageResource(R.drawable.pk_live_tag);
            version.setVisibility(View.VISIBLE);
        } else if (label == 16) {
            version.setImageResource(R.drawable.mg_label_landscreen);
            version.setVisibility(View.VISIBLE);
        } else {
            version.setVisibility(View.GONE);
        }

    }
}
