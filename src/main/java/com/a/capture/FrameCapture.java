/*
 * Grabs a single decoded video frame as a Bitmap by rendering it through EGL on a dedicated
 * HandlerThread. Callers set the data source (required, or getFrameAtTime throws), optionally call
 * setSize, then init, then getFrameAtTime, and finally release. getFrameAtTime posts captureFrame
 * to the handler thread and blocks on frameLock until that thread sets frameReady, either after
 * reading the bitmap in the frame-available callback or after a failed extraction. It must not be
 * called on the handler thread itself, because the posted capture could never run while that
 * thread waits.
 */
package com.a.capture;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.a.egl.EglCore;

public class FrameCapture {

	static final String TAG = "FrameCapture";
	private HandlerThread handlerThread = null;
	private Handler handler = null;
	private EglCore eglCore = null;
	private int textureId = 10001;
	private int mWidth = 1920;
	private int mHeight = 1080;
	private String mPath = null;
	/**
	 * Guards frameReady and is the monitor the calling thread waits on while the handler thread
	 * captures.
	 */
	private Object frameLock = new Object();
	private boolean frameReady = false;
	private Bitmap mBitmap = null;

	public FrameCapture() {
		eglCore = new EglCore();
		handlerThread = new HandlerThread(TAG);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	public void setDataSource(String path) {
		mPath = path;
	}

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void init() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
				// Uses the current mWidth and mHeight, so setSize must come before init to affect
				// this buffer.
				surfaceTexture.setDefaultBufferSize(mWidth, mHeight);
				eglCore.setupSurface(surfaceTexture);
			}
		});
	}

	public void release() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				eglCore.release();
				// quit() runs after the EGL release on the same thread, so capture work posted
				// earlier finishes first.
				handlerThread.quit();
			}
		});
	}

	/**
	 * Blocks until the handler thread signals; returns null when decoding fails or the wait is
	 * interrupted.
	 */
	public Bitmap getFrameAtTime(final long timeUs) {
		if (mPath == null || mPath.isEmpty()) {
			throw new RuntimeException("Illegal State");
		}

		synchronized (frameLock) {
			// Resetting the flag before posting keeps a true value left by a previous call from
			// ending this wait early.
			frameReady = false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				captureFrame(timeUs);
			}
		});

		synchronized (frameLock) {
			try {
				// The loop re-checks the flag in case the thread wakes before the flag is set.
				while (!frameReady) {
					frameLock.wait();
				}
			} catch (final InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return null;
			}
		}

		return mBitmap;
	}

	@SuppressLint("SdCardPath")
	public void captureFrame(final long timeUs) {
		final int texId = eglCore.createTexture();
		final SurfaceTexture surfaceTexture = new SurfaceTexture(texId);
		final Surface surface = new Surface(surfaceTexture);

		final FrameExtractor extractor = new FrameExtractor(mPath, surface);
		surfaceTexture
				.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
					@Override
					public void onFrameAvailable(
							final SurfaceTexture param1SurfaceTexture) {
						Log.i(TAG, "onFrameAvailable");
						eglCore.drawFrame(surfaceTexture, texId);
						// The bitmap is stored before the flag is set under frameLock, so the
						// caller sees it once it wakes.
						mBitmap = eglCore
								.captureBitmap(mWidth, mHeight);

						synchronized (frameLock) {
							frameReady = true;
							frameLock.notify();
						}
						extractor.release();
						surfaceTexture.release();
						surface.release();
					}
				});
		
		boolean ret = extractor.extractFrame(timeUs);
		// The failure path releases everything itself and still signals; without the signal,
		// getFrameAtTime would wait forever.
		if (!ret) {
			extractor.release();
			surfaceTexture.release();
			surface.release();
			GLES20.glDeleteTextures(1, new int[] { texId }, 0);
			mBitmap = null;
			synchronized (frameLock) {
				frameReady = true;
				frameLock.notify();
			}
		}
	}

}
