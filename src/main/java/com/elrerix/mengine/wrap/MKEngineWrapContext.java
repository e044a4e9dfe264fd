/*
 * Sets up EGL10 for the render thread and draws a set of named surfaces. createSelfContext
 * initializes the default display. It picks an RGBA8888 config with 8-bit depth and no stencil. It
 * then creates an OpenGL ES 2 context, shared with the context passed in earlier if there is one.
 * Window or pbuffer surfaces are stored by name. renderscene calls the listener's engineUpdate
 * once, then makes each surface current, asks the listener to draw that scene and swaps its
 * buffers. destroyContext unbinds, destroys every surface and the context, and terminates the
 * display.
 */
package com.elrerix.mengine.wrap;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 渲染环境管理类
 */
public class MKEngineWrapContext {
	
	
	private EGL10 egl10 = null;
	private EGLDisplay eglDisplay = null;
	private EGLConfig eglConfig = null;
	private EGLContext eglContext = null;
	
	private EGLContext shareEGLContext = null;
	/**
	 * True only when this object created eglContext, which limits destroyGLContext to destroying
	 * contexts it owns.
	 */
	private boolean createSelf = false;
	
	/**
	 * Scene name to surface; being a HashMap, the order in which scenes are drawn is not defined.
	 */
	private Map<String, EGLSurface> scenemap = new HashMap<>();
	
	private MKEngineListener mkEngineListener = null;
	
	public MKEngineWrapContext () {
		super();
	}
	
	public void setShareEGLContext(EGLContext inputContext){
		this.shareEGLContext = inputContext;
	}
	
	public void setMkEngineListener (MKEngineListener listener) {
		this.mkEngineListener = listener;
	}
	
	/**
	 * Unbinds first so no surface or context is current while being destroyed; egl10 is only set
	 * by createSelfContext, so this must come after it.
	 */
	void destroyContext() {
		egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		destroyGLScene();
		destroyGLContext();
		egl10.eglTerminate(eglDisplay);
		
		mkEngineListener = null;
		
		shareEGLContext = null;
		eglDisplay = null;
		eglConfig = null;
		egl10 = null;
	}
	
	/**
	 * 创建自己渲染环境
	 */
	void createSelfContext() {
		
		createSelf = true;
		int version = Build.VERSION.SDK_INT;
		egl10 = (EGL10) EGLContext.getEGL();

		eglDisplay = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int[]version2 = new int[2];
		egl10.eglInitialize(eglDisplay, version2);
		
		// Attribute and value pairs ended by EGL_NONE: 8 bits for each colour channel and for
		// depth, no stencil.
		int[] configAttributes =
				{
						EGL10.EGL_RENDERABLE_TYPE, 4,
						EGL10.EGL_RED_SIZE, 8,
						EGL10.EGL_GREEN_SIZE, 8,
						EGL10.EGL_BLUE_SIZE, 8,
						EGL10.EGL_ALPHA_SIZE, 8,
						EGL10.EGL_DEPTH_SIZE, 8,
						EGL10.EGL_STENCIL_SIZE, 0,
						EGL10.EGL_NONE
				};
		int[] chosenConfigCount = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		
		// Only the first matching config is requested; if the call fails or finds none, eglConfig
		// stays null and the check below throws.
		if (egl10.eglChooseConfig(eglDisplay, configAttributes, configs, 1, chosenConfigCount)) {
			if (chosenConfigCount[0] > 0) {
				 eglConfig = configs[0];
			}
		}
		
		if (eglConfig == null) {
			throw new RuntimeException("eglConfig not initialized");
		}
		 
		// EGL10 has no constant for the client version attribute, so EGL14's is used to ask for an
		// ES 2 context.
		int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
		 
		// Sharing makes objects created in the passed-in context usable in this one.
		eglContext = egl10.eglCreateContext(eglDisplay, eglConfig, shareEGLContext == null ? EGL10.EGL_NO_CONTEXT : shareEGLContext, contextAttribs);
		int[] param = new int[1];
		egl10.eglQueryContext(eglDisplay, eglContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, param);
		
	}
	
