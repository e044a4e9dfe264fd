package chat.meme.inke.moments.photo;

import android.view.View;

import chat.meme.infrastructure.ui.rv.BaseViewHolder;

/**
 * Callbacks from the photo grid for tapping a photo and for opening the preview.
 */
public interface OnPhotoSelectListener {
    void onImageSelected(View v, BaseViewHolder holder, int position);

    void onImagePreview(int position, String path);
}
