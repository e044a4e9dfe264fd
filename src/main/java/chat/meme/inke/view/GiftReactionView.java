/*
 * A vertical list of gift messages. onFinishInflate sets up the layout manager and the adapter,
 * and addReaction appends a message and scrolls to it. A scroll listener keeps isAtBottom in step
 * with whether the last row is visible. The adapter exists only after inflation from layout XML,
 * so addReaction and isLastItemVisible must not be called before then.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.adapter.GiftReactionAdapter;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.rtm.GiftMessage;

public class GiftReactionView extends RecyclerView {

  private static final int minFixedSizeCount = 6;
  private boolean isAtBottom;

  private GiftReactionAdapter adapter;

  public GiftReactionView(Context context) {
    this(context, null, 0);
  }

  public GiftReactionView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GiftReactionView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    Context ctx = getContext();

    setLayoutManager(new LinearLayoutManager(ctx));
    ILiveControlManager manager = null;
    // The adapter gets the activity's live control manager when the host is LiveShowActivity, and
    // null otherwise.
    if (ctx instanceof LiveShowActivity) {
      manager = ((LiveShowActivity)ctx).getLiveControlManger();
    }
    adapter = new GiftReactionAdapter(manager);
    setAdapter(adapter);
    setItemAnimator(null);
    addOnScrollListener(new OnScrollListener() {
      private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // When a drag ends, the flag is recomputed. When scrolling settles while the flag is
        // false, it is set only if the last row has come into view.
        if (isAtBottom && lastScrollState == SCROLL_STATE_DRAGGING) {
          isAtBottom = isLastItemVisible();
        } else if (!isAtBottom && newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (isLastItemVisible()) {
            isAtBottom = true;
          }
        }
        lastScrollState = newState;
      }
    });
  }


  public boolean isLastItemVisible() {

    // With an empty adapter, findLastVisibleItemPosition returns NO_POSITION (-1) and the right
    // side is also -1, so the list counts as at the bottom.
    return ((LinearLayoutManager)getLayoutManager())
        .findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
  }

  public void addReaction(GiftMessage message) {

    adapter.addGiftMessage(this, message);

    smoothScrollToPosition(adapter.getItemCount() - 1);

    // From six items on, the view is marked fixed-size, and nothing here clears that again.
    if (adapter.getItemCount() >= minFixedSizeCount && !hasFixedSize()) {
      setHasFixedSize(true);
    }
  }
}
