package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import chat.meme.inke.StreamingApplication;

/**
 * Pixel sizes and screen metrics as ints for layout code; the conversions are those of
 * DimensionUtils, rounded to whole pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
        throw new AssertionError("No instances.");
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(DimensionUtils.dpToPx(context, dp));
    }

    public static int dpToPxWithAppContext(float dp) {
        return dpToPx(StreamingApplication.getContext(), dp);
    }

    public static int toPx(float dp) {
        return dpToPxWithAppContext(dp);
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(DimensionUtils.pxToDp(context, px));
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        return context == null ? null : getDisplayMetrics(context);
    }

    public static int getDimenPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * The screen width (width true) or height, in pixels, as the display is held now.
     */
    public static int getScreenDimension(boolean width) {
        DisplayMetrics metrics = getDisplayMetrics(StreamingApplication.getContext());
        return width ? metrics.widthPixels : metrics.heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenDimension(false);
    }

    public static int getScreenShortSide() {
        DisplayMetrics metrics = getDisplayMetrics(StreamingApplication.getContext());
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenLongSide() {
        DisplayMetrics metrics = getDisplayMetrics(StreamingApplication.getContext());
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The gap that spreads columns of itemWidth evenly over the screen's short side: one gap
     * before each column and one after the last.
     */
    public static int getItemGap(int itemWidth, int columns) {
        return Math.max(0, (getScreenShortSide() - itemWidth * columns) / (columns + 1));
    }

    /**
     * Hides the navigation and status bars; they come back on a swipe and hide again by themselves.
     */
    public static void setImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
