/*
 * Grid cell for one image in a cursor-backed photo list. bindData reads the file path from the
 * adapter's cursor, which CursorAdapter.bindItem has already moved to this row. It sets the check
 * mark from the PhotoManager selection and loads a square thumbnail of imageSize. Taps on the
 * image or the check mark go to the OnPhotoSelectListener as a preview or a selection, depending
 * on PhotoManager.position.
 */
package chat.meme.inke.moments.photo;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;

import app.log.Logger2;

public class PhotosHolder extends BaseViewHolder implements View.OnClickListener {


    @BindView(R.id.photo_image)
    MeMeDraweeView ivImage;

    @BindView(R.id.check_image)
    ImageView imageCheck;

    private PhotoGridAdapter adapter;
    private OnPhotoSelectListener listener;

    private View itemView;

    /**
     * This is the path of the row bound most recently. It is passed to onImagePreview and set as
     * the item view's tag.
     */
    public String path;
    private int imageSize;

    public PhotosHolder(PhotoGridAdapter adapter, final View itemView, int imageSize, OnPhotoSelectListener listener) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.listener = listener;
        this.imageSize = imageSize;

        // The image and the check mark share one click handler, which tells them apart by view id.
        ivImage.setOnClickListener(this);
        imageCheck.setOnClickListener(this);
    }

    public boolean isChecked() {
        return imageCheck.isSelected();
    }

    @Override
    public void onClick(View view) {

        if (listener != null) {
            // When PhotoManager.position is 0, the check mark is hidden and any tap counts as a
            // selection. Otherwise a tap on the image opens the preview and a tap on the check
            // mark selects.
            if (PhotoManager.getInstance().position != 0 && view.getId() != R.id.check_image) {
                listener.onImagePreview(getAdapterPosition(), path);
            } else {
                listener.onImageSelected(view, this, getAdapterPosition());
            }
        }

    }

    @Override
    public void bindData(Object o, int position) {
        // The cursor is not moved here, because it must already sit on this row. The item argument
        // is always null from CursorAdapter.
        int columnIndex = adapter.getCursor().getColumnIndex(MediaStore.Images.Media.DATA);
        path = adapter.getCursor().getString(columnIndex);
        itemView.setTag(path);
        imageCheck.setSelected(PhotoManager.getInstance().isSelected(path));
        if (PhotoManager.getInstance().position == 0) {
            imageCheck.setVisibility(View.GONE);
        } else {
            imageCheck.setVisibility(View.VISIBLE);
        }

        Logger2.e("%s, PhotosHolder: %s", "MeMe-Moments", path);

        // The thumbnail is requested as an imageSize by imageSize square, whatever the source's
        // aspect ratio.
        ImageLoader.with(ivImage).options().resize(imageSize, imageSize).load(path);
    }

}
