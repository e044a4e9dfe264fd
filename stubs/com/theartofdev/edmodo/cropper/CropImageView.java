// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry serves:
// shows an image with a crop window over it. The window is moved by dragging inside it and resized
// by dragging near a corner (keeping the aspect ratio when one is fixed); the outside is dimmed.
// getCroppedImage cuts the window's part out of the image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    public enum Guidelines {
        OFF, ON
    }

    public enum ScaleType {
        FIT_CENTER, CENTER_INSIDE
    }

    public enum RequestSizeOptions {
        NONE, RESIZE_INSIDE
    }

    private Bitmap mBitmap;
    private Guidelines mGuidelines = Guidelines.OFF;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private int mAspectX;
    private int mAspectY;
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchRadius;
    private final float mMinSize;
    private int mDragCorner = -1; // 0..3 = corners LT, RT, RB, LB; 4 = move
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinSize = 42 * density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mCropRect.setEmpty();
        requestLayout();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        mCropRect.setEmpty();
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectX = aspectRatioX;
        mAspectY = aspectRatioY;
        mCropRect.setEmpty();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCropRect.setEmpty();
    }

    private void layoutImage() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        if (mScaleType == ScaleType.CENTER_INSIDE) {
            scale = Math.min(scale, 1f);
        }
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The first window: the largest of the aspect ratio inside 90% of the image, centred.
        float cw = w * 0.9f;
        float ch = h * 0.9f;
        if (mAspectX > 0 && mAspectY > 0) {
            float ratio = (float) mAspectX / mAspectY;
            if (cw / ch > ratio) {
                cw = ch * ratio;
            } else {
                ch = cw / ratio;
            }
        }
        mCropRect.set(mImageRect.centerX() - cw / 2, mImageRect.centerY() - ch / 2,
                mImageRect.centerX() + cw / 2, mImageRect.centerY() + ch / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        if (mCropRect.isEmpty()) {
            layoutImage();
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mPaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mPaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xAAFFFFFF);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        if (mGuidelines == Guidelines.ON) {
            for (int i = 1; i <= 2; i++) {
                float x = mCropRect.left + mCropRect.width() * i / 3;
                float y = mCropRect.top + mCropRect.height() * i / 3;
                canvas.drawLine(x, mCropRect.top, x, mCropRect.bottom, mPaint);
                canvas.drawLine(mCropRect.left, y, mCropRect.right, y, mPaint);
            }
        }
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(mCropRect, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragCorner = hitCorner(x, y);
                if (mDragCorner < 0 && mCropRect.contains(x, y)) {
                    mDragCorner = 4;
                }
                mLastX = x;
                mLastY = y;
                return mDragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mDragCorner == 4) {
                    float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(x - mLastX, mImageRect.right - mCropRect.right));
                    float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(y - mLastY, mImageRect.bottom - mCropRect.bottom));
                    mCropRect.offset(dx, dy);
                } else if (mDragCorner >= 0) {
                    resizeTo(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragCorner = -1;
                return true;
            default:
                return false;
        }
    }

    private int hitCorner(float x, float y) {
        float[][] corners = {{mCropRect.left, mCropRect.top}, {mCropRect.right, mCropRect.top},
                {mCropRect.right, mCropRect.bottom}, {mCropRect.left, mCropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mTouchRadius) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays put. */
    private void resizeTo(float x, float y) {
        float anchorX = mDragCorner == 0 || mDragCorner == 3 ? mCropRect.right : mCropRect.left;
        float anchorY = mDragCorner == 0 || mDragCorner == 1 ? mCropRect.bottom : mCropRect.top;
        boolean left = mDragCorner == 0 || mDragCorner == 3;
        boolean top = mDragCorner == 0 || mDragCorner == 1;
        float maxW = left ? anchorX - mImageRect.left : mImageRect.right - anchorX;
        float maxH = top ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
        float w = Math.max(mMinSize, Math.min(Math.abs(x - anchorX), maxW));
        float h = Math.max(mMinSize, Math.min(Math.abs(y - anchorY), maxH));
        if (mAspectX > 0 && mAspectY > 0) {
            float ratio = (float) mAspectX / mAspectY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        mCropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }

    /**
     * The part of the image under the crop window; with RESIZE_INSIDE it is scaled down (aspect kept)
     * to fit inside reqWidth x reqHeight.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight, RequestSizeOptions options) {
        if (mBitmap == null) {
            return null;
        }
        if (mCropRect.isEmpty()) {
            layoutImage();
        }
        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = clamp((int) ((mCropRect.left - mImageRect.left) * scale), 0, mBitmap.getWidth() - 1);
        int top = clamp((int) ((mCropRect.top - mImageRect.top) * scale), 0, mBitmap.getHeight() - 1);
        int width = clamp(Math.round(mCropRect.width() * scale), 1, mBitmap.getWidth() - left);
        int height = clamp(Math.round(mCropRect.height() * scale), 1, mBitmap.getHeight() - top);
        Matrix matrix = null;
        if (options == RequestSizeOptions.RESIZE_INSIDE && reqWidth > 0 && reqHeight > 0
                && (width > reqWidth || height > reqHeight)) {
            float s = Math.min((float) reqWidth / width, (float) reqHeight / height);
            matrix = new Matrix();
            matrix.setScale(s, s);
        }
        return Bitmap.createBitmap(mBitmap, left, top, width, height, matrix, true);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
