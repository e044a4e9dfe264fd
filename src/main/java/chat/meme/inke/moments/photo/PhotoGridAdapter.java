/*
 * Cursor-backed RecyclerView adapter that creates PhotosHolder cells for a three-column photo
 * grid, handing each holder this adapter, the cell width and the selection listener.
 */
package chat.meme.inke.moments.photo;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.utils.ScreenUtils;

import java.util.List;

public class PhotoGridAdapter extends CursorAdapter {


    private String folderPath;
    private final int itemWidth;
    private OnPhotoSelectListener listener;

    public PhotoGridAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        final int space = ScreenUtils.dpToPx(context, 1.0F);
        // Three cells and two 1dp gaps fill the screen's short side: for a 1080 px short side and
        // 3 px per dp, (1080 - 6) / 3 = 358 px, with any remainder dropped.
        itemWidth = (ScreenUtils.getScreenShortSide() - 2 * space) / 3;
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_image_chooser_grid, parent, false);
        // Holders receive the listener set at creation time, so setOnPhotoSelectListener must run
        // before the grid builds its cells.
        return new PhotosHolder(this, itemView, itemWidth, listener);
    }

    public String getFolderPrefix() {

        // setFolderPath must run first, because a null path throws here; "" gives "" and "a/b"
        // gives "a/b/".
        if (folderPath.equals("")) {
            return "";
        }

        return this.folderPath + "/";
    }

    public void setFolderPath(String path) {
        this.folderPath = path;
    }

    @Override
    public Object getItemData(int position) {
        return null;
    }

    @Override
    public List<?> getItems() {
        return null;
    }
}
