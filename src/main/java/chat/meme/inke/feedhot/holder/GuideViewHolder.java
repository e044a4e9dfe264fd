/*
 * Base for list rows that show the newcomer guide through the shared NewerGuideManager singleton.
 * showGuide does nothing once the manager reports the guide as shown. dismissListener hides the
 * guide and then calls the subclass hook onGuideDismissed.
 */
package chat.meme.inke.feedhot.holder;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import chat.meme.inke.feedhot.OnDismissGuideListener;
import chat.meme.inke.feedhot.ui.NewerGuideManager;

public abstract class GuideViewHolder extends RecyclerView.ViewHolder {

    public GuideViewHolder(View itemView) {
        super(itemView);
    }

    public OnDismissGuideListener dismissListener = new OnDismissGuideListener() {
        @Override
        public void onDismissGuide() {
            // The guide is hidden before the subclass is told, so the hook runs with the guide
            // already gone.
            hideGuide();
            onGuideDismissed();
        }
    };

    public void showGuide(ConstraintLayout layoutRoot, Context context) {
        if (NewerGuideManager.getInstance().isGuideShown())  {
            return;
        }
        NewerGuideManager.getInstance().showGuide(layoutRoot, context);
    }

    public void hideGuide() {
        NewerGuideManager.getInstance().hideGuide();
    }

    public abstract void onGuideDismissed();
}
