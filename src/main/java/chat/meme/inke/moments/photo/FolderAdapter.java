/*
 * Lists photo folders from the shared PhotoManager singleton, one row per folder. getItems and
 * getFolder both read PhotoManager directly, so the rows show whatever its photo list holds when
 * the adapter asks. Each row shows the folder name with its image count, a cover image, and a
 * check mark when the folder is the manager's currentFolder.
 */
package chat.meme.inke.moments.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.image.MeMeDraweeView;

import java.util.List;

/**
 * 相册选择适配器
 */

public class FolderAdapter extends BaseRecyclerAdapter {

    public FolderAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
        View holder = mInflater.inflate(R.layout.item_photo_chooser_folder, parent, false);
        return new DirHolder(holder);
    }

    @Override
    public List<?> getItems() {
        return PhotoManager.getInstance().getPhotos();
    }

    public PhotoItem getFolder(int position) {
        return PhotoManager.getInstance().getPhoto(position);
    }

    @Override
    public Object getItemData(int position) {
        return getFolder(position);
    }

    class DirHolder extends BaseViewHolder {

        @BindView(com.helpshift.R.id.image)
        MeMeDraweeView imageDraweeView;
        @BindView(R.id.folder_name)
        TextView folderNameView;
        @BindView(R.id.check_view)
        ImageView checkView;

        public DirHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object data, int position) {
            bind((PhotoItem) data, position);
        }

        public void bind(PhotoItem photo, int position) {
            // The label is the image_folder_item_count string formatted with the folder name and
            // its count.
            folderNameView.setText(getContext().getString(R.string.image_folder_item_count, photo.getName(), photo.getCount()));
            imageDraweeView.setImageURI(photo.getFolder());
            // Only the row whose path equals currentFolder shows the check; the others hide it
            // with GONE, so a recycled row loses an old mark.
            if (PhotoManager.getInstance().currentFolder.equals(photo.getPath())) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(true);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }
    }
}
