/*
 * Contract for filling a beauty panel's RecyclerView with its default items plus caller-supplied
 * extras.
 */
package chat.meme.inke.beauty.panel.processor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import chat.meme.inke.beauty.model.BeautyItem;

import java.util.List;

public interface IPanelProcessor {
    void fetchAndBindData(Context context, RecyclerView recyclerView, List<BeautyItem> data);

}
