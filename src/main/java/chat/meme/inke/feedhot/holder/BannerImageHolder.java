/*
 * Draws one banner page: createView inflates a single image view and keeps it in a field, and
 * UpdateUI loads the page's URL into that view, center-cropped. createView must run before
 * UpdateUI, because loadImage uses the stored view.
 */
package chat.meme.inke.feedhot.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;

public  class BannerImageHolder implements Holder<String> {
    private MeMeDraweeView imageView;

    @Override
    public void UpdateUI(Context context, int position, String data) {
        loadImage(context, position, data);
    }

    @Override
    public View createView(Context context) {
        imageView = (MeMeDraweeView) LayoutInflater.from(context).inflate(R.layout.view_imageview, null, false);
        return imageView;
    }

    public void loadImage(Context context, int position, String data) {
        // Only the URL is used here; context and position are ignored.
        ImageLoader.with(imageView).scaleType(ScalingUtils.ScaleType.CENTER_CROP).load(data);
    }
}
