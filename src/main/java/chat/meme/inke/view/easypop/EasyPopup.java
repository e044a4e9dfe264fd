/*
 * Wraps one PopupWindow whose content, size and touch flags are set through chained setters.
 * Showing first runs apply, which hands the content view to the OnViewListener the first time
 * only, then dims the anchor's root through its overlay when enabled; the dismiss listener removes
 * the dim. showAtAnchorView measures the content to turn the gravities into offsets, shows it, and
 * after its first layout moves it again if the real size differs.
 */
package chat.meme.inke.view.easypop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * Chainable wrapper of a PopupWindow: content, size, focus and outside touch, a dimmed background
 * while shown, and showing next to an anchor view by vertical and horizontal gravity.
 */
public class EasyPopup {
    /** Vertical gravities of showAtAnchorView. */
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;
    public static final int VERTICAL_ALIGN_TOP = 3;
    public static final int VERTICAL_ALIGN_BOTTOM = 4;
    /** Horizontal gravities of showAtAnchorView. */
    public static final int HORIZONTAL_CENTER = 0;
    public static final int HORIZONTAL_LEFT = 1;
    public static final int HORIZONTAL_RIGHT = 2;
    public static final int HORIZONTAL_ALIGN_LEFT = 3;
    public static final int HORIZONTAL_ALIGN_RIGHT = 4;

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private View contentView;
    private View anchorView;
    private OnViewListener onViewListener;
    private boolean dimEnabled;
    /**
     * Black at 0.7 opacity by default, used only when dimming is enabled.
     */
    private int dimColor = 0xFF000000;
    private float dimValue = 0.7f;
    private Drawable dimDrawable;
    private ViewGroup dimParent;
    /**
     * initViews runs at most once per instance, however often it is shown.
     */
    private boolean applied;

    public static EasyPopup create(Context context) {
        return new EasyPopup(context);
    }

