/*
 * Holder for nearby rows that passes each bound item and its position to bindItem.
 */
package chat.meme.inke.home.nearby;

import android.view.View;

import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.home.nearby.model.NearbyLiveList;

public class NearbyItemHolder extends BaseViewHolder {

  /**
   * The cast assumes the adapter supplies NearbyLiveList items; any other type throws
   * ClassCastException.
   */
  @Override public void bindData(Object data, int position) {
    bindItem((NearbyLiveList) data, position);
  }

  public NearbyItemHolder(View itemView) {
    super(itemView);
  }

  public void bindItem(NearbyLiveList item, int position) {

  }
}
