/*
 * Opens an Android camera by facing, negotiates preview format, size and default parameters, and
 * passes each preview frame to a GL renderer or a surface drawer, an optional face-effect renderer
 * and a video sender. init stores sizes and the drawing target, then private_init opens the camera
 * and installs the preview callback, and only on success does initGL or initSurface build the
 * target; its onReady callback attaches the preview texture and sets image rotation, and start
 * begins preview. The preview callback reads state that reopening changes, such as vsize,
 * mPreviewFormat, cameraFacing, mCameraInfo and rotate_change. Pinch zoom, tap focus and metering,
 * torch toggling and facing switches work on the same open camera.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.media.MediaCodecInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import chat.meme.videosdk.video.FaceEffectManager;
import chat.meme.videosdk.video.FaceUnityRenderer;

import com.quavatro.glrender.GLRenderer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Implements the event listener interface itself, but its own onVideoEvent only logs; events it
 * raises go to mEventListener.
 */
public class MediaCamera implements VideoEvent.EventListener {

	/**
	 * Full span of the camera focus-area coordinate space; halved it gives the ±1000 range that
	 * Camera.Area rectangles use.
	 */
	private static final int CAMERA_WIDTH = 2000;
	private static final int CAMERA_HEIGHT = 2000;

	private final String TAG = "MediaCamera";
	/**
	 * Static cache of probed preview sizes shared by all instances: slots 0 and 1 hold width and
	 * height for facing index 0, slots 2 and 3 for index 1; a zero width means not probed yet.
	 */
	private static int[] previewWH = {0, 0, 0, 0};
	/**
	 * Static, so the format picked by choose_preview_format applies to every instance; it also
	 * decides whether drawers are built for YV12 and which buffer update the frame callback uses.
	 */
	public static int mPreviewFormat = ImageFormat.NV21;

	public Camera camera = null;
	private VideoSender mVideoSender = null;
	private int preview_width;
	private int preview_height;
	/**
	 * Fallback threshold for size choice: a preview size qualifies when its height is at least
	 * pic_width and its width at least pic_height, so the preview is compared turned sideways.
	 */
	private int pic_width = 368;
	private int pic_height = 640;

	/**
	 * Size actually set on the camera; the frame callback uses it as the frame dimensions, and
	 * later opens reuse it while isSetParameters stays true.
	 */
	private Camera.Size vsize = null;
	private byte[] mV3data;
	private byte[] mAnimModel;

	private int cameraFacing = 0;
	/**
	 * True once parameters were negotiated for the open camera; release and closeCameraForSwitch
	 * clear it.
	 */
	private boolean isSetParameters = false;

	private Context mContext = null;
	private GLSurfaceView mGLSurfaceView;
	private Surface mGLSurface;
	private SurfaceCameraDrawer sfDrawer;
	private GLRenderer mRenderer;
	
	private boolean mIsEnableEffect = false;
	private long mPreviewStartTime;
	private int mPreviewCount = 0;
	/**
	 * SDK level from which encoder color-format queries in choose_preview_format are made and the
	 * chosen format is pushed to H264Encoder.
	 */
	private static final int MEDIA_ENCODER_MIN_VER = 18;// Build.VERSION_CODES.JELLY_BEAN_MR2
	
	/**
	 * Both lists are compared with Build.MODEL by exact string match in the constructor; a match
	 * sets useFixRot or frontRotRevert for the rotation choice.
	 */
	private String[] fixRotaionDeviceList = {"GT-P5210"};
	private String[] frontRotaionRevertList = {"Nexus 6", "Nexus 6P"};
	boolean useFixRot = false;
	public boolean frontRotRevert = false;

	private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
	/**
	 * Static flag set when a renderer or drawer is retargeted; the next preview frame reapplies
	 * rotation and clears it.
	 */
	public static boolean rotate_change = false;

	private VideoEvent.EventListener mEventListener = null;

	///////////////////FaceUnity
	private FaceEffectManager faceEffectManager;
	private FaceUnityRenderer faceUnity;

	/**
	 * Facing requested in the last init; switchFacingAndReopen flips cameraFacing instead and
	 * passes it back through init.
	 */
	private int camera_position;

	private boolean initEngine;

	private int frameId;

	/**
	 * These pending flags and item ids are written by the FaceEffectManager listener and consumed,
	 * then reset, by the preview callback.
	 */
	private boolean hasNewMagic;

	private boolean hasNewEffect;

	private boolean hasBeautyItem;
	private int newMagic;

	private int newEffect;

	private int newBeautyItem;
	private boolean useFaceUnity = true;
	private boolean isMirror;
	/**
	 * When true the next preview frame installs the face-effect listener and starts loading base
	 * data; set again whenever a new face renderer is created.
	 */
	boolean m_bIsFirstFrame = true;

	/**
	 * Render size is copied into this shader from the screen size passed to init.
	 */
	public CameraShader mCameraShader = new CameraShader(false);

	/**
	 * Only the device model is checked here; the camera itself is opened later by init.
	 */
	public MediaCamera(Context context) {
		mContext = context;
		String model = Build.MODEL;
		// 需要固定旋转角度的机型
		for (String device : fixRotaionDeviceList) {
			if (device.equals(model)) {
				useFixRot = true;
			}
		}
		// 前置摄像头旋转方向需要反转的机型
		for (String device : frontRotaionRevertList) {
			if (device.equals(model)) {
				frontRotRevert = true;
			}
		}
	}