    public EasyPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // A fully transparent background, so only the content view shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whatever its cause, removes the dim.
                clearDim();
            }
        });
    }

    public EasyPopup setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
        return this;
    }

    public EasyPopup setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public EasyPopup setWidth(int width) {
        popupWindow.setWidth(width);
        return this;
    }

    public EasyPopup setHeight(int height) {
        popupWindow.setHeight(height);
        return this;
    }

    /**
     * Focusable, and a touch outside closes the popup (true); or neither (false).
     */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        popupWindow.setFocusable(enable);
        popupWindow.setOutsideTouchable(enable);
        return this;
    }

    public EasyPopup setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
        return this;
    }

    public EasyPopup setOutsideTouchable(boolean outsideTouchable) {
        popupWindow.setOutsideTouchable(outsideTouchable);
        return this;
    }

    public EasyPopup setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    /**
     * Opacity of the dim layer, 0 to 1.
     */
    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener onViewListener) {
        this.onViewListener = onViewListener;
        return this;
    }

    /**
     * Hands the content view to the OnViewListener once. Showing applies it too if not yet done.
     */
    public EasyPopup apply() {
        if (!applied) {
            applied = true;
            if (onViewListener != null && contentView != null) {
                // The popup is passed along so the listener can dismiss it from its views.
                onViewListener.initViews(contentView, this);
            }
        }
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        // Offsets are used as given, with no gravity.
        apply();
        applyDim(anchor);
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void showAtAnchorView(int verticalGravity, int horizontalGravity) {
        // Uses the view from setAnchorView; nothing is shown if none was set.
        showAtAnchorView(anchorView, verticalGravity, horizontalGravity, 0, 0);
    }

    /**
     * Shows the popup beside the anchor: the gravities place it above, below or centred on the
     * anchor vertically, and left of, right of or centred on it horizontally (the ALIGN values line
     * up the matching edges); x and y are added on top.
     */
    public void showAtAnchorView(final View anchor, final int verticalGravity, final int horizontalGravity,
                                 final int x, final int y) {
        if (anchor == null) {
            return;
        }
        apply();
        // apply has already marked this popup applied even when there is no content.
        if (contentView == null) {
            return;
        }
        // WRAP_CONTENT measures the content at its own size; a fixed width of 300 measures it at
        // exactly 300.
        contentView.measure(measureSpec(popupWindow.getWidth()), measureSpec(popupWindow.getHeight()));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // An anchor 100x40 and content 60x30 with HORIZONTAL_CENTER and VERTICAL_ABOVE give x = 20
        // and y = -70: centred and just above the anchor.
        int offsetX = horizontalOffset(anchor, width, horizontalGravity) + x;
        int offsetY = verticalOffset(anchor, height, verticalGravity) + y;
        applyDim(anchor);
        // Offsets are from the anchor's bottom-left corner, as showAsDropDown takes them.
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so this check runs once.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int realWidth = contentView.getWidth();
                int realHeight = contentView.getHeight();
                // Moved again only while still showing and only if the real size differs; -1 keeps
                // the current width and height.
                if (isShowing() && (realWidth != width || realHeight != height)) {
                    popupWindow.update(anchor, horizontalOffset(anchor, realWidth, horizontalGravity) + x,
                            verticalOffset(anchor, realHeight, verticalGravity) + y, -1, -1);
                }
            }
        });
    }

    private static int measureSpec(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT || size == ViewGroup.LayoutParams.MATCH_PARENT) {
            // MATCH_PARENT is measured like WRAP_CONTENT, at the content's own size.
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static int verticalOffset(View anchor, int height, int gravity) {
        switch (gravity) {
            case VERTICAL_ABOVE:
                return -(anchor.getHeight() + height);
            case VERTICAL_ALIGN_TOP:
                return -anchor.getHeight();
            case VERTICAL_ALIGN_BOTTOM:
                return -height;
            case VERTICAL_CENTER:
                // An anchor of 40 and popup of 30 give -35: the popup top is 5 px below the anchor
                // top, centres lined up.
                return -(anchor.getHeight() + height) / 2;
            case VERTICAL_BELOW:
            default:
                // BELOW and unknown values put the popup top at the anchor's bottom.
                return 0;
        }
    }

    private static int horizontalOffset(View anchor, int width, int gravity) {
        switch (gravity) {
            case HORIZONTAL_LEFT:
                return -width;
            case HORIZONTAL_RIGHT:
                return anchor.getWidth();
            case HORIZONTAL_ALIGN_RIGHT:
                return anchor.getWidth() - width;
            case HORIZONTAL_CENTER:
                return (anchor.getWidth() - width) / 2;
            case HORIZONTAL_ALIGN_LEFT:
            default:
                // ALIGN_LEFT and unknown values line up the left edges.
                return 0;
        }
    }

    private void applyDim(View anchor) {
        // A dim drawable already present means the dim is on, so showing again never stacks
        // layers.
        if (!dimEnabled || anchor == null || dimDrawable != null) {
            return;
        }
        View root = anchor.getRootView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        dimParent = (ViewGroup) root;
        dimDrawable = new ColorDrawable(dimColor);
        // The bounds are the root size at show time; they are not updated if the root later
        // resizes.
        dimDrawable.setBounds(0, 0, dimParent.getWidth(), dimParent.getHeight());
        // Clamped to 0 to 1 and truncated: 0.7 gives alpha 178.
        dimDrawable.setAlpha((int) (255 * Math.max(0f, Math.min(1f, dimValue))));
        ViewGroupOverlay overlay = dimParent.getOverlay();
        overlay.add(dimDrawable);
    }

    private void clearDim() {
        if (dimParent != null && dimDrawable != null) {
            dimParent.getOverlay().remove(dimDrawable);
        }
        // Cleared even when nothing was added, so the next show can dim again.
        dimParent = null;
        dimDrawable = null;
    }

    public Context getContext() {
        return context;
    }
}
