/*
 * After each draw pass, checks whether the list's first attached child sits at a header position
 * and reports true or false through onVisibleChange; the decoration draws nothing itself.
 */
package chat.meme.inke.home.nearby;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StickTitleDecoration extends RecyclerView.ItemDecoration {

  public interface StickyInterface {
    boolean isHeader(int position);

    void onVisibleChange(boolean visible);
  }

  private StickyInterface stickyInterface;

  public StickTitleDecoration(@NonNull StickyInterface stickyInterface) {
    this.stickyInterface = stickyInterface;
  }

  @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    // Child 0 is the first laid-out view, not adapter position 0; an empty list, or a child with
    // no adapter position, reports not visible.
    View child = parent.getChildAt(0);
    if (child == null) {
      stickyInterface.onVisibleChange(false);
      return;
    }
    int position = parent.getChildAdapterPosition(child);
    if (position == RecyclerView.NO_POSITION) {
      stickyInterface.onVisibleChange(false);
      return;
    }

    if (!stickyInterface.isHeader(position)) {
      stickyInterface.onVisibleChange(false);
      return;
    }

    stickyInterface.onVisibleChange(true);
  }
}
