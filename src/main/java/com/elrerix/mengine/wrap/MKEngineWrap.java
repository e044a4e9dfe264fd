/*
 * Runs one dedicated render thread and hands it the EGL context wrapper made in init, so init must
 * come before start. start() spawns the thread, which first calls the listener's
 * thread_startEngine and builds its own context. Each pass of its loop then runs at most one
 * queued command and renders. In automatic mode it renders every pass and sleeps 10 ms; in manual
 * mode it renders only after updateRenderThread was called. destroy() raises the stop flag and
 * waits for the thread, which clears the queue, notifies the listener and releases the context.
 */
package com.elrerix.mengine.wrap;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

/**
 * 渲染环境
 */
public class MKEngineWrap {


	/**
	 * Commands from other threads wait here, guarded by locking the list itself; the render thread
	 * takes them in FIFO order, one per loop pass.
	 */
	private final List<Runnable> queueRunnable = new ArrayList<>();

	private MKEngineWrapContext mGLContext = null;

	private MKEngineListener engineListener = null;

	/**
	 * The render thread holds this lock around every renderscene call, so other code that holds it
	 * delays the next frame until it lets go.
	 */
	final public Object mRenderThreadLock = new Object();


	private MaThread mThread = null;

	/**
	 * 当前运行模式
	 */
	private int mCurrentRunningMode = ENGINE_AUTOMATIC_MODE;

	/**
	 * 自动模式。当前引擎以自动模式运行，自动循环接收和渲染数据
	 */
	public static final int ENGINE_AUTOMATIC_MODE = 0;


	/**
	 * 手动模式。引擎需手动通知更新_renderscene
	 */
	public static final int ENGINE_MANUAL_MODE = 1;


	public MKEngineWrap() {
		super();
		mCurrentRunningMode = ENGINE_AUTOMATIC_MODE;
	}

	public MKEngineWrap(int mode) {
		super();
		mCurrentRunningMode = mode;
	}

	public MKEngineWrapContext getWrapContext() {
		return mGLContext;
	}

	/**
	 * Only the first call builds the context wrapper; later calls change only the listener stored
	 * here, while the wrapper keeps the first shared context and listener.
	 */
	public void init(EGLContext inputContext, MKEngineListener engineListener) {
		this.engineListener = engineListener;
		if (mGLContext == null) {
			mGLContext = new MKEngineWrapContext();
			mGLContext.setShareEGLContext(inputContext);
			mGLContext.setMkEngineListener(engineListener);
		}
	}

	/**
	 * 停止引擎线程
	 */
	public void destroy() {
		// The loop checks the stop flag only at the top of a pass, so the current frame and its
		// sleep finish first; the join is skipped on the render thread itself, where a thread
		// would wait on itself forever.
		if (mThread != null) {
			mThread.stopThread();
			if (mThread != Thread.currentThread()) {
				try {
					mThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			mThread = null;
		}
	}


	/**
	 * 启动引擎线程
	 */
	public void start() {
		// Each call creates and starts a fresh thread.
		mThread = new MaThread();
		mThread.start();
	}

	/**
	 * 加入引擎命令到线程
	 * @param runnable 在引擎线程中执行的命令
	 */
	public void pushCommand(Runnable runnable) {
        // Commands pushed before start or after destroy are dropped.
        if (mThread != null && !mThread.isStop) {
			synchronized (queueRunnable) {
                queueRunnable.add(runnable);
            }
		}
	}


	/**
	 * Pending frame requests; only emptiness matters, so three updateRenderThread calls between
	 * passes still yield a single frame.
	 */
	private final List<Integer> renderLock = new ArrayList<>();

	private void clearCommand() {
		synchronized (queueRunnable) {
			queueRunnable.clear();
		}
	}

	/**
	 * Runs on the render thread after the loop, notifying the listener before the EGL context is
	 * torn down.
	 */
	private void _destroy() {
		clearCommand();
		engineListener.thread_stopEngine();

		if (mGLContext != null) {
			mGLContext.destroyContext();
			mGLContext = null;
		}
		engineListener = null;
	}

	/**
	 * With no listener set, the EGL context is not created either.
	 */
	private void _start() {
		if(engineListener == null) {
			return;
		}
		engineListener.thread_startEngine();
		mGLContext.createSelfContext();
	}

	/**
	 * The requests are cleared before drawing, so a request made during the frame triggers another
	 * frame; with none pending it sleeps 10 ms instead of spinning.
	 */
	private void _manualMode() {
		if (renderLock.size() > 0) {
			synchronized (renderLock) {
				renderLock.clear();
			}
			synchronized (mRenderThreadLock) {
				mGLContext.renderscene();
			}
		} else {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void _automaticMode() {
		synchronized (mRenderThreadLock) {
			mGLContext.renderscene();
		}
		
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

	public void updateRenderThread() {
		synchronized (renderLock) {
			renderLock.add(0);
		}
	}

	/**
	 * 引擎线程
	 */
	private class MaThread extends Thread {
		/**
		 * Volatile, so the write from destroy's thread is seen by the loop.
		 */
		volatile boolean isStop = false;

		MaThread() {
			isStop = false;
		}

		void stopThread() {
			isStop = true;
		}

		@Override
		public void run() {

			_start();
			while (isStop == false) {
				if (!queueRunnable.isEmpty()) {
					Runnable runnable = null;

					synchronized (queueRunnable) {
						runnable = queueRunnable.remove(0);
					}

					runnable.run();
				}

				if (mCurrentRunningMode == ENGINE_MANUAL_MODE) {
					_manualMode();
				} else {
					_automaticMode();
				}

			}
			_destroy();
		}
	}
}
