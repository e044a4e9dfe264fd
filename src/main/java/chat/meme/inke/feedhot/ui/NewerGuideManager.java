/*
 * Shows a newer-user guide over a ConstraintLayout: an animation view and a gesture image, each
 * 150 dp square and centred by connecting all four sides to the parent. A single shared instance
 * keeps guideShown, so showGuide does nothing until resetGuide clears that flag, as
 * HotFeedAdapter.addItems does. hideGuide finds both views by id, removes them and drops the
 * stored root.
 */
package chat.meme.inke.feedhot.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import chat.meme.china.R;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.ScreenUtils;

public class NewerGuideManager {
    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static NewerGuideManager INSTANCE = new NewerGuideManager();
    private boolean guideShown = false;
    ConstraintLayout constraintRootLayout;

    private NewerGuideManager(){}

    public static synchronized NewerGuideManager getInstance(){
        return INSTANCE;
    }

    public void showGuide(ConstraintLayout root, Context context) {
        // Set before any view is added, so a second call returns early until resetGuide is called.
        if(guideShown) return;
        guideShown = true;
        this.constraintRootLayout = root;
        // Inflated without a parent, so layout params are set explicitly. The constraints below
        // use R.id.newer_guide_anim, which is not assigned here and must come from the inflated
        // layout.
        final MeMeDraweeView anim = (MeMeDraweeView) LayoutInflater.from(context)
                .inflate(R.layout.newer_guide_anim, null, false);
        final int size = ScreenUtils.dpToPx(context, 150);
        anim.setLayoutParams(new ConstraintLayout.LayoutParams(size,size));
        root.addView(anim);
        // Cloned after addView so the set includes the new view; applying it centres the view in
        // the root.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintRootLayout);
        constraintSet.connect(R.id.newer_guide_anim, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(R.id.newer_guide_anim, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.newer_guide_anim, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(R.id.newer_guide_anim, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(constraintRootLayout);

        final ImageView pointImg = new ImageView(context);
        pointImg.setLayoutParams(new ConstraintLayout.LayoutParams(size, size));
        // Needed so the ConstraintSet below and hideGuide can find this image by id.
        pointImg.setId(R.id.feed_item_newer_guid_point);
        pointImg.setImageResource(R.drawable.icon_gesture_hot);
        root.addView(pointImg);

        ConstraintSet pSet = new ConstraintSet();
        pSet.clone(constraintRootLayout);
        pSet.connect(R.id.feed_item_newer_guid_point, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        pSet.connect(R.id.feed_item_newer_guid_point, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        pSet.connect(R.id.feed_item_newer_guid_point, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        pSet.connect(R.id.feed_item_newer_guid_point, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        pSet.applyTo(constraintRootLayout);
        ImageLoader.with(anim).load(R.drawable.guideview);
    }

    /**
     * Leaves guideShown unchanged, so hiding the guide does not let it be shown again.
     */
    public void hideGuide() {
        if(constraintRootLayout == null){
            return;
        }
        MeMeDraweeView anim = (MeMeDraweeView) constraintRootLayout.findViewById(R.id.newer_guide_anim);
        if(anim != null) {
            anim.setVisibility(View.GONE);
            constraintRootLayout.removeView(anim);
        }
        final ImageView pointImg = (ImageView) constraintRootLayout.findViewById(R.id.feed_item_newer_guid_point);
        if(pointImg != null){
            pointImg.setVisibility(View.GONE);
            constraintRootLayout.removeView(pointImg);
        }
        constraintRootLayout = null;
    }

    public boolean isGuideShown(){
        return guideShown;
    }

    public void resetGuide(){
        this.guideShown = false;
    }
}
