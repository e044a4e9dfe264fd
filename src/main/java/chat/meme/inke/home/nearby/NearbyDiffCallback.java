/*
 * Compares two snapshots of nearby entries for DiffUtil, treating a null list as size zero; items
 * match when they share a runtime class, and their contents match when equals holds.
 */
package chat.meme.inke.home.nearby;

import android.support.v7.util.DiffUtil;

import chat.meme.inke.home.nearby.model.BaseNearby;

import java.util.List;

public class NearbyDiffCallback extends DiffUtil.Callback {

  private List<BaseNearby> oldList;
  private List<BaseNearby> newList;

  public NearbyDiffCallback(List<BaseNearby> oldList, List<BaseNearby> newList) {
    this.oldList = oldList;
    this.newList = newList;
  }

  @Override public int getOldListSize() {
    return oldList == null ? 0 : oldList.size();
  }

  @Override public int getNewListSize() {
    return newList == null ? 0 : newList.size();
  }

  /**
   * Identity here is only the concrete class, so two entries of the same subtype count as one item
   * and areContentsTheSame then decides whether it is rebound.
   */
  @Override public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    BaseNearby oldBean = oldList.get(oldItemPosition);
    BaseNearby newBean = newList.get(newItemPosition);
    return newBean.getClass() == oldBean.getClass();
  }

  @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    BaseNearby oldBean = oldList.get(oldItemPosition);
    BaseNearby newBean = newList.get(newItemPosition);
    return oldBean.equals(newBean);
  }
}
