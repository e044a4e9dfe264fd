// Stand-in for Instacapture 1.x (com.tarek360.instacapture), which no registry serves:
// captures the given views of an activity (each drawn where it sits in the window; a TextureView
// through its current frame), stamps an overlay image on it and hands the bitmap to the listener.
// With no views given it captures the activity's windows.
package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;

import com.tarek360.instacapture.exception.IllegalScreenSizeException;
import com.tarek360.instacapture.listener.ScreenCaptureListener;
import com.tarek360.instacapture.screenshot.FieldHelper;
import com.tarek360.instacapture.screenshot.RootViewInfo;
import com.tarek360.instacapture.utility.Logger;

import java.lang.ref.WeakReference;

public class InstaCapture {
    private WeakReference<Activity> mActivity;
    private ScreenCaptureListener mListener;

    public InstaCapture(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public InstaCapture setScreenCapturingListener(ScreenCaptureListener listener) {
        mListener = listener;
        return this;
    }

    public void capture(final int overlayResId, final View... views) {
        final Activity activity = mActivity == null ? null : mActivity.get();
        if (activity == null) {
            if (mListener != null) {
                mListener.onCaptureFailed(new IllegalStateException("Is your activity running?"));
            }
            return;
        }
        if (mListener != null) {
            mListener.onCaptureStarted();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = takeScreenshot(activity, overlayResId, views);
                    if (mListener != null) {
                        mListener.onCaptureComplete(bitmap);
                    }
                } catch (Throwable e) {
                    Logger.d("capture failed: " + e);
                    if (mListener != null) {
                        mListener.onCaptureFailed(e);
                    }
                }
            }
        });
    }

    private static Bitmap takeScreenshot(Activity activity, int overlayResId, View[] views) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() == 0 || decorView.getHeight() == 0) {
            throw new IllegalScreenSizeException();
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] origin = new int[2];
        decorView.getLocationOnScreen(origin);
        if (views == null || views.length == 0) {
            for (RootViewInfo root : FieldHelper.getRootViews(activity)) {
                drawAt(canvas, root.getView(), origin);
            }
        } else {
            for (View view : views) {
                if (view != null && view.isShown()) {
                    drawAt(canvas, view, origin);
                }
            }
        }
        if (overlayResId != 0) {
            Bitmap overlay = BitmapFactory.decodeResource(activity.getResources(), overlayResId);
            if (overlay != null) {
                canvas.drawBitmap(overlay, 50f, bitmap.getHeight() / 2f, null);
            }
        }
        return bitmap;
    }

    private static void drawAt(Canvas canvas, View view, int[] origin) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        canvas.save();
        canvas.translate(location[0] - origin[0], location[1] - origin[1]);
        if (view instanceof TextureView) {
            Bitmap frame = ((TextureView) view).getBitmap();
            if (frame != null) {
                canvas.drawBitmap(frame, 0, 0, null);
            }
        } else {
            view.draw(canvas);
        }
        canvas.restore();
    }

    public void clear() {
        mListener = null;
        if (mActivity != null) {
            mActivity.clear();
            mActivity = null;
        }
    }
}
