/*
 * A holder that adds nothing to RecyclerView.ViewHolder beyond wrapping the given item view.
 */
package chat.meme.inke.feedhot.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
