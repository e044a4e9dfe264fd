/*
 * Binds the image body views of ReactionRadioImageHolder after the parent binding has set up the
 * shared header, so that one holder ends up with every field set. The image container is the only
 * view here with a click listener: it calls onImageCLick and is kept in a field, so that unbind
 * can remove the listener after the parent's unbind and after the five view fields are nulled.
 */
package chat.meme.inke.adapter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ReactionRadioImageHolder_ViewBinding<T extends ReactionRadioImageHolder> extends ReactionBaseRadioHolder_ViewBinding<T> {
    @UiThread
    public ReactionRadioImageHolder_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // Finds and casts the view in one call, because the thumbnail view needs no listener.
        target.imageDraweeview = Utils.findRequiredViewAsType(source, R.id.image_draweeview, "field 'imageDraweeview'", MeMeDraweeView.class);
        view = Utils.findRequiredView(source, R.id.image_container, "field 'imageContainerView' and method 'onImageCLick'");
        // Assigned as a plain View, because the holder only changes its layout params and listens
        // for taps on it.
        target.imageContainerView = view;
        imageContainerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageCLick();
            }
        });
        target.overlayMaskView = Utils.findRequiredView(source, R.id.overlay_mask_view, "field 'overlayMaskView'");
        target.progressBarView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBarView'");
        target.uploadFailedView = Utils.findRequiredView(source, R.id.upload_failed_view, "field 'uploadFailedView'");
    }

    private View imageContainerClickView;

    @Override
    public void unbind() {
        // Captured before the parent's unbind, in the same way as the base binding, so that the
        // fields below can still be nulled.
        T target = this.target;
        super.unbind();

        target.imageDraweeview = null;
        target.imageContainerView = null;
        target.overlayMaskView = null;
        target.progressBarView = null;
        target.uploadFailedView = null;

        imageContainerClickView.setOnClickListener(null);
        imageContainerClickView = null;
    }
}
