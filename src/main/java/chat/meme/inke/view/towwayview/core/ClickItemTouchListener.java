/*
 * Turns raw RecyclerView touches into item click and long-click callbacks for subclasses. Every
 * intercepted event goes to a gesture detector. Its listener records the child under the finger on
 * down, marks it pressed on show-press and drops it on scroll. A tap or the final up event reports
 * onItemClick, and a long press reports onItemLongClick. The pressed child is the state these
 * callbacks share, and it is reset to null once a click or an accepted long click is delivered.
 */
package chat.meme.inke.view.towwayview.core;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

abstract class ClickItemTouchListener implements RecyclerView.OnItemTouchListener {

  private static final String LOGTAG = "ClickItemTouchListener";

  private final GestureDetector gestureDetector;

  ClickItemTouchListener(RecyclerView recyclerView) {
    gestureDetector = new ClickGestureDetector(recyclerView.getContext(), new GestureListener(recyclerView));
  }

  /**
   * Before KitKat, View has no isAttachedToWindow, so a non-null Handler is taken as the sign that
   * the view is attached.
   */
  private boolean isAttached(RecyclerView recyclerView) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return recyclerView.isAttachedToWindow();
    } else {
      return recyclerView.getHandler() != null;
    }
  }

  private boolean hasAdapter(RecyclerView recyclerView) {
    return (recyclerView.getAdapter() != null);
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    // Gestures are tracked only when an adapter is present, because the click paths call
    // getAdapter().getItemId.
    if (isAttached(rv) && hasAdapter(rv)) {
      gestureDetector.onTouchEvent(e);
    }

    // Returning false never claims the stream, so child views and RecyclerView scrolling keep
    // receiving every event.
    return false;
  }

  // onTouchEvent handled in the ClickGestureDetector

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
  }

  abstract boolean onItemClick(RecyclerView parent, View view, int position, long id);

  abstract boolean onItemLongClick(RecyclerView parent, View view, int position, long id);

  private class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private View pressedView;
    private final RecyclerView recyclerView;

    public GestureListener(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    /**
     * Runs on each ACTION_UP. If a long press was not consumed, pressedView is still set, so
     * lifting the finger delivers an ordinary click. After a normal tap, onSingleTapUp has already
     * nulled it, so no second click fires.
     */
    public void onTouchUp(MotionEvent e) {
      if (pressedView != null) {
        onSingleTapUp(e);
      }
    }

    @Override
    public boolean onDown(MotionEvent e) {
      int x = (int) e.getX();
      int y = (int) e.getY();
      pressedView = recyclerView.findChildViewUnder(x, y);
      return pressedView != null;
    }

    @Override
    public void onShowPress(MotionEvent e) {
      if (pressedView != null) {
        pressedView.setPressed(true);
      }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      boolean processed = false;

      if (pressedView != null) {
        pressedView.setPressed(false);
        int position = recyclerView.getChildPosition(pressedView);
        long id = recyclerView.getAdapter().getItemId(position);

        processed = onItemClick(recyclerView, pressedView, position, id);
        pressedView = null;
      }
      return processed;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Any drag cancels the pending press, so a scroll never ends in a click.
      if (pressedView != null) {
        pressedView.setPressed(false);
        pressedView = null;
        return true;
      }
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      if (pressedView == null) {
        return;
      }

      int position = recyclerView.getChildPosition(pressedView);
      long id = recyclerView.getAdapter().getItemId(position);

      // Only a long click the subclass accepts clears the press; a false return leaves it for
      // onTouchUp.
      if (onItemLongClick(recyclerView, pressedView, position, id)) {
        pressedView.setPressed(false);
        pressedView = null;
      }
    }
  }

  private class ClickGestureDetector extends GestureDetector {
    private final GestureListener gestureListener;

    public ClickGestureDetector(Context context, GestureListener gestureListener) {
      super(context, gestureListener);
      this.gestureListener = gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      boolean handled = super.onTouchEvent(ev);
      // The action is masked so that pointer index bits cannot hide an ACTION_UP.
      if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
        gestureListener.onTouchUp(ev);
      }
      return handled;
    }
  }
}