	/**
	 * Opens the first camera whose facing equals index just to read its preview sizes, caches the
	 * chosen size in previewWH and releases it. Sizes are sorted by ascending width, then an exact
	 * match of the AdaptFeature preferred size wins; otherwise the first size with height ≥ 368
	 * and width ≥ 640, otherwise the widest. Example: sizes 320x240, 640x480, 1280x720 with
	 * 960x540 preferred: 640x480 is the first to pass both tests.
	 */
	private void getPreWHFromCamera(int index) {
		Camera camera = null;
		// Camera.getNumberOfCameras and CameraInfo need API level 9; below it camera stays null
		// and nothing is cached.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == index) {
					try {
						camera = Camera.open(i);
						break;
					} catch (Exception e) {
						Log.e("ljc", "open lcamera is error");
						camera = null;
					}
				}
			}
		}

		if (camera == null) {
			Log.e("ljc", "open lcamera is null");
			return;
		}
		Camera.Parameters cparm = null;
		try {
			cparm = camera.getParameters();
		} catch (Exception e) {
		}
		List<Camera.Size> cs = cparm.getSupportedPreviewSizes();
		// Ascending width order makes the first passing size the narrowest one and the last entry
		// the widest.
		Collections.sort(cs, new SizeWidthComparator());

		int standardSizePos = -1;
		int mPreview_width = AdaptFeature.getInstance().mPreview_width;
		int mPreview_height = AdaptFeature.getInstance().mPreview_height;

		Camera.Size sz = null;

		// find the standard width and height in the list of cs
		for (int j = 0; j < cs.size(); j++) {
			Camera.Size csize = cs.get(j);
			if (csize.height == mPreview_height && csize.width == mPreview_width) {
				standardSizePos = j;
				break;
			}
		}
		Log.e("ljc", "get wh standardSizePos: " + standardSizePos);

		// if not find the mPreview_width and mPreview_height, find the chosen
		// standard height

		if (-1 == standardSizePos) {
			int i = 0;
			for (; i < cs.size(); i++) {
				Camera.Size csize = cs.get(i);

				if (csize.height >= pic_width && csize.width >= pic_height) // 宽高均>=图片大小的最小的尺寸
				{
					standardSizePos = i;
					break;
				}
			}
			// return the min width and height
			if (-1 != standardSizePos)
				sz = cs.get(standardSizePos);
			else // 如果没有不小于图片大小的size，选取列表中的最大size
				sz = cs.get(cs.size() - 1);
		} else
			sz = cs.get(standardSizePos);

		if (sz != null)
			Log.e("ljc", "pre get w: " + sz.width + " h:" + sz.height);

		// Index 0 writes slots 0 and 1, index 1 writes slots 2 and 3.
		previewWH[index * 2] = sz.width;
		previewWH[index * 2 + 1] = sz.height;

		// The camera was opened only to read parameters, so it is released before returning.
		if (camera != null) {
			camera.release();
		}
	}

	/**
	 * Index must be 0 or 1, the two facing constants; anything else returns null. The first call
	 * per index probes the camera; if the probe cannot open it the slot stays zero, the result is
	 * {0, 0} and the next call probes again.
	 */
	public int[] getPreviewWidthAndHeight(int index) {
		if (index < 0 || index > 1)
			return null;

		if (previewWH[index * 2] == 0) {
			getPreWHFromCamera(index);
		}

		return new int[] { previewWH[2 * index], previewWH[2 * index + 1] };
	}

	public void setEventListener(VideoEvent.EventListener listener) {
		mEventListener = listener;
	}
	
	public void setFrontMirror(boolean isMirror) {
		this.isMirror = isMirror;
	}

	/**
	 * Resets the frame counters so the frame-rate check in the preview callback starts a new
	 * 200-frame window for the new sender.
	 */
	public void setVideoSender(VideoSender sender) {
		mPreviewCount = 0;
		mPreviewStartTime = 0;
		mVideoSender = sender;
		if (mVideoSender == null) {
			if (null != mEncoderSurface) {
				mEncoderSurface = null;
			}
		}
	}

	public int getCamera_info_degree() {
		return mCameraInfo.orientation;
	}

	public int getPic_width() {
		return pic_width;
	}

	public int getPic_height() {
		return pic_height;
	}

	public int getPreview_width() {
		return preview_width;
	}

	public int getPreview_height() {
		return preview_height;
	}

	public int getCameraPreviewFormat() {
		// Needs an open camera; it reads the live parameters rather than mPreviewFormat.
		return camera.getParameters().getPreviewFormat();
	}

	/**
	 * Returns private_init's result, 0 on success or -1. The view argument is cast to
	 * GLSurfaceView, and when both a view and a surface are given the GL path is used. The drawing
	 * target is built only when the camera opened.
	 */
	public int init(int preview_width, int preview_height, int camera_position, SurfaceView sv, Surface surface, int width, int height) {
		Log.e("MediaCamera", "init, , position:" + camera_position);
		this.preview_width = preview_width;
		this.preview_height = preview_height;
		this.camera_position = camera_position;
		this.screenWidth = width;
		this.screenHeight = height;
		mCameraShader.renderWidth = this.screenWidth;
		mCameraShader.renderHeight = this.screenHeight;

		Log.e("ljc", "cam" + " preview_width:" + this.preview_width + " preview_height:" + this.preview_height + " screenWidth:" + screenWidth + " screenHeight:" + screenHeight);

		// A different view drops the old renderer so initGL builds and attaches a new one; the
		// same view keeps the renderer and only updates its preview size.
		if (mGLSurfaceView != sv) {
			mGLSurfaceView = null;
			mRenderer = null;
		}

		// The surface drawer itself is kept, so initSurface retargets it with setNewSurface
		// instead of creating another.
		if (mGLSurface != surface) {
			mGLSurface = null;
		}

		mGLSurfaceView = (GLSurfaceView) sv;
		mGLSurface = surface;

		// The face renderer is created once and kept until finalRelease; m_bIsFirstFrame makes the
		// next frame start loading its data.
		if (useFaceUnity && null == faceUnity) {
			faceUnity = new FaceUnityRenderer(mContext);
			faceEffectManager = FaceEffectManager.getInstance(mContext);
			faceEffectManager.loadPreferences();
			m_bIsFirstFrame = true;
		}

		int init_rst = private_init(this.preview_width, this.preview_height, this.camera_position);
		Log.e("ljc", "init_rst:" + init_rst + " camera_position:" + this.camera_position);
		if (init_rst == 0) {
			if (mGLSurfaceView != null) {
				initGL();
			} else if (mGLSurface != null) {
				initSurface();
			}
		}

		return init_rst;
	}

	/**
	 * The drawer is told to expect YV12 when the preview format is not NV21. The first call
	 * creates it, and onReady attaches the camera texture and sets rotation; later calls retarget
	 * it and raise rotate_change so the next frame reapplies rotation.
	 */
	private void initSurface() {
		boolean yuv420p = false;
		if (mPreviewFormat == ImageFormat.NV21) {
			yuv420p = false;
		} else {
			yuv420p = true;
		}
		Log.e("ljc", "ljc " + " initSurface");
		if (null == sfDrawer) {
			sfDrawer = new SurfaceCameraDrawer();
			sfDrawer.setDrawerListener(new SurfaceCameraDrawer.DrawerListener() {
				@Override
				public void onReady(SurfaceTexture texture) {
					setCameraPreviewTexture();
					// Rotation rule shared with initGL and the frame callback, so keep the three
					// in step: listed models get fixed 90 for back and 270 for front; front camera
					// with frontRotRevert or effects enabled gets the negated sensor orientation,
					// for example 270 gives -270; everything else gets the sensor orientation.
					if (useFixRot) {
						if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							sfDrawer.adjustImageRotation(90);
						} else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							sfDrawer.adjustImageRotation(270);
						}
					} else if (frontRotRevert && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						sfDrawer.adjustImageRotation(-mCameraInfo.orientation);
					} else if (mIsEnableEffect && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						sfDrawer.adjustImageRotation(-mCameraInfo.orientation);
					} else {
						sfDrawer.adjustImageRotation(mCameraInfo.orientation);
					}
				}
			});
			sfDrawer.init(mGLSurface, yuv420p, preview_width, preview_height);
		} else {
			sfDrawer.setNewSurface(mGLSurface, yuv420p, preview_width, preview_height);
			rotate_change = true;
			setCameraPreviewTexture();
		}
	}

	/**
	 * The first call builds a renderer for the view and configures it for OpenGL ES 2 with 8-bit
	 * RGBA and a 16-bit depth buffer, rendering continuously. Later calls only push the new
	 * preview size, raise rotate_change and reattach the preview texture to the existing renderer.
	 */
	private void initGL() {
		Log.i("MediaCamera", "initGL: " + mContext);
		if (null == mContext) {
			Log.e("MediaCamera", "LYN---- activity is null");
			return;
		}

		if (null == mRenderer) {
			boolean yuv420p = false;
			if (mPreviewFormat == ImageFormat.NV21) {
				yuv420p = false;
			} else {
				yuv420p = true;
			}

			Context mainActivity = mContext;
			if (mainActivity == null) {
				Log.e("MediaCamera", "activiy is null.");
				return;
			}
			mRenderer = new GLRenderer(mainActivity, yuv420p);
			mRenderer.setRenderListener(new GLRenderer.RenderListener() {
				@Override
				public void onReady(SurfaceTexture texture) {
					setCameraPreviewTexture();
					try {

						if (useFixRot) {
							if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
								mRenderer.adjustImageRotation(90);
							} else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								mRenderer.adjustImageRotation(270);
							}
						} else if (frontRotRevert && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							mRenderer.adjustImageRotation(-mCameraInfo.orientation);
						} else if (mIsEnableEffect && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							mRenderer.adjustImageRotation(-mCameraInfo.orientation);
						} else {
							mRenderer.adjustImageRotation(mCameraInfo.orientation);
						}

					} catch (Exception e) {
						Log.e("MediaCamera", "mRenderer.adjustImageRotation error");
					}

				}

			});

			// GLSurfaceView accepts the client version and config chooser only before setRenderer,
			// so these calls must stay above it.
			mGLSurfaceView.setEGLContextClientVersion(2);
			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
			mRenderer.initCvFaceEngine(mainActivity);
			mRenderer.setPreviewSize(preview_width, preview_height);
			Log.e("MediaCamera", "initGL  setRenderer");
			mGLSurfaceView.setRenderer(mRenderer);
			mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		} else {
			Log.e("MediaCamera", "initGL  render == null");
			mRenderer.setPreviewSize(preview_width, preview_height);
			rotate_change = true;
			setCameraPreviewTexture();
		}
	}

	/**
	 * Called from each failure path in private_init, so the view still gets a renderer; its
	 * onReady is empty, so no camera texture is attached.
	 */
	private void initGL_notuse() {
		if (null == mContext || null == mGLSurfaceView) {
			Log.e("MediaCamera", "LYN---- activity is null");
			return;
		}

		if (null == mRenderer) {
			boolean yuv420p = false;
			if (mPreviewFormat == ImageFormat.NV21) {
				yuv420p = false;
			} else {
				yuv420p = true;
			}

			Context mainActivity = mContext;
			if (mainActivity == null) {
				Log.e("MediaCamera", "activiy is null.");
				return;
			}
			mRenderer = new GLRenderer(mainActivity, yuv420p);

			mRenderer.setRenderListener(new GLRenderer.RenderListener() {
				@Override
				public void onReady(SurfaceTexture texture) {
				}

			});
			mGLSurfaceView.setEGLContextClientVersion(2);
			mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
			mRenderer.initCvFaceEngine(mainActivity);
			mRenderer.setPreviewSize(preview_width, preview_height);
			Log.e("MediaCamera", "initGL_notuse set render");
			mGLSurfaceView.setRenderer(mRenderer);
			mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		} else {
			Log.e("MediaCamera", "initGL_notuse  render == null");
			mRenderer.setPreviewSize(preview_width, preview_height);
			rotate_change = true;
		}
	}

	/**
	 * Does nothing without an open camera. When both a renderer and a drawer exist, the drawer's
	 * texture is set last and is the one the camera keeps; exceptions are printed and swallowed.
	 */
	@SuppressLint("NewApi")
	public void setCameraPreviewTexture() {
		try {
			if (null == camera) {
				return;
			}

			Log.e("ljc", "ljc " + " sfDrawer:" + sfDrawer);
			if (null != mRenderer) {
				camera.setPreviewTexture(mRenderer.getTexture());

			}

			if (null != sfDrawer) {
				camera.setPreviewTexture(sfDrawer.getTexture());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an exact width and height match with preview_width and preview_height, which
	 * choose_preview_size has already set to a supported size; the last matching entry is kept.
	 * With no match it releases the camera and returns null.
	 */
	public Camera.Size setCameraPreviewSize(Camera.Parameters camParams) {
		if (camParams == null) {
			return null;
		}
		Camera.Size chosenSize = null;
		List<Camera.Size> sizes = camParams.getSupportedPreviewSizes();
		for (int i = 0; i < sizes.size(); i++) {
			Camera.Size size = sizes.get(i);

			Log.e("MediaCamera", String.format("camera supported preview size %dx%d", size.width, size.height));
			if (size.height == preview_height && size.width == preview_width) {
				chosenSize = size;
			}
		}
		if (chosenSize == null) {
			Log.e("MediaCamera", String.format("find supported preview size %dx%d failed", preview_width, preview_height));
			release();
		} else {
			camParams.setPreviewSize(chosenSize.width, chosenSize.height);
			Log.e("MediaCamera", String.format("set the preview size in %dx%d", chosenSize.width, chosenSize.height));
		}
		return chosenSize;
	}
	

	/**
	 * Same selection as getPreWHFromCamera, but against the requested preview size, and it writes
	 * the choice into preview_width and preview_height. Example: 1280x720 requested and absent,
	 * sizes 640x480 and 1920x1080: 640x480 is chosen. Always returns 0.
	 */
	public int choose_preview_size(Camera.Parameters cparm) {
		List<Camera.Size> cs = cparm.getSupportedPreviewSizes();
		Collections.sort(cs, new SizeWidthComparator());

		int standardSizePos = -1;
		Camera.Size sz = null;

		//find the standard width and height in the list of cs
		for (int j = 0; j < cs.size(); j++) {
			Camera.Size csize = cs.get(j);
			if (csize.height == preview_height && csize.width == preview_width) {
				standardSizePos = j;
				break;
			}
		}
		Log.i("MediaCamera", "standardSizePos: " + standardSizePos);

		// if not find the mPreview_width and mPreview_height, find the chosen
		// standard height

		if (-1 == standardSizePos) {
			int i = 0;
			for (; i < cs.size(); i++) {
				Camera.Size csize = cs.get(i);
				if (csize.height >= pic_width && csize.width >= pic_height) {
					standardSizePos = i;
					break;
				}
			}
			// return the min width and height
			if (-1 != standardSizePos)
				sz = cs.get(standardSizePos);
			else
				sz = cs.get(cs.size() - 1);
		} else
			sz = cs.get(standardSizePos);

		if (sz != null)
			Log.i("MediaCamera", "chosenSize.width: " + sz.width + " chosenSize.height: " + sz.height);

		preview_width = sz.width;
		preview_height = sz.height;
		return 0;
	}
	
	/**
	 * Continuous video focus is preferred over continuous picture; if neither is listed the driver
	 * default stays.
	 */
	public void setCameraFocusMode(Camera.Parameters cparm) {
		if (cparm.getSupportedFocusModes() != null) {
			if (cparm.getSupportedFocusModes().contains("continuous-video")) {
				cparm.setFocusMode("continuous-video");
			} else if (cparm.getSupportedFocusModes().contains("continuous-picture")) {
				cparm.setFocusMode("continuous-picture");
			}
		}
	}

	public void setCameraSceneMode(Camera.Parameters cparm) {
		if (cparm.getSupportedSceneModes() != null) {
			if (cparm.getSupportedSceneModes().contains("auto")) {
				cparm.setSceneMode("auto");
			}
		}
	}

	public void setCameraFlashMode(Camera.Parameters cparm) {
		if (cparm.getSupportedFlashModes() != null) {
			if (cparm.getSupportedFlashModes().contains("off")) {
				cparm.setFlashMode("off");
			}
		}
	}

	public void setCameraWhiteBalance(Camera.Parameters cparm) {
		if (cparm.getSupportedWhiteBalance() != null) {
			if (cparm.getSupportedWhiteBalance().contains("auto")) {
				cparm.setWhiteBalance("auto");
			}
		}
	}

	/**
	 * Compares by unboxing each Integer, so values match by number rather than by identity.
	 */
	private static boolean supportColorFormat(List<Integer> colorList, int colorFormat) {
		for (Integer iter : colorList) {
			if (iter == colorFormat) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Chooses NV21 or YV12 for the preview and a matching encoder color format. NV21 is used when
	 * the camera offers it and the model is not special; on SDK 18 and later, if the encoder lacks
	 * semi-planar input, YV12 is taken when available and the encoder stays planar, otherwise the
	 * encoder gets semi-planar. With only YV12, hardware encoding is turned off when the encoder
	 * lacks planar input. If neither fits and the model is not special, mPreviewFormat keeps its
	 * previous value.
	 */
	@SuppressLint("NewApi")
	void choose_preview_format(List<Integer> camera_formats)//选择相机支持yuv格式中，编码支持最好的
	{
		// True when the SDK is at least 18, despite the name; below that H264Encoder is never
		// queried or updated.
		boolean lowVer = Build.VERSION.SDK_INT >= MEDIA_ENCODER_MIN_VER ? true : false;
		boolean is_special_model = false;
		if (lowVer) {
			is_special_model = H264Encoder.isSpecialModel();// is_special_model=true表示有问题的model
		}
		int encoder_color_format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		if (supportColorFormat(camera_formats, ImageFormat.NV21) && !is_special_model)//如果模块可以转NV21，且不是特殊机型
		{
			mPreviewFormat = ImageFormat.NV21;
			Log.e("MediaCamera", "LYN--------NV21");
			if (lowVer && !H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
				if (supportColorFormat(camera_formats, ImageFormat.YV12)) {
					mPreviewFormat = ImageFormat.YV12;
					Log.e("MediaCamera", "LYN---1-----YV12");
				}
			} else {
				encoder_color_format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
			}

		} else if (supportColorFormat(camera_formats, ImageFormat.YV12)) {
			mPreviewFormat = ImageFormat.YV12;
			Log.e("MediaCamera", "LYN----2----YV12");
			if (lowVer) {
				if (!H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
					AdaptFeature.getInstance().mHardware_encoder_enable = false;//关闭硬编
					encoder_color_format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
				}

			} else {
				encoder_color_format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
			}
		} else {
			if (is_special_model) {
				AdaptFeature.getInstance().mHardware_encoder_enable = false;
				mPreviewFormat = ImageFormat.NV21;
				Log.e("MediaCamera", "LYN--------NV21");
			}
			encoder_color_format = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		}
		Log.e("MediaCamera", "LYN------preview_format =" + mPreviewFormat + "encoder_format:" + encoder_color_format);
		if (lowVer) {
			H264Encoder.setColorFormat(encoder_color_format);
		}
	}

	/**
	 * Releases any open camera first, which also clears isSetParameters, then opens the first
	 * camera with the wanted facing, negotiates parameters, sets display orientation and installs
	 * the frame callback. Each failure raises event 14, builds the fallback renderer and returns
	 * -1.
	 */
	private int private_init(int preview_width, int preview_height, int position) {
		Log.e("MediaCamera", "private_init");
		if (camera != null) {
			release();
		}

		cameraFacing = position;

		int cur_camera_port = 0;

		if (android.os.Build.VERSION.SDK_INT >= 9) {
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				// An exception while opening stops the search at once; another camera with the
				// same facing is not tried.
				if (cameraInfo.facing == cameraFacing) {
					try {
						camera = Camera.open(i);
						cur_camera_port = i;
						break;
					} catch (Exception e) {
						Log.e("ljc", "camera open err 1");
						if (mEventListener != null) {
							mEventListener.onVideoEvent(14);
						}
						initGL_notuse();
						camera = null;
						return -1;
					}
				}
			}
		}

		if (camera == null) {
			if (mEventListener != null) {
				mEventListener.onVideoEvent(14);
			}
			initGL_notuse();
			Log.e("ljc", "camera open err 2");
			return -1;
		}

		// Refreshes the shared sensor info used by the rotation rules and getCamera_info_degree.
		Camera.getCameraInfo(cur_camera_port, mCameraInfo);

		Camera.Parameters cparams = null;

		// Format and size are negotiated only on the first open. Later opens reuse vsize and
		// mPreviewFormat until release() clears the flag. closeCameraForSwitch clears it as well, so a
		// switch through switchFacingAndReopen negotiates again for the new camera.
		if (!isSetParameters) {
			try {
				cparams = camera.getParameters();
				setCameraFlashMode(cparams); // 闪光
				setCameraWhiteBalance(cparams); // 白平衡
				setCameraSceneMode(cparams); // 场景
				setCameraFocusMode(cparams); // 对焦
				// Format is picked before size, and choose_preview_size rewrites preview_width and
				// preview_height so setCameraPreviewSize below finds an exact match.
				choose_preview_format(cparams.getSupportedPreviewFormats());//模组是否支持转NV21,模组是否支持YV12
				cparams.setPreviewFormat(mPreviewFormat);//NV21/YV12
				choose_preview_size(cparams);
			} catch (Exception e) { // 设置camera失败
				Log.e("ljc", "camera set parameters error");
				initGL_notuse();
				if (mEventListener != null) {
					mEventListener.onVideoEvent(14);
				}
				release();
				return -1;
			}

			// On failure setCameraPreviewSize has already released the camera, so this path leaves
			// camera null.
			Camera.Size chosenSize = setCameraPreviewSize(cparams);
			// 选择相机数据展示的分辨率
			if (null == chosenSize) {
				initGL_notuse();
				if (mEventListener != null) {
					mEventListener.onVideoEvent(14);
				}
				return -1;
			}

			vsize = chosenSize;

			try {
				camera.setParameters(cparams);
			} catch (Exception e) {
				Log.e("MediaCamera", "camera.setParameters failed.");
				e.printStackTrace();
				// Reported like the other setup failures. isSetParameters stays false, so the
				// next init negotiates again.
				initGL_notuse();
				if (mEventListener != null) {
					mEventListener.onVideoEvent(14);
				}
				release();
				return -1;
			}
			isSetParameters = true;
		} else {
			// Reuse path: stored vsize and mPreviewFormat are applied without asking the camera
			// again; the read of parameters is outside the try.
			cparams = camera.getParameters();
			setCameraFlashMode(cparams); // 闪光
			setCameraWhiteBalance(cparams); // 白平衡
			setCameraSceneMode(cparams); // 场景
			setCameraFocusMode(cparams); // 对焦

			cparams.setPreviewSize(vsize.width, vsize.height);
			cparams.setPreviewFormat(mPreviewFormat);

			try {
				camera.setParameters(cparams);
			} catch (Exception e) {
				Log.e("MediaCamera", "camera.setParameters failed.");
				e.printStackTrace();
				initGL_notuse();
				if (mEventListener != null) {
					mEventListener.onVideoEvent(14);
				}
				release();
				return -1;

			}
		}

		// Orientation comes only from sensor info; the screen rotation is not read.
		if (mContext != null) {
			setCameraDisplayOrientation(mCameraInfo);
		}

		// Clears any pending autofocus before frames start flowing.
		camera.cancelAutoFocus();
		// Runs once per preview frame: the face-effect stage first, then drawing, then rate
		// statistics and hand-off to the sender.
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera camera) {
				
				if (useFaceUnity) {
					if (m_bIsFirstFrame) {
						frameId = 0;
						// The listener only stores data and raises flags; each later frame polls
						// them, so engine setup and item changes are applied on the frame thread.
						faceEffectManager.setListener(new FaceEffectManager.FaceEffectListener() {
							@Override
							public void onBaseDataLoaded(byte[] v3Data, byte[] animModel) {
								mV3data = v3Data;
								mAnimModel = animModel;
								initEngine = true;
							}

							@Override
							public void onBeautyItemLoaded(int item) {
								newBeautyItem = item;
								hasBeautyItem = true;
							}

							@Override
							public void onNewMagicItemLoaded(int item) {
								newMagic = item;
								hasNewMagic = true;
							}

							@Override
							public void onNewEffectItemLoaded(int item) {
								newEffect = item;
								hasNewEffect = true;
							}
						});
						faceEffectManager.loadBaseData();
						m_bIsFirstFrame = false;
					}

					// Staged setup: base data lets the engine be set up and the beauty item be
					// requested, then the beauty item lets stickers and magic be requested; the
					// base buffers are dropped after setup.
					if (!faceUnity.isInitialized()) {
						if (initEngine) {
							faceUnity.setup(true,mV3data);
							faceEffectManager.loadBeautyItem();
							mV3data = null;
							mAnimModel = null;
							initEngine = false;
						}
						if (hasBeautyItem) {
							faceUnity.setBeautyItem(newBeautyItem);
							faceEffectManager.loadSticker();
							faceEffectManager.loadMagic();
							hasBeautyItem = false;
						}
					}

					// Pending sticker and magic items are applied once each, then the frame is
					// passed to renderToImage before it is wrapped, so any change it makes to data
					// is what the drawer and sender get.
					if (faceUnity.isInitialized()) {
						faceUnity.setMirrorEnabled(isMirror);
						if (hasNewEffect) {
							faceUnity.setStickerItem(newEffect,0);
							newEffect = 0;
							hasNewEffect = false;
						}
						if (hasNewMagic) {
							faceUnity.setMagicItem(newMagic, mCameraInfo.orientation,mCameraInfo.facing);
							newMagic = 0;
							hasNewMagic = false;
						}
						faceEffectManager.applyParams(faceUnity.getBeautyItem());

						faceUnity.renderToImage(mPreviewFormat, data, MediaCamera.this.preview_width, MediaCamera.this.preview_height, frameId++, cameraFacing);
					}

				}else{
					// With effects off this counter is reset on every frame.
					mInitDropFrameCount = 0;
				}
				
				ByteBuffer buf = null;

				try {
					buf = ByteBuffer.wrap(data);
				} catch (Exception e) {
					return;
				}

				// Without a drawer or a ready renderer preview the frame is dropped here, before
				// the sender also.
				if (null == sfDrawer && (null == mRenderer || mRenderer.getPreview() == null)) {
					return;
				}

				// Rotation is reapplied after a retarget or when a new camera object delivers
				// frames, which happens after a reopen; curCamera records the last camera seen.
				if (rotate_change || curCamera != camera) {
					if (null != mRenderer) {
						try {
							if (useFixRot) {
								if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
									mRenderer.adjustImageRotation(90);
								} else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
									mRenderer.adjustImageRotation(270);
								}
							} else if (frontRotRevert && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								mRenderer.adjustImageRotation(-mCameraInfo.orientation);
							} else if (mIsEnableEffect && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								mRenderer.adjustImageRotation(-mCameraInfo.orientation);
							} else {
								mRenderer.adjustImageRotation(mCameraInfo.orientation);
							}
						} catch (Exception e) {
							return;
						}
					} else if (null != sfDrawer) {
						if (useFixRot) {
							if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
								sfDrawer.adjustImageRotation(90);
							} else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								sfDrawer.adjustImageRotation(270);
							}
						} else if (frontRotRevert && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							sfDrawer.adjustImageRotation(-mCameraInfo.orientation);
						} else if (mIsEnableEffect && cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							sfDrawer.adjustImageRotation(-mCameraInfo.orientation);
						} else {
							sfDrawer.adjustImageRotation(mCameraInfo.orientation);
						}
					}
					rotate_change = false;
				}
				curCamera = camera;
				
				// vsize, not the requested size, gives the buffer dimensions; the renderer takes
				// priority over the drawer.
				if (mPreviewFormat == ImageFormat.NV21) {
					if (null != mRenderer) {
						mRenderer.getPreview().updateNV21Buffer(buf, vsize.width, vsize.height);
					} else if (null != sfDrawer) {
						sfDrawer.updateNV21Buffer(buf, vsize.width, vsize.height);
					}
				} else {
					if (null != mRenderer) {
						mRenderer.getPreview().updateYV12Buffer(buf, vsize.width, vsize.height);
					} else if (null != sfDrawer) {
						sfDrawer.updateYV12Buffer(buf, vsize.width, vsize.height);
					}
				}
				// Every 200 frames the elapsed time is compared with 10 s: 200 frames in 8 s (25
				// fps) raises event 12, while 200 frames at 20 fps take 10 s and raise 13. The
				// sender gets every frame that reaches this point.
				if (mVideoSender != null) {
					if (mPreviewCount == 0) {
						mPreviewStartTime = System.currentTimeMillis();
					} else if (mPreviewCount % 200 == 0) {
						long cost = System.currentTimeMillis() - mPreviewStartTime;
						mPreviewStartTime = System.currentTimeMillis();
						if (mEventListener != null) {
							if (cost < 10 * 1000) {
								mEventListener.onVideoEvent(12);
							} else {
								mEventListener.onVideoEvent(13);
							}
						}
					}
					mPreviewCount++;
					mVideoSender.previewFrame(data);

				}
			}
		});

		return 0;
	}
	
	private int screenHeight;
	private int screenWidth;

	private Camera curCamera = null;

	private int mInitDropFrameCount;

	/**
	 * Front cameras use 360 minus the sensor angle, so a 270 sensor gives 90; back cameras use the
	 * angle unchanged. Exceptions from the camera are ignored.
	 */
	public void setCameraDisplayOrientation(Camera.CameraInfo info) {
		int degrees = 0;

		degrees = info.orientation;

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			degrees = (360 - degrees);
		}
		try {
			camera.setDisplayOrientation(degrees);
		} catch (Exception e) {

		}
	}

	private EGLSurface mEncoderSurface = null;

	public void activeEGLContext() {
	}

	public EGLContext getEGLContext() {
		return null;
	}

	/**
	 * Changes only the sign of front-camera rotation the next time rotation is applied.
	 */
	public void EnableEffect(boolean enable) {
		mIsEnableEffect = enable;
	}

	/**
	 * Clears isSetParameters with the camera so the next private_init negotiates again; drawers,
	 * renderer and face engine are left alone.
	 */
	public int release() {
		if (null != camera) {
			camera.release();
			camera = null;
			isSetParameters = false;
		}
		return 0;
	}

	/**
	 * Stops the drawer but keeps the object, so a later initSurface retargets it instead of
	 * building one.
	 */
	public void releaseSurfaceDraw() {
		if (null != sfDrawer) {
			sfDrawer.stop();
		}
	}

	public void destroySurfaceView() {
		mGLSurfaceView = null;
	}

	/**
	 * Frees the face renderer and the surface drawer; the camera is not touched, and the next init
	 * creates a new face renderer and reloads preferences.
	 */
	public void finalRelease() {
		Log.d("ljc","ljc  finalRelease call");
		if(faceUnity!=null){
			faceUnity.release();
			faceUnity = null;
		}
		faceEffectManager = null;

		if (null != sfDrawer) {
			sfDrawer.stop();
			sfDrawer = null;
		}
	}

	/**
	 * Returns -1 when no camera is open, 0 after starting preview.
	 */
	public int start() {
		if (null == camera) {
			Log.w("MediaCamera", "start-- camera is null");
			return -1;
		}
		camera.startPreview();
		return 0;
	}

	public int stop() {
		Log.e("MediaCamera", "stop start");
		if (null == camera) {
			Log.e("MediaCamera", "stop-- camera is null");
			return -1;
		}

		// The callback is removed before stopping so no frame reaches the drawers or sender during
		// teardown; the camera stays open.
		camera.setPreviewCallback(null);

		camera.stopPreview();

		mInitDropFrameCount = 0;

		if (null != sfDrawer) {
			sfDrawer.clearOldFrames();
		}

		Log.e("MediaCamera", "stop end");
		return 0;
	}

	/**
	 * Switches to torch when not already in torch and torch is supported, otherwise to off when
	 * supported. Example: off goes to torch, torch goes to off.
	 */
	public void toggleCameraFlashLight() {
		if (null == camera) {
			return;
		}
		Camera.Parameters param = camera.getParameters();
		if (null == param) {
			return;
		}
		List<String> flashModes = param.getSupportedFlashModes();
		if (null == flashModes) {
			return;
		}

		String flashMode = param.getFlashMode();

		if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) &&

		flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(param);
		} else if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)

		&& flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
			param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(param);
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Unlike release, stops preview and drops the callback before releasing.
	 */
	public void closeCameraForSwitch() {
		stop();

		if (null != camera) {
			camera.release();
		}

		camera = null;
		isSetParameters = false;
	}

	/**
	 * Flips facing and calls init with the stored sizes and targets, so the size chosen for the
	 * old camera is the preferred size for the new one. If init fails camera is null and the
	 * resulting exception from startPreview is caught and logged.
	 */
	public void switchFacingAndReopen() {
		if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		init(preview_width, preview_height, cameraFacing, mGLSurfaceView, mGLSurface, screenWidth, screenHeight);
		try {
			camera.startPreview();
		} catch (Exception e) {
			Log.e("MediaCamera", "camera startPreview error");
		}
	}
	
	private boolean supportZoom() {
		try {
			// False when no camera is open or parameters cannot be read.
			return camera != null && camera.getParameters().isZoomSupported();
		} catch (Exception e) {
		}
		return false;
	}
	
	private int getMaxZoom() {
		if (camera != null) {
			try {
				return camera.getParameters().getMaxZoom();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 1 is returned when no camera is open or the read fails.
		return 1;
	}
	
	private int getCurZoom() {
		if (camera != null) {
			try {
				return camera.getParameters().getZoom();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}
	
	private void setCurZoom(int zoom) {
		if (camera != null) {
			try {
				Parameters params = camera.getParameters();
				params.setZoom(zoom);
				camera.setParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	public void handleFocusMetering(int viewWidth, int viewHeight, int x, int y) {
		// Uses the camera currently open; it must not be null.
		handleFocusMetering(camera, viewWidth, viewHeight, x, y);
	}

	/********************************************  zoom  *************************************************/
	private float mScale = 1.f;            // 摄像头实际缩放比例
	/**
	 * View size recorded by initZoom; the touch listener uses it to map taps to camera
	 * coordinates.
	 */
	private int mViewWidth;
	private int mViewHeight;
	private float mMaxScale = 1.f;         // 摄像头实际缩放最大倍数
	private float mMinScale = 1.f;         // 摄像头实际缩放最小倍数
	/**
	 * Zoom index range of the driver; mMinZoom stays 0, the lowest index.
	 */
	private int mMaxZoom = 1;              // 摄像头Zoom最大值
	private int mMinZoom = 0;              // 摄像头Zoom最小值
	/**
	 * Zoom indices per unit of scale above 1x, set in initZoom.
	 */
	private float mZoomRatio = 1.f;        // 摄像头倍数和Zoom值的转换比
	private float mBaseValue = 1.f;
	private float mBaseScale = 1.f;
	private boolean mZooming = false;
	
	/**
	 * Installs the touch handler only when zoom is supported. Up to 8 zoom steps map scale one to
	 * one; above 8 scale is capped at 8 and the ratio spreads the index range over 7 units. Half a
	 * unit of headroom is added to the maximum scale. Example: max zoom 4 gives max scale 4.5 and
	 * ratio 1. With max zoom 1 or less the defaults keep max scale at 1, so pinching changes
	 * nothing.
	 */
	public void initZoom(View glView, int viewWidth, int viewHeight) {
		if (supportZoom()) {
			glView.setOnTouchListener(mTouchListener);
			Log.i("MediaCamera", "view width: " + viewWidth);
			Log.i("MediaCamera", "view height: " + viewHeight);
			mViewWidth = viewWidth;
			mViewHeight = viewHeight;
			int maxZoom = getMaxZoom();
			Log.i("MediaCamera", "max zoom: " + maxZoom);
			if (1 < maxZoom) {
				mMaxZoom = maxZoom;
				if (8 < maxZoom) {
					mMaxScale = 8;
					mZoomRatio = (mMaxZoom - 1) / 7.0f;
				} else {
					mMaxScale = mMaxZoom;
					mZoomRatio = 1.0f;
				}
				mMaxScale += 0.5;
			}
			Log.i("MediaCamera", "mZoomRatio: " + mZoomRatio);
			Log.i("MediaCamera", "init zoom: " + getCurZoom());
		}
	}

	/**
	 * Keeps its own pinch state per gesture: DOWN resets it and remembers the current scale, a
	 * two-finger MOVE zooms, and UP focuses only when no pinch happened.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		private float baseValue = 0;
		private float baseScale;
		private boolean zooming;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {	
			int act = event.getAction() & MotionEvent.ACTION_MASK;
			Log.e("ljc", "onTouch, action: " + act);
			if (act == MotionEvent.ACTION_DOWN) {
				baseValue = 0;
				baseScale = mScale;
				zooming = false;
			} else if (act == MotionEvent.ACTION_UP) {
				Log.e("ljc", "zooming:" + zooming);
				// Tap focus needs API 14, where focus and metering areas exist; the tap is first
				// mapped into the ±1000 camera space.
				if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT && false == zooming) {
					float x = event.getX(0);
					float y = event.getY(0);
					float cameraX = viewXToCameraX(x, mViewWidth);
					float cameraY = viewYToCameraY(y, mViewHeight);
					Log.e("ljc", "focusByCameraPoint");
					focusByCameraPoint((int)cameraX, (int)cameraY);
				}
			} else if (act == MotionEvent.ACTION_MOVE) {
				Log.e("ljc", "event.getPointerCount(): " + event.getPointerCount());
				if (event.getPointerCount() == 2) {
					zooming = true;
					float value = 0;
					if (event.getPointerCount() == 2) {
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						value = (float) Math.sqrt(x * x + y * y);// 获取两点的距离
					} else if (event.getPointerCount() == 3) {
						if (event.getX(0) > event.getY(0)) {
							float x = mViewWidth - event.getX(0) * 1.5f;
							float y = mViewHeight - event.getY(0) * 1.5f;
							value = (float) Math.sqrt(x * x + y * y);// 获取两点的距离
						}
					}
					// The first two-finger move only records the starting distance; later moves
					// act only after the distance changed by at least 10 pixels. Example: 200 px
					// at start and 300 px now gives 1.5 times the scale held at DOWN.
					if (baseValue == 0) {
						baseValue = value;
					} else {
						if ((value - baseValue) >= 10 || (value - baseValue) <= -10) {
							float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
							Log.i("MediaCamera", "scale: " + scale);
							scale = baseScale * scale;
							if (mMaxScale < scale) {
								scale = mMaxScale;
							} else if (scale < mMinScale) {
								scale = mMinScale;
							}
							Log.i("MediaCamera", "newScale: " + scale);
							if (mScale != scale) {
								mScale = scale;
								// Maps the clamped scale to a driver zoom index. With max zoom 30:
								// mMaxScale is 8.5 and mZoomRatio is 29/7, about 4.14, so scale
								// 8.5 gives 31, clamped to 30. With mMinZoom at 0, a pinch back to
								// 1x sets zoom 0.
								int zoom = (int) ((mScale - mMinScale) * mZoomRatio);
								if (zoom < mMinZoom) {
									zoom = mMinZoom;
								} else if (mMaxZoom < zoom) {
									zoom = mMaxZoom;
								}
								Log.i("MediaCamera", "cur zoom: " + zoom);
								if (getCurZoom() != zoom) {
									setCurZoom(zoom);
								}
							}
						}
					}
				}
			}
			// Every event is consumed, so the view gets no click handling of its own.
			return true;
		}

	};
	
	/**
	 * Scales by the mViewHeight field set in initZoom: y 0 maps to -1000 and y equal to the view
	 * height maps to 1000.
	 */
	public int viewYToCameraY(float viewY, int viewHeight) {
		int result = (int) (viewY * CAMERA_HEIGHT / mViewHeight);
		result -= (CAMERA_HEIGHT / 2);
		return result;
	}
	
	/**
	 * Example: width 1080 and x 540 give 540 * 2000 / 1080 = 1000, minus 1000, so 0.
	 */
	public int viewXToCameraX(float viewX, int viewWidth) {
		int result = (int) (viewX * CAMERA_WIDTH / viewWidth);
		result -= (CAMERA_WIDTH / 2);
		return result;
	}
	
	/**
	 * Half side of the focus square, so the area is 200 units wide before clipping.
	 */
	private static final int FOCUS_RADIUS = 100;
	/**
	 * Empty callback: tap focus leaves the camera in auto focus mode once done.
	 */
	Camera.AutoFocusCallback mFocusCB = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
		}

	};
	
	@SuppressLint("NewApi")
	public void focusByCameraPoint(int x, int y) {
		if (null == camera) {
			return;
		}
		try {
			Parameters parameters = camera.getParameters();
			camera.cancelAutoFocus();
			if (parameters.getMaxNumFocusAreas() > 0) {
				List<Area> focusAreas = new ArrayList<Area>();
				Rect rect1 = new Rect(x - FOCUS_RADIUS, y - FOCUS_RADIUS, x + FOCUS_RADIUS, y + FOCUS_RADIUS);
				limitRect(rect1);
				focusAreas.add(new Area(rect1, 1000));
				parameters.setFocusAreas(focusAreas);// camera为Camera实例
				Log.e("ljc","focusAreas:"+rect1.flattenToString());
			} else {
				Log.e("ljc","FocusAreas not support");
			}
			if (parameters.getMaxNumMeteringAreas() > 0) {
				List<Area> meteringAreas = new ArrayList<Area>();
				Rect rect2 = new Rect(x - FOCUS_RADIUS, y - FOCUS_RADIUS, x + FOCUS_RADIUS, y + FOCUS_RADIUS);
				limitRect(rect2);
				meteringAreas.add(new Area(rect2, 1000));
				parameters.setMeteringAreas(meteringAreas);// camera为Camera实例
				Log.e("ljc","meteringRect:"+rect2.flattenToString());
			}else{
				Log.e("ljc", "metering areas not supported");
			}
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(parameters);
			camera.autoFocus(mFocusCB);
		} catch (final Exception e) {
		}
	}
	
	/**
	 * Orders by width only; Collections.sort is stable, so sizes of equal width keep the driver's
	 * order.
	 */
	private class SizeWidthComparator implements Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			return lhs.width > rhs.width ? 1 : lhs.width == rhs.width ? 0 : -1;
		}
	}


	/**
	 * Only logs; msg is ignored.
	 */
	@Override
	public void onVideoEvent(int msg) {
		Log.e("MediaCamera", "LYN------onVideoEvent");		
	}
	
	/**
	 * Returns the maximum zoom index, or 0 when zoom is unsupported; an open camera is required.
	 */
	public int getMaxZoomRate()
	{
		Parameters parameters = camera.getParameters();
		if(parameters.isZoomSupported())
		{
			return parameters.getMaxZoom();
		}
		Log.i("MediaCamera", "zoom not supported");
		return 0;
	}
	
	/**
	 * Moves zoom by one index inside 0 to max and returns the new index, or 1 when zoom is
	 * unsupported. At the limit the same index is set again.
	 */
	public int handleZoom(boolean zoomIn)
	  {
	    Parameters params = camera.getParameters();
	    if (params.isZoomSupported()) {
	      int maxZoom = params.getMaxZoom();
	      int zoom = params.getZoom();
	      if ((zoomIn) && (zoom < maxZoom)) {
	        zoom++;
	      }
	      else if ((!zoomIn) && (zoom > 0)) {
	        zoom--;
	      }
	      params.setZoom(zoom);
	      camera.setParameters(params);
	      return zoom;
	    }
	      Log.i("MediaCamera", "zoom not supported");
	    return 1;
	  }
	
	/**
	 * Takes view coordinates: the focus area is 300 units wide and the metering area 1.5 times
	 * that, both at weight 600. After the focus pass the earlier focus mode is restored;
	 * exceptions are swallowed.
	 */
	private void handleFocusMetering(Camera camera1, int viewWidth, int viewHeight, int 
	x, int y)
	{			    Log.i("lhf", (new 
	StringBuilder("handleFocusMetering:")).append(viewWidth).append(":").append(viewHeight).toString());	  
	    Rect rect;
	    Rect rect1;
	    float f = x;
	    float f1 = y;
	    rect = calculateTapArea(f, f1, 1.0F, viewWidth, viewHeight);
	    rect1 = calculateTapArea(f, f1, 1.5F, viewWidth, viewHeight);
	    try{
	    camera1.cancelAutoFocus();
	    final Camera.Parameters parameters = camera1.getParameters();
	    if (parameters.getMaxNumFocusAreas() > 0) {
	      List<Area> focusAreas= new ArrayList<Area>();
	      focusAreas.add(new Area(rect, 600));
	      parameters.setFocusAreas(focusAreas);
	    } else {
	      Log.i("MediaCamera", "focus areas not supported");
	    }
	    if (parameters.getMaxNumMeteringAreas() > 0) {
	      List<Area> meteringAreas = new ArrayList<Area>();
	      meteringAreas.add(new Area(rect1, 600));
	      parameters.setMeteringAreas(meteringAreas);
	    } else {
	      Log.i("MediaCamera", "metering areas not supported");
	    }
	    
	    // The current mode is captured before switching to auto, so the callback can put it back
	    // once this focus pass ends.
	    final String currentFocusMode = parameters.getFocusMode();
	    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	    camera1.setParameters(parameters);
	    // 对焦完成后恢复原对焦模式
	    camera1.autoFocus(new Camera.AutoFocusCallback()
	    {
	      public void onAutoFocus(boolean success, Camera camera)
	      {
	        Camera.Parameters parameters = camera.getParameters();
	        parameters.setFocusMode(currentFocusMode);
	        camera.setParameters(parameters);
	      }
	    });
	    }catch(Exception ex)
		{
			
		}
	  }
	
	/**
	 * Plain Euclidean distance between two touch points.
	 */
	public float getFingerSpacing(float x, float y, float x2, float 
	y2)
	{
	    return (float) Math.sqrt((x - x2) * (x - x2) + (y - y2) *
	            (y - y2));
	  }
	
	
	private static final int FOCUS_AREA_SIZE = 300;
	/**
	 * Maps a view point to ±1000 camera space and builds a square of 300 times the coefficient
	 * around it. Example: view 1000x2000 and tap (500, 1000) gives center (0, 0) and rect
	 * -150,-150,150,150. Near an edge the sides are clamped, so a corner tap at (0, 0) gives
	 * -1000,-1000,-850,-850, a smaller square rather than a shifted one.
	 */
	private static Rect calculateTapArea(float x, float y, float 
	coefficient, int viewWidth, int viewHeight)
	{
		int areaSize = Float.valueOf(FOCUS_AREA_SIZE *
	                (coefficient)).intValue();
		int centerX = (int)(((x/viewWidth)*2000)-1000);
		   int centerY = (int)(((y/viewHeight)*2000)-1000);
		   RectF rectF = new RectF(clamp(centerX - areaSize / 2, -1000, 1000), clamp(centerY - 
		areaSize / 2, -1000, 1000), clamp(centerX + areaSize / 2, -1000, 1000),
		            clamp(centerY + areaSize / 2, -1000, 1000));
		    return new Rect(Math.round(rectF.left), 
		Math.round(rectF.top), Math.round(rectF.right),
		            Math.round(rectF.bottom));
		  }

    /**
     * Upper bound is checked first, so with min above max the result is min.
     */
    private static int clamp(int x, int min, int max)
    {
	    if(x > max)
	    {
	      return max;
	    }
    	if(x < min)
	    {
	      return min;
	    }
    	return x;
	  }

    /**
     * Clips the rect in place to ±1000 on each side; a side inside the range is left unchanged.
     */
    void limitRect(Rect rect)
	{
    	if(rect.left < -CAMERA_WIDTH/2)
    	{
    		rect.left = -CAMERA_WIDTH/2;
    	}
    	if(rect.top < -CAMERA_HEIGHT/2)
    	{
    		rect.top = -CAMERA_HEIGHT/2;
    	}
    	if(rect.right > CAMERA_WIDTH/2)
    	{
    		rect.right = CAMERA_WIDTH/2;
    	}
    	if(rect.bottom > CAMERA_HEIGHT/2)
    	{
    		rect.bottom = CAMERA_HEIGHT/2;
    	}
	}
    
    /**
     * Logs the four edges for debugging.
     */
    void dumpRect(Rect rect)
	{
    	Log.i("MediaCamera", "rect left: " + rect.left);
    	Log.i("MediaCamera", "rect top: " + rect.top);
    	Log.i("MediaCamera", "rect right: " + rect.right);
    	Log.i("MediaCamera", "rect bottom: " + rect.bottom);
	}

	/**
	 * These setters are no-ops; calling them changes nothing in this class.
	 */
	public void setShowBeautyFace(boolean showBeautyFace) {
	}

	public void setPicPath(String path) {
	}

	public void setBeautyMode(int type) {
	}

	public void setFilterTypeAndValue(String filterType, int value) {
   	}

	public void setBeautyParam(int blurLevel, float colorLevel, float whiteLevel, float cheekThin) {
	}
}
