// Stand-in for apng-view (com.github.sahasbhop.apngview), which no registry serves:
// an animated PNG drawable. It reads the APNG chunks of the file (acTL, fcTL, IDAT/fdAT), rebuilds
// each frame as a plain PNG for android's BitmapFactory, and composes the frames with their dispose
// and blend operations. It plays numPlays times (0 = without end) and then calls stop(). A PNG
// without animation plays as one frame.
package com.github.sahasbhop.apngview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class ApngDrawable extends Drawable implements Animatable, Runnable {

    public interface OnErrorListener {
        void onError();
    }

    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mClearPaint = new Paint();
    private final Uri mUri;
    private Bitmap mFirstFrame;
    private Bitmap mCanvasBitmap;
    private Bitmap mPreviousBitmap;
    private Canvas mCanvas;

    private byte[] mData;
    private byte[] mIhdr;
    private final List<byte[]> mSharedChunks = new ArrayList<>();
    private final List<Frame> mFrames = new ArrayList<>();
    private int mWidth;
    private int mHeight;
    private int mNumPlays = -1;
    private int mFileNumPlays;

    private boolean mRunning;
    private int mFrameIndex = -1;
    private int mPlayCount;
    private OnErrorListener mErrorListener;
    private boolean mLoaded;

    private static class Frame {
        int width;
        int height;
        int x;
        int y;
        int delayMs;
        int dispose;
        int blend;
        final List<int[]> data = new ArrayList<>(); // {offset, length, isFdAT}
    }

    public ApngDrawable(Context context, Bitmap bitmap, Uri uri) {
        mFirstFrame = bitmap;
        mUri = uri;
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (bitmap != null) {
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
        }
    }

    public static ApngDrawable getFromView(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof ApngDrawable) {
                return (ApngDrawable) drawable;
            }
        }
        return null;
    }

    public void setNumPlays(int numPlays) {
        mNumPlays = numPlays;
    }

    public int getNumPlays() {
        return mNumPlays >= 0 ? mNumPlays : mFileNumPlays;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    // ---------------------------------------------------------------- reading the file

    private boolean load() {
        if (mLoaded) {
            return !mFrames.isEmpty();
        }
        mLoaded = true;
        try {
            mData = readFile(new File(mUri.getPath()));
            parse();
        } catch (IOException | RuntimeException e) {
            mFrames.clear();
        }
        if (mFrames.isEmpty()) {
            if (mErrorListener != null) {
                mErrorListener.onError();
            }
            return false;
        }
        mCanvasBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mCanvasBitmap);
        return true;
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 1024));
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private void parse() throws IOException {
        byte[] d = mData;
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (d[i] != SIGNATURE[i]) {
                throw new IOException("not a PNG");
            }
        }
        int pos = 8;
        boolean animated = false;
        boolean seenData = false;
        Frame current = null;
        Frame defaultImage = new Frame();
        while (pos + 8 <= d.length) {
            int length = readInt(d, pos);
            String type = new String(d, pos + 4, 4, "ISO-8859-1");
            int body = pos + 8;
            switch (type) {
                case "IHDR":
                    mIhdr = new byte[length];
                    System.arraycopy(d, body, mIhdr, 0, length);
                    mWidth = readInt(d, body);
                    mHeight = readInt(d, body + 4);
                    break;
                case "acTL":
                    animated = true;
                    mFileNumPlays = readInt(d, body + 4);
                    break;
                case "fcTL":
                    current = new Frame();
                    current.width = readInt(d, body + 4);
                    current.height = readInt(d, body + 8);
                    current.x = readInt(d, body + 12);
                    current.y = readInt(d, body + 16);
                    int num = readShort(d, body + 20);
                    int den = readShort(d, body + 22);
                    current.delayMs = num * 1000 / (den == 0 ? 100 : den);
                    current.dispose = d[body + 24];
                    current.blend = d[body + 25];
                    mFrames.add(current);
                    break;
                case "IDAT":
                    seenData = true;
                    (current != null ? current : defaultImage).data.add(new int[]{body, length, 0});
                    break;
                case "fdAT":
                    if (current != null) {
                        current.data.add(new int[]{body + 4, length - 4, 1});
                    }
                    break;
                case "IEND":
                    pos = d.length;
                    continue;
                default:
                    // PLTE, tRNS, gAMA and the like go into every rebuilt frame.
                    if (!seenData && current == null) {
                        byte[] chunk = new byte[length + 12];
                        System.arraycopy(d, pos, chunk, 0, length + 12);
                        mSharedChunks.add(chunk);
                    }
                    break;
            }
            pos = body + length + 4;
        }
        if (!animated || mFrames.isEmpty()) {
            mFrames.clear();
            defaultImage.width = mWidth;
            defaultImage.height = mHeight;
            defaultImage.delayMs = 100;
            mFrames.add(defaultImage);
        }
    }

    private Bitmap decodeFrame(Frame frame) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SIGNATURE);
        byte[] ihdr = mIhdr.clone();
        writeInt(ihdr, 0, frame.width);
        writeInt(ihdr, 4, frame.height);
        writeChunk(out, "IHDR", ihdr, 0, ihdr.length);
        for (byte[] chunk : mSharedChunks) {
            out.write(chunk);
        }
        for (int[] part : frame.data) {
            writeChunk(out, "IDAT", mData, part[0], part[1]);
        }
        writeChunk(out, "IEND", new byte[0], 0, 0);
        byte[] png = out.toByteArray();
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] src, int offset, int length)
            throws IOException {
        byte[] header = new byte[8];
        writeInt(header, 0, length);
        byte[] typeBytes = type.getBytes("ISO-8859-1");
        System.arraycopy(typeBytes, 0, header, 4, 4);
        out.write(header);
        out.write(src, offset, length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(src, offset, length);
        byte[] crcBytes = new byte[4];
        writeInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes);
    }

    private static int readInt(byte[] d, int pos) {
        return ((d[pos] & 0xff) << 24) | ((d[pos + 1] & 0xff) << 16) | ((d[pos + 2] & 0xff) << 8) | (d[pos + 3] & 0xff);
    }

    private static int readShort(byte[] d, int pos) {
        return ((d[pos] & 0xff) << 8) | (d[pos + 1] & 0xff);
    }

    private static void writeInt(byte[] d, int pos, int value) {
        d[pos] = (byte) (value >>> 24);
        d[pos + 1] = (byte) (value >>> 16);
        d[pos + 2] = (byte) (value >>> 8);
        d[pos + 3] = (byte) value;
    }

    // ---------------------------------------------------------------- playing

    /** Composes frame index onto the canvas bitmap, after disposing of the frame before it. */
    private void renderFrame(int index) {
        Frame frame = mFrames.get(index);
        if (index == 0) {
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        } else {
            Frame previous = mFrames.get(index - 1);
            if (previous.dispose == 1) {
                mCanvas.drawRect(previous.x, previous.y, previous.x + previous.width, previous.y + previous.height, mClearPaint);
            } else if (previous.dispose == 2 && mPreviousBitmap != null) {
                mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                mCanvas.drawBitmap(mPreviousBitmap, 0, 0, null);
            }
        }
        if (frame.dispose == 2) {
            if (mPreviousBitmap == null) {
                mPreviousBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            }
            new Canvas(mPreviousBitmap).drawBitmap(mCanvasBitmap, 0, 0, null);
        }
        Bitmap bitmap;
        try {
            bitmap = decodeFrame(frame);
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return;
        }
        if (frame.blend == 0) {
            mCanvas.drawRect(frame.x, frame.y, frame.x + frame.width, frame.y + frame.height, mClearPaint);
        }
        mCanvas.drawBitmap(bitmap, frame.x, frame.y, null);
        bitmap.recycle();
    }

    @Override
    public void start() {
        if (mRunning || !load()) {
            return;
        }
        mRunning = true;
        mPlayCount = 0;
        mFrameIndex = -1;
        run();
    }

    @Override
    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        int next = mFrameIndex + 1;
        if (next >= mFrames.size()) {
            mPlayCount++;
            int plays = getNumPlays();
            if (plays > 0 && mPlayCount >= plays) {
                stop();
                return;
            }
            next = 0;
        }
        mFrameIndex = next;
        renderFrame(next);
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(mFrames.get(next).delayMs, 10));
    }

    // ---------------------------------------------------------------- drawing

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        Bitmap bitmap = mFrameIndex >= 0 && mCanvasBitmap != null ? mCanvasBitmap : mFirstFrame;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawBitmap(bitmap, null, new RectF(bounds), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth > 0 ? mWidth : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight > 0 ? mHeight : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
