/*
 * Replaces the default removal animation of a RecyclerView item animator with a one-second slide
 * off to the left, while moves, changes and adds still go through the parent, whose overrides here
 * mostly just log. animateRemove only queues the holder, and runPendingAnimations later starts one
 * ObjectAnimator per queued holder. Each animator's end listener removes its holder and animator
 * from the tracking lists, resets the view and reports the removal finished. isRunning combines
 * the queue, the running slides and the parent, so dispatchAnimationsFinished fires only once all
 * of them are empty.
 */
package chat.meme.inke.groupchat.ui;

import app.log.Logger2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import chat.meme.inke.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideRemoveAnimator extends DefaultItemAnimator {
    /**
     * Holders handed to animateRemove that have not started sliding yet; drained by
     * runPendingAnimations or endAnimations.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    /**
     * Holders whose slide is running; an entry leaves only in its animator's end listener.
     */
    private ArrayList<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();
    /**
     * Running slide animators, kept so endAnimations can end them early.
     */
    private ArrayList<Animator> mRemoveAnimators = new ArrayList<>();

    @Override
    public void runPendingAnimations() {
        Logger2.e("runPendingAnimations: ");
        boolean removalsPending = !pendingRemovals.isEmpty();
        super.runPendingAnimations();

        if (!removalsPending) {
            return;
        }

        if (removalsPending) {
            for (RecyclerView.ViewHolder holder : pendingRemovals) {
                // Each queued holder moves from this queue into mRemoveAnimations as its slide
                // starts.
                animateRemoveImpl(holder);
            }
            pendingRemovals.clear();
        }
        Logger2.e("runPendingAnimations out");
    }


    // Removals are queued here and slid out to the left in runPendingAnimations.
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        Logger2.e("animateRemove: ");
        // Returning true tells RecyclerView that runPendingAnimations must be called to run this
        // removal.
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        Logger2.e("animateMove: ");
        return super.animateMove(holder, fromX, fromY, toX, toY);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        Logger2.e("animateChange: ");
        return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        Logger2.e("endAnimation: ");
        super.endAnimation(item);
    }

    @Override
    public boolean isRunning() {
        // Reports running while any removal is still queued, any slide has not yet ended, or the
        // parent animator is still running.
        return (!pendingRemovals.isEmpty() || !mRemoveAnimations.isEmpty() || super.isRunning());
    }


    @Override
    public void endAnimations() {
        Logger2.e("endAnimations: ");
        // Queued holders never started, so they are reported finished without a start dispatch.
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            dispatchRemoveFinished(holder);
        }
        pendingRemovals.clear();
        // Iterates over a copy because end() runs onAnimationEnd at once, and that removes the
        // animator from mRemoveAnimators while the loop is still running.
        for (Animator animator : new ArrayList<>(mRemoveAnimators)) {
            animator.end();
        }
        super.endAnimations();
    }

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        Logger2.e("canReuseUpdatedViewHolder: ");
        return super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        mRemoveAnimations.add(holder);
        final View view = holder.itemView;
        // Moves from the current offset to minus the screen's short side; for example, with a
        // short side of 1080 px the view ends at -1080 px, fully off the left edge.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), -ScreenUtils.getScreenShortSide());
        animator.setDuration(1000);
        mRemoveAnimators.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRemoveAnimations.remove(holder);
                mRemoveAnimators.remove(animation);
                // The view goes back for reuse, so its offset and opacity are restored here.
                view.setTranslationX(0);
                view.setAlpha(1);
                dispatchRemoveFinished(holder);
                // Only the last animation to end reports that all animations are finished.
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        animator.start();
    }

}
