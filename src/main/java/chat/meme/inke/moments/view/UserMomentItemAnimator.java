/*
 * Replaces RecyclerView's add and remove animations with its own animators and leaves moves and
 * changes to DefaultItemAnimator. `animateAdd` and `animateRemove` only queue holders;
 * `runPendingAnimations` starts the queued removals, then the queued additions, each one a
 * translationY animator that is tracked until it ends. Each end handler takes its holder out of
 * the in-flight lists and calls `dispatchAnimationsFinished` once the four lists are empty.
 * `endAnimations` finishes queued holders without animating them and ends the running animators.
 */
package chat.meme.inke.moments.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class UserMomentItemAnimator extends DefaultItemAnimator {
    /**
     * Filled by `animateAdd`/`animateRemove` and emptied by `runPendingAnimations` or
     * `endAnimations`.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    /**
     * Holders whose animator has started; each is taken out in its animator's end handler.
     */
    private ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();
    /**
     * Kept so `endAnimations` can stop in-flight animators; each animator removes itself when it
     * ends.
     */
    private ArrayList<Animator> runningAnimators = new ArrayList<>();

    /**
     * Moves and changes queued in the superclass are started first; removals are started before additions.
     */
    @Override
    public void runPendingAnimations() {
        Timber.e("runPendingAnimations: ");
        super.runPendingAnimations();
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !additionsPending) {
            return;
        }
        // Next, remove stuff
        if (removalsPending) {
            for (RecyclerView.ViewHolder holder : pendingRemovals) {
                animateRemoveImpl(holder);
            }
            pendingRemovals.clear();
        }
        if (additionsPending) {
            // The queue is copied and cleared before any animator starts, so an `animateAdd` made
            // during this loop goes into a fresh queue and is not lost or iterated twice.
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
            additions.addAll(pendingAdditions);
            pendingAdditions.clear();
            for (RecyclerView.ViewHolder holder : additions) {
                animateAddImpl(holder);
            }
            additions.clear();
        }
        Timber.e("runPendingAnimations out");
    }
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        Timber.e("animateRemove: ");
        pendingRemovals.add(holder);
        // Returning true tells RecyclerView to call `runPendingAnimations` later, where the queued
        // holder is actually animated.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Timber.e("animateAdd: ");
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        Timber.e("animateMove: ");
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        Timber.e("animateChange: ");
        return super.animateChange(holder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        Timber.e("endAnimation: ");
        super.endAnimation(item);
    }

    @Override
    public boolean isRunning() {
        // Only this class's four lists are checked; moves and changes run by the superclass are
        // not counted here.
        return !(pendingAdditions.isEmpty() && pendingRemovals.isEmpty() && addAnimations.isEmpty() && mRemoveAnimations.isEmpty());
    }

    @Override
    public void endAnimations() {
        Timber.e("endAnimations: ");
        super.endAnimations();
        // Queued holders that never started are reported finished right away so RecyclerView can
        // recycle them.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            dispatchRemoveFinished(holder);
        }
        pendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            dispatchAddFinished(holder);
        }
        pendingAdditions.clear();
        // Ending an animator runs its end handler, which removes it from runningAnimators;
        // iterating over a copy avoids changing the list while looping over it.
        for (Animator animator : new ArrayList<>(runningAnimators)) {
            animator.end();
        }
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        Timber.e("canReuseUpdatedViewHolder: ");
        return super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        addAnimations.add(holder);
        final View itemView = holder.itemView;
        // Moves the row from 0 to 1 pixel over 2000 ms; the end handler puts the translation back
        // to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationY", 0.0f, 1.f);
        runningAnimators.add(animator);
        animator.setDuration(1000 * 2);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling an animator also fires onAnimationEnd, so the holder is still
                // dispatched and untracked after a cancel.
                itemView.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimators.remove(animation);
                itemView.setTranslationY(0f);
                dispatchAddFinished(holder);
                // The holder is untracked before `isRunning` is checked; otherwise the check would
                // still see it and `dispatchAnimationsFinished` would not be sent.
                addAnimations.remove(holder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        animator.start();
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder ) {
        mRemoveAnimations.add(holder);
        final View itemView = holder.itemView;
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationY", 1.0f, 2.f);
        runningAnimators.add(animator);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRemoveAnimations.remove(holder);
                runningAnimators.remove(animation);
                // Alpha and translation are reset before the holder is reported finished, so a
                // recycled view starts at its normal position and opacity.
                itemView.setAlpha(1.0f);
                itemView.setTranslationY(0f);
                dispatchRemoveFinished(holder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        animator.start();
    }

}