	/**
	 * 创建渲染窗口
	 * @param scenename 渲染窗口命名
	 * @param surfaceTexture 窗口纹理
	 */
	public void createGLScene(String scenename, SurfaceTexture surfaceTexture) {
		
		// A new surface is left current on the calling thread; on failure the EGL error is read
		// and cleared, and no scene is stored.
		EGLSurface egl10Surface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);
		 
		if (egl10Surface != null && egl10Surface != EGL10.EGL_NO_SURFACE) {
			egl10.eglMakeCurrent(eglDisplay, egl10Surface, egl10Surface, eglContext);
			scenemap.put(scenename, egl10Surface);
		} else {
			egl10.eglGetError();
		}
	}

	/**
	 * 创建离屏渲染窗口
	 * @param scenename 渲染窗口命名
	 * @param width 渲染窗口宽度
	 * @param height 渲染窗口高度
	 */
	public void createGLSceneOff(String scenename, int width, int height) {
		
		int[] pbuffer_params = 
			{
				EGL10.EGL_WIDTH, width,
				EGL10.EGL_HEIGHT, height,
				EGL10.EGL_NONE
			};
		
		EGLSurface egl10Surface = egl10.eglCreatePbufferSurface(eglDisplay, eglConfig, pbuffer_params);
		
		// Same failure handling as for window surfaces: read the error and store nothing.
		if (egl10Surface == null || egl10Surface == EGL10.EGL_NO_SURFACE) {
			egl10.eglGetError();
			return;
		}
		egl10.eglMakeCurrent(eglDisplay, egl10Surface, egl10Surface, eglContext);
		scenemap.put(scenename, egl10Surface);
	}
	
	private void destroyGLScene() {
		for(String _scenename : scenemap.keySet()) {
			EGLSurface egl10Surface = scenemap.get(_scenename);
			if(egl10Surface != null) {
				egl10.eglDestroySurface(eglDisplay, egl10Surface);
			}
		}
		scenemap.clear();
	}
	
	/**
	 * 销毁渲染窗口
	 * @param scenename 指定销毁渲染窗口
	 */
	public void destroyGLScene(String scenename) {
		
		// Unbinds whatever is current, even if the name is unknown, so no surface is current until
		// the next activeScene.
		egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		if(scenemap.containsKey(scenename)) {
			EGLSurface egl10Surface = scenemap.remove(scenename);
			if(egl10Surface != null) {
				egl10.eglDestroySurface(eglDisplay, egl10Surface);
			}
		}
		
	}
	
	private void destroyGLContext() {
		// A context not created here is only dropped, not destroyed.
		if(createSelf) {
			createSelf = false;
			egl10.eglDestroyContext(eglDisplay, eglContext);
		}
		eglContext = null;
	}
	
	/**
	 * Returns true whenever the name is registered, even if eglMakeCurrent fails, so renderscene
	 * still draws and swaps that scene.
	 */
	private boolean activeScene(String scenename) {
		EGLSurface egl10Surface = scenemap.get(scenename);
		if(egl10Surface != null) {
			if (!egl10.eglMakeCurrent(eglDisplay, egl10Surface, egl10Surface, eglContext)) {
				egl10.eglGetError();
			}
			return true;
		}
		return false;
	}
	
	private void swapScene(String scenename) {
		EGLSurface egl10Surface = scenemap.get(scenename);
		if(egl10Surface != null) {
			egl10.eglSwapBuffers(eglDisplay, egl10Surface);
		}
	}
	
	
	/**
	 * Does nothing after destroyContext, which nulls the listener; engineUpdate still runs once
	 * per frame when no scene exists.
	 */
	void renderscene() {
		if(mkEngineListener == null) {
			return;
		}
		mkEngineListener.engineUpdate();
		
		for(String scenename : scenemap.keySet()) {
			if(activeScene(scenename)) {
				mkEngineListener.directRender(scenename);
				swapScene(scenename);
			}
		}
		
	}
}
