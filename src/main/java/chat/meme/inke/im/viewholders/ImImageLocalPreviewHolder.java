/*
 * Shows a picked local image as a thumbnail and, when it is tapped, posts an ImageEvent carrying
 * that item on the default EventBus.
 */
package chat.meme.inke.im.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.im.utils.ImageItem;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class ImImageLocalPreviewHolder  extends RecyclerView.ViewHolder {
    @BindView(R.id.to_send_image)
    MeMeDraweeView image;
    ImageItem imageItem;

    public ImImageLocalPreviewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindImage(ImageItem imageItem) {
        // The click handler needs this item; before the first bindImage it is null, and a tap
        // would post an event carrying null.
        this.imageItem = imageItem;
        // A null thumbnailPath falls back to the full image path.
        ImageLoader.with(image)
                .load(imageItem.thumbnailPath==null?imageItem.imagePath:imageItem.thumbnailPath);
    }

    @OnClick(R.id.to_send_image)
    public void clickImage(){
        EventBus.getDefault().post(new Events.ImageEvent(imageItem));
    }
}
