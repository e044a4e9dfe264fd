/*
 * Mirrors a list of remote text labels onto a TextStickerContainer as non-draggable label views.
 * updateLabels sorts the list by index and posts the view work to the Handler's thread. There,
 * labels are added, moved, re-texted or removed, and tracked in a map keyed by label index.
 * Positions come from ratios scaled by the screen sides and are clamped to keep each label on
 * screen. Until setContainer is called, updates are ignored.
 */
package chat.meme.inke.beauty.sticker;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.rtm.LabelItem;
import chat.meme.inke.utils.ScreenUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelStickerPresenter {

    /**
     * One view per label index; later updates use this map to find the view to move or remove.
     */
    private Map<Integer, View> labelViews = new HashMap<>();
    private TextStickerContainer container;
    /**
     * A Handler built without a Looper uses the constructing thread's looper, so every posted view
     * change runs on that thread.
     */
    private Handler mainHandler = new Handler();

    public void setContainer(TextStickerContainer container) {
        this.container = container;
    }

    public void updateLabels(final List<LabelItem> labels) {
        if (labels == null || container == null) {
            return;
        }

        if (labels.isEmpty()) {
            // An empty list clears every tracked label and hides the container.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    labelViews.clear();
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            });

            return;
        }

        // Sorts the caller's own list in place by ascending index before it is used on the handler
        // thread.
        Collections.sort(labels, new Comparator() {
            @Override
            public int compare(Object labelA, Object labelB) {
                return compareLabels((LabelItem) labelA, (LabelItem) labelB);
            }

            public int compareLabels(LabelItem a, LabelItem b) {
                return a.index - b.index;
            }
        });

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
               if (rebuildLabels(labels)) {
                   return;
               }

               for (LabelItem item : labels) {
                   placeLabel(item);
               }
            }
        });
    }

    /**
     * Returns true once it has redrawn everything itself. With fewer labels than tracked views
     * (say 2 labels and 3 views), it empties the container and places every label again. Otherwise
     * the caller updates the existing views one by one.
     */
    private boolean rebuildLabels(List<LabelItem> labels) {
        if (labels.size() >= labelViews.size()) {
            return false;
        }

        container.removeAllViews();
        labelViews.clear();

        for (LabelItem item : labels) {
            placeLabel(item);
        }

        return true;
    }

    private void placeLabel(LabelItem item) {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

        if (item.deleted) {
            // A deleted label's view is dropped from both the map and the container, and nothing
            // else is done for it.
            container.removeView(labelViews.remove(item.index));
            return;
        }

        if (!labelViews.containsKey(item.index)) {
            // The container keeps its newest label in getLabelView, so reading it right after
            // adding maps this index to the view just created.
            container.addNonDraggableLabel(getStickerResId(item.id), item.index);
            labelViews.put(item.index, container.getLabelView());
        }

        final float x = item.xRatio * ScreenUtils.getScreenShortSide();
        final float y = item.yRatio * ScreenUtils.getScreenLongSide();

        // When both ratios are zero, the label is left where the container's layout placed it and
        // its text is not set here.
        if (x == 0 && y == 0) {
            return;
        }

        float[] position = clampPosition(x, y);
        final View labelView = findLabelView(item.index);

        if (labelView == null) {
            return;
        }

        labelView.animate().x(position[0]).y(position[1]).setDuration(getAnimDuration()).start();
        TextView textView = (TextView) labelView.findViewById(R.id.label);
        textView.setText(item.labelText);
    }

    /**
     * Clamps the point to the screen, sizing the label by the container's newest label view. It
     * falls back to 130 by 81 dp while that view is unmeasured. Example: short side 1080, width
     * 300 and x 900 give 900 + 300 > 1080, so x becomes 780; a negative x becomes 0.
     */
    private float[] clampPosition(float x, float y) {
        View labelView = container.getLabelView();
        if (labelView == null) {
            return new float[2];
        }

        float [] position = new float[2];
        int labelW;
        if (labelView.getWidth() == 0) {
            labelW = ScreenUtils.dpToPxWithAppContext(130.0F);
        } else {
            labelW = labelView.getWidth();
        }

        if (labelW + x > ScreenUtils.getScreenShortSide()) {
            position[0] = ScreenUtils.getScreenShortSide() - labelW;
        } else if (x < 0) {
            position[0] = 0;
        } else {
            position[0] = x;
        }

        int labelH;
        if (labelView.getHeight() == 0) {
            labelH = ScreenUtils.dpToPxWithAppContext(81.0F);
        } else {
            labelH = labelView.getHeight();
        }
        if (labelH + y > ScreenUtils.getScreenLongSide()) {
            position[1] = ScreenUtils.getScreenLongSide() - labelH;
        } else if (y < 0) {
            position[1] = 0;
        } else {
            position[1] = y;
        }

        return position;
    }

    private View findLabelView(int index) {
        return labelViews.get(index);
    }

    /**
     * Maps the two known sticker ids to their backgrounds; any other id yields 0.
     */
    private int getStickerResId(long label) {
        if (label == StickerConstant.STICKER_ID_FIRST) {
            return StickerConstant.STICKER_DRAWABLES[0];
        } else if (label == StickerConstant.STICKER_ID_SECOND) {
            return StickerConstant.STICKER_DRAWABLES[1];
        }

        return 0;
    }

    /**
     * Unlike an empty update, this leaves the container's visibility unchanged and runs
     * immediately rather than through the handler.
     */
    public void clearLabels() {
        if (container == null) return;
        labelViews.clear();
        container.removeAllViews();
    }

    private long getAnimDuration() {
        return 300;
    }
}
