/*
 * Supplies banner pages under the convenientbanner Holder contract. createView inflates one
 * MeMeDraweeView and fixes a square target size, and UpdateUI casts each page's data to a String
 * URL and loads it into that view. createView must run first, because it sets both fields that
 * UpdateUI uses.
 */
package chat.meme.inke.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.utils.ScreenUtils;

import com.bigkoo.convenientbanner.holder.Holder;

public class ProfileBannerHolder implements Holder {

    private MeMeDraweeView imageView;
    private int imageSize;

    @Override
    public View createView(Context context) {
        // The square side is 70% of the screen's short side, so a 1080 px short side gives 756 px.
        imageSize = (int) (ScreenUtils.getScreenShortSide() * 0.7f);
        imageView = (MeMeDraweeView) LayoutInflater.from(context).inflate(R.layout.imageview, null, false);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Object data) {
        updateImage(context, position, (String) data);
    }

    public void updateImage(Context context, int position, String data) {

        // The image is decoded at imageSize by imageSize, and default_cover shows while it loads
        // and when loading fails.
        ImageLoader.with(imageView)
                .resize(imageSize, imageSize, 700)
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
                .load(data);

    }

}
