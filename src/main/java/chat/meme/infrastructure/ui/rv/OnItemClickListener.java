/*
 * Callback for a tapped item, given its view, holder and adapter position.
 */
package chat.meme.infrastructure.ui.rv;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, BaseViewHolder holder, int position);
}
