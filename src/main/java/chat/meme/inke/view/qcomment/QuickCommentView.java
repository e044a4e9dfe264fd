/*
 * Horizontal strip of tappable quick-comment chips. setCommentsData stages comments in
 * pendingComments, and only showComments copies them to the shown list and refreshes the adapter.
 * show fades the strip in, to 30% alpha when disabled, and refuses when nothing is staged or a
 * chip was already tapped. A tap on an enabled strip sets itemClicked and reports the text to the
 * listener, which lets hide run without forcing. reset clears both lists, the click flag and the
 * entry animation so the cycle can start again.
 */
package chat.meme.inke.view.qcomment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickCommentView extends RecyclerView {

  private CommentAdapter commentAdapter;
  private List<String> displayedComments;
  private List<String> pendingComments;
  private QuickCommentItemClickListener itemClickListener;
  /**
   * Set by a chip tap and cleared only by reset; it blocks show and lets hide proceed without
   * force.
   */
  private boolean itemClicked;

  public QuickCommentView(Context context) {
    this(context, null);
  }

  public QuickCommentView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuickCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public void setOnCommentItemClickListener(QuickCommentItemClickListener click) {
    this.itemClickListener = click;
  }

  private void initView() {
    displayedComments = new ArrayList<>();
    pendingComments = new ArrayList<>();

    commentAdapter = new CommentAdapter();

    // This layout manager logs exceptions thrown during layout instead of letting them propagate.
    setLayoutManager(new SafeLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    addItemDecoration(new ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Leaves a 4dp gap to the right of and below each chip.
        outRect.set(0, 0, ScreenUtils.dpToPxWithAppContext(4), ScreenUtils.dpToPxWithAppContext(4));
      }
    });
    setAdapter(commentAdapter);
  }

  public void setCommentsData(List<String> comments) {
    // null keeps the previously staged list; an empty list clears it.
    if (comments == null) return;
    pendingComments.clear();
    // Copies the elements, so later changes to the caller's list do not reach the view.
    pendingComments.addAll(comments);
  }

  public void showComments() {
    if (commentAdapter != null) {
      displayedComments.clear();
      displayedComments.addAll(pendingComments);
      commentAdapter.notifyDataSetChanged();
    }
  }

  public boolean show() {

    if (itemClicked) {
      return false;
    }

    // This checks the staged list, not the shown one, so show can succeed before showComments has
    // copied anything.
    if (pendingComments.isEmpty()) return false;

    final float ALPHA_THRESHOLD = 0.3f;
    setVisibility(VISIBLE);
    // animate() returns the view's single ViewPropertyAnimator, so setListener here replaces any
    // GONE listener hide left on it.
    animate()
        .alpha(isInteractive() ? 1f : ALPHA_THRESHOLD)
        .setDuration(200)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            setVisibility(VISIBLE);
          }
        }).start();
    return true;
  }

  public boolean hide(boolean forceHide) {
    // 用户点击了item才走
    // 或强制隐藏的情况

    if (!itemClicked && !forceHide) {
      return false;
    }

    // An already-gone strip returns false without animating.
    if (getVisibility() == GONE) {
      return false;
    }

    animate().alpha(0f).setDuration(200)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            setVisibility(GONE);
          }
        })
        .start();

    return true;
  }

  public void reset() {
    itemClicked = false;
    displayedComments.clear();
    pendingComments.clear();
    // Clearing the animation state lets the next batch slide in again from position 0.
    commentAdapter.resetAnimation();
    commentAdapter.notifyDataSetChanged();
  }

  private boolean isInteractive() {
    return isEnabled();
  }

  private class CommentViewHolder extends ViewHolder {

    TextView textView;

    public CommentViewHolder(View itemView) {
      super(itemView);
      textView = (TextView) itemView;
    }

    void bind(String text) {
      textView.setText(text);
    }

    void setOnClickListener(OnClickListener listener) {
      if (listener != null) {
        textView.setOnClickListener(listener);
      }
    }
  }

  private class CommentAdapter extends Adapter {

    private int lastAnimatedPosition = -1;
    private boolean animationFinished = false;
    private boolean staggerEnabled = true;

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      bindItem((CommentViewHolder) holder, position);
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
      return createCommentViewHolder(viewGroup, i);
    }

    @NonNull public CommentViewHolder createCommentViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new CommentViewHolder(createItemView(parent.getContext()));
    }

    public void bindItem(@NonNull CommentViewHolder holder, int position) {
      // The holder's adapter position replaces the parameter and indexes both the slide-in and
      // displayedComments.
      position = holder.getAdapterPosition();
      animateItemIn(holder.textView, position);
      final String comment = displayedComments.get(position);
      holder.bind(comment);
      // The listener is rebuilt on every bind so a recycled chip reports the comment it now shows.
      holder.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // A disabled strip ignores taps without setting itemClicked.
          if (!isInteractive()) {
            return;
          }
          itemClicked = true;
          if (itemClickListener != null) {
            itemClickListener.onItemClick(comment);
          }
        }
      });
    }

    @Override public int getItemCount() {
      return displayedComments.size();
    }

    private View createItemView(Context context) {
      TextView textView = new TextView(context);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      textView.setGravity(Gravity.CENTER);
      textView.setBackgroundResource(R.drawable.bg_quick_comment);
      textView.setTextColor(Color.WHITE);
      textView.setSingleLine();
      textView.setMaxLines(1);
      final int horizontalPadding = ScreenUtils.dpToPxWithAppContext(10);
      textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
      textView.setMinHeight(ScreenUtils.dpToPxWithAppContext(32));
      textView.setMinWidth(ScreenUtils.dpToPxWithAppContext(32));
      return textView;
    }

    private void animateItemIn(View textView, int position) {
      // Once any slide has ended, later binds show items without animation.
      if (animationFinished) return;
      // item滑入
      if (position > lastAnimatedPosition) {
        lastAnimatedPosition = position;
        textView.setTranslationX(ScreenUtils.getScreenShortSide());
        textView.setAlpha(0f);
        // The chip starts one screen short side to the right, and its delay grows with position,
        // e.g. item 3 waits 300 ms.
        textView.animate().translationX(0f).alpha(1f)
            .setStartDelay(staggerEnabled ? 100 * position : 0)
            .setInterpolator(new DecelerateInterpolator(0.5f))
            .setDuration(300)
            .setListener(new AnimatorListenerAdapter() {
              @Override public void onAnimationEnd(Animator animation) {
                // The first slide to finish sets this, so items bound after that moment appear in
                // place.
                animationFinished = true;
              }
            })
            .start();
      }
    }

    void resetAnimation() {
      lastAnimatedPosition = -1;
      animationFinished = false;
    }
  }

  private class SafeLayoutManager extends LinearLayoutManager {
    @Override
    public void onLayoutChildren(Recycler recycler, State state) {
      // Layout exceptions are logged and the layout pass is abandoned instead of crashing the app.
      try {
        super.onLayoutChildren(recycler, state);
      } catch (Exception e) {
        Logger2.e(e);
      }
    }

    /**
     * Returning false turns off predictive item animations for this list.
     */
    @Override public boolean supportsPredictiveItemAnimations() {
      return false;
    }

    public SafeLayoutManager(Context context) {
      super(context);
    }

    public SafeLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
    }

    public SafeLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
    }
  }

  public interface QuickCommentItemClickListener {
    void onItemClick(String comment);
  }
}
