/*
 * Drives camera preview through an OpenGL view. The renderer's surface callbacks open the camera
 * and start its preview; for each frame they optionally run the face-beauty renderer, post-process
 * the texture and hand it, with the current EGL context, to a video engine. When cap is true,
 * frames are pushed to the live engine as external frames. Otherwise the channel engine is
 * initialized here, joined through setSource and fed the shared texture. attachView must run
 * before anything that uses glView, since camera switching, effect loading and teardown are all
 * queued onto its GL thread.
 */
package chat.meme.videosdk.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import chat.meme.videosdk.audio.AgoraVideoLiveEngine;

import io.agora.rtc.video.AgoraVideoFrame;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class CameraVideoSdk extends VideoSdk implements CameraRenderer.GLSurfaceListener {
    /**
     * Right-hand factor of the outgoing live-mode frame transform; being an identity, it leaves
     * the product unchanged.
     */
    private final static float[] IDENTITY_MATRIX = {
            1.0f, 0f, 0f, 0f,
            0f, 1.0f, 0f, 0f, // 逐列计算
            0f, 0f, 1.0f, 0f,
            0f, 0f, 0f, 1.0f
            };
    protected String TAG = "VideoSdkBase";
    /**
     * True selects live mode: frames are pushed to the live engine and every channelEngine call is
     * skipped. False routes frames and channel calls through channelEngine.
     */
    private boolean cap = false;
    /**
     * Read only in live mode: when false and the back camera is active, each pushed frame gets a
     * horizontal flip transform.
     */
    private boolean isMirror = false;
    private boolean useFaceUnity = true; // 默认使用美颜

    /**
     * Cached by updateCameraOrientation; cameraFacing is passed to the beauty renderer on every
     * frame and cameraOrientation to magic items.
     */
    private int cameraFacing;
    private int cameraOrientation;

    private TextureHelper effectProcessor;
    /**
     * Null when beauty is disabled, or after release until the next onSurfaceCreated recreates it.
     */
    private FaceUnityRenderer faceUnity;
    private FaceEffectManager faceEffectManager;

    private Context context;

    protected VideoEngine channelEngine;

    private CameraSource cameraSource;
    private CameraRenderer cameraRenderer;

    /**
     * Passed to the beauty renderer; reset to 0 on each surface creation and incremented once per
     * processed frame.
     */
    private int frameIndex = 0;
    /**
     * The renderer's preview size, cached when the surface is created and used for both the beauty
     * pass and the effectProcessor allocation.
     */
    private int previewWidth;
    private int previewHeight;

    private boolean destroying;

    /**
     * 设置摄像头方向
     */
    @Override
    public void setCameraFacing(int facing) {
        // Applied directly on the calling thread rather than queued on the GL thread, unlike
        // switchCamera.
        cameraSource.setCameraFacing(facing);
    }

    @Override
    public int getCameraFacing(){
        return cameraSource.getCameraFacing();
    }

    /**
     * 旋转摄像头方向
     */
    @Override
    public void switchCamera() {
        // Queued so the switch runs on the GL thread that uses the camera texture; glView must
        // already exist from attachView.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                cameraSource.switchCameraFacing();
            }
        });
    }

    @Override
    public void setMirror(boolean isMirror){
        this.isMirror = isMirror;
    }

    /**
     * @param context   上下文
     * @param cap       是否直播
     * @param isFaceUnity 是否接入FaceUnity
     */
    public CameraVideoSdk(Context context, boolean cap, boolean isFaceUnity){
        // Camera source, renderer and post-processor are created for every instance; the beauty
        // renderer and effect manager only when isFaceUnity is true.
        this.context = context;
        this.cap = cap;
        this.useFaceUnity = isFaceUnity;

        cameraSource = new CameraSource();
        cameraRenderer = new CameraRenderer(context);
        if(this.useFaceUnity){
            faceUnity = new FaceUnityRenderer(context);
            faceEffectManager = FaceEffectManager.getInstance(context);
        }

        effectProcessor = new TextureHelper();
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        // A second attach is ignored, so only one view is added until release clears glView.
        if (glView != null) {
            return;
        }

        //建立OpenGL画布
        cameraRenderer.setSurfaceListener(this);
        glView = new GLSurfaceView(context);
        // Keeps the EGL context, and so its textures, across onPause.
        glView.setPreserveEGLContextOnPause(true);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(cameraRenderer);
        // Frames are drawn only on requestRender, which onFrameAvailable calls for each new camera
        // frame.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glView.setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS);
        // Only the non-live surface is layered as a media overlay; in live mode it stays at the
        // default layer.
        if(cap){
            glView.setZOrderMediaOverlay(false);
        }else{
            glView.setZOrderMediaOverlay(true);
        }
        viewGroup.addView(glView);
    }

    /**
     * 画面自适应处理
     *
     */
    public static void fitPreviewToScreen(Context context, GLSurfaceView glView) {
        if (glView == null)
            return;

        DisplayMetrics screenMetrics = ScreenUtils.getScreenMetrics(context);
        if (screenMetrics == null)
            return;

        int dmw = screenMetrics.widthPixels;
        int dmh = screenMetrics.heightPixels;
        int min = Math.min(dmw, dmh);
        int max = Math.max(dmw, dmh);

        final double ASPECT_RATIO = (double)1280 / (double)720;
        int difw;
        int difh;

        // Sizes the view to a 16:9 shape that covers the screen and centres it with negative
        // margins. Example 1080x2340: 2340/1080 exceeds 1280/720, so difw=2340, difh=1316, giving
        // w=1316, h=2340, leftMargin=-118. For 1200x1920 the first branch gives 2133x1200, so
        // w=1200, h=2133, topMargin=-106.
        if (ASPECT_RATIO > ((double)max / (double)min)) {
            difw = (int)((double)min * ASPECT_RATIO);
            difh = min;
        }
        else {
            difw = max;
            difh = (int)((double)max / ASPECT_RATIO);
        }

        // 需要扩大的范围
        int w = Math.min(difw, difh);
        // The shorter side always becomes the width and the longer the height, so the result is
        // portrait-shaped whatever the screen's orientation.
        int h = Math.max(difw, difh);
        int diffx = -(w - min)/2;
        int diffy = -(h - max)/2;

        // Any failure, such as layout params that are not FrameLayout params, is printed and the
        // view keeps its size.
        try {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)glView.getLayoutParams();
            lp.width = w;
            lp.height = h;
            lp.leftMargin = diffx;
            lp.topMargin = diffy;
            glView.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setSource(String roomId, boolean flag) {
        // Only the non-live path joins a channel by room id; in live mode the call does nothing.
        if(!cap){
            channelEngine.joinChannel(roomId);
        }
    }

    @Override
    public void startCapture() {
        // In non-live mode this leaves the channel joined by setSource; live mode ignores it.
        if(!cap){
            channelEngine.leaveChannel();
        }
    }

    @Override
    public void destroy() {
        // Guards against queueing release twice. The flag is cleared on the UI thread once the
        // view has been removed.
        if (glView == null || destroying) {
            return;
        }

        destroying = true;

        glView.onPause();
        glView.setVisibility(View.INVISIBLE);
        // Release runs on the GL thread because it frees the renderer and beauty objects; view
        // removal is then posted to the UI thread.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run: release");
                release();
            }
        });
    }

    /**
     * GL-side objects are freed here, while effectProcessor release and view removal are posted to
     * the UI thread; context must be an Activity for that cast.
     */
    private void release(){
        //停止预览数据
        cameraRenderer.release();

        // Nulling faceUnity and faceEffectManager makes pending queued effect events skip their
        // work and lets onSurfaceCreated build fresh instances.
        if (faceUnity != null){
            faceUnity.release();
            faceUnity = null;
        }
        if (faceEffectManager != null) {
            faceEffectManager.setListener(null);
        }
        faceEffectManager = null;

        //退出频道
        if(!cap) {
            channelEngine.release();
        }

        //关闭摄像头
        cameraSource.releaseCamera();

        //删除显示相关资源
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run: destroyTextures");
                effectProcessor.release();
                ((ViewGroup) glView.getParent()).removeView(glView);
                // Clearing glView lets a later attachView build a new view and stops frame and
                // effect callbacks from queuing further events.
                glView = null;
                destroying = false;
            }
        });
    }

    /**
     * Caches the source's orientation and facing and pushes them to the renderer; runs at surface
     * creation and again whenever the facing listener reports a change.
     */
    private void updateCameraOrientation() {
        // getter角度
        cameraOrientation = cameraSource.getCameraOrientation();
        cameraRenderer.setTextureRotation(cameraOrientation);
        // getter摄像头方向
        cameraFacing = cameraSource.getCameraFacing();
        cameraRenderer.setCameraFacing(cameraFacing);

    }

    /**
     * 创建surface
     */
    @Override
    public void onSurfaceCreated() {
        // 设置预览宽高
        if (cap) {
            // Live mode requests 720x1280, matching the stride and height set on pushed frames;
            // non-live requests 640x480 and leaves the renderer's preview size unset here.
            cameraSource.setPreviewSize(720, 1280);
            cameraRenderer.setPreviewSize(720, 1280);
            cameraRenderer.setMirrorEnabled(cap);
        } else {
            cameraSource.setPreviewSize(640, 480);
        }
        // 打开摄像头
        cameraSource.openCamera(cap);
        // The input size is read back from the source after openCamera rather than reusing the
        // requested size.
        int cameraWidth = cameraSource.getPreviewWidth();
        int cameraHeight = cameraSource.getPreviewHeight();
        cameraRenderer.setInputSize(cameraWidth, cameraHeight);

        // 关联摄像头方向
        updateCameraOrientation();
        cameraSource.setFacingListener(new CameraSource.CameraFacingListener() {
            @Override
            public void onCameraFacingChanged() {
                updateCameraOrientation();
            }

            @Override
            public void releaseTexture() {
                cameraRenderer.releaseSurfaceTexture();
            }

            @Override
            public SurfaceTexture getTexture() {
                return cameraRenderer.getSurfaceTexture();
            }
        });

        // Read from the renderer rather than the camera, so the beauty and post-processing passes
        // run at the renderer's preview size.
        previewWidth = cameraRenderer.getPreviewWidth();
        previewHeight = cameraRenderer.getPreviewHeight();

        // 创建显示窗口
        effectProcessor.allocate(previewWidth, previewHeight);

        //初始化美颜
        if (useFaceUnity){
            // 设置frame index
            frameIndex = 0;

            // 创建美颜
            if (faceUnity == null){
                // Rebuilt here because release nulls both objects, allowing the surface to be
                // created again after teardown.
                faceUnity = new FaceUnityRenderer(context);
            }
            if (faceEffectManager == null){
                faceEffectManager = FaceEffectManager.getInstance(context);
            }

            // Loading is chained: loadBaseData leads to onBaseDataLoaded, which sets up the
            // renderer and loads the beauty item; onBeautyItemLoaded applies it and loads the
            // sticker; onNewEffectItemLoaded applies the sticker. Each step is queued to the GL
            // thread.
            faceEffectManager.setListener(new FaceEffectManager.FaceEffectListener() {
                @Override
                public void onBaseDataLoaded(byte[] toneBuffer, byte[] modelBuffer) {
                    if (glView != null){
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // Release may have run before this event, so both objects are
                                // checked again on the GL thread.
                                if (faceUnity == null || faceEffectManager == null)
                                    return;
                                faceUnity.setup(true, toneBuffer);
                                faceUnity.setMirrorEnabled(true);
                                faceEffectManager.loadBeautyItem();
                            }
                        });
                    }
                }

                @Override
                public void onBeautyItemLoaded(final int beautyItem) {
                    if (glView != null){
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (faceUnity != null)
                                    faceUnity.setBeautyItem(beautyItem);
                                if (faceEffectManager != null)
                                    faceEffectManager.loadSticker();
                            }
                        });
                    }
                }

                @Override
                public void onNewEffectItemLoaded(final int itemHandle) {
                    if (glView != null) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (faceUnity != null)
                                    faceUnity.setStickerItem(itemHandle, 0);
                            }
                        });
                    }
                }

                @Override
                public void onNewMagicItemLoaded(final int newItem) {
                    if (glView != null) {
                        glView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                if (faceUnity != null)
                                    faceUnity.setMagicItem(newItem, cameraOrientation, cameraSource.getCameraFacing());
                            }
                        });
                    }
                }
            });

            faceEffectManager.loadBaseData();
        }

        //开启频道
        if(!cap) {
            channelEngine.initialize(this.context);
        }

        // Only non-live mode reports camera readiness to the listener.
        if(!cap && eventListener != null){
            eventListener.onCameraPrepared();
        }

    }

    /**
     * Preview starts once the surface has a size, after onSurfaceCreated has opened the camera;
     * width and height are ignored.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        // 启动预览流
        cameraSource.startPreview(cameraRenderer.getSurfaceTexture());
    }

    @Override
    public void onFrameAvailable() {
        if(glView != null) {
            glView.requestRender();
        }
    }

    /**
     * 处理屏幕数据
     *
     */
    @Override
    public int onProcessTexture(int texId) {
        // The beauty pass is skipped until faceUnity reports it is initialized, so early frames
        // pass through unchanged.
        if(useFaceUnity) {
            if (useFaceUnity && faceUnity.isInitialized()) {
                faceEffectManager.applyParams(faceUnity.getBeautyItem());
                texId = faceUnity.renderToTexture(texId, previewWidth, previewHeight, frameIndex++, cameraFacing);
            }
        }

        int resultTexId = texId;

        //调用effect做后处理
        int facing = cameraSource.getCameraFacing();
        // Post-processing reads the facing live from the source, while the beauty pass uses the
        // cached cameraFacing.
        resultTexId = effectProcessor.render(resultTexId, facing);

        //获取EglContext对象 并传送给声网SDK
        EGL10 egl10 = (EGL10) EGLContext.getEGL();
        // Taken on the GL thread that owns resultTexId, so the engine receives the context the
        // texture belongs to.
        javax.microedition.khronos.egl.EGLContext eglContext = egl10.eglGetCurrentContext();
        if(!cap) {
            //传入声网SDK
            channelEngine.setSharedContext(resultTexId, eglContext);
        }else {
            AgoraVideoFrame inFrame = new AgoraVideoFrame();
            inFrame.format = 10;
            inFrame.timeStamp = System.currentTimeMillis();
            // Stride and height match the 720x1280 live preview size requested in
            // onSurfaceCreated.
            inFrame.stride = 720;
            inFrame.height = 1280;
            inFrame.syncMode = true;
            inFrame.textureID = resultTexId;
            inFrame.eglContext11 = eglContext;

            // For the back camera without mirroring, the transform is
            // T(0.5,0.5)·Ry(180°)·T(-0.5,-0.5), which maps x to 1−x and keeps y, so 0.25 becomes
            // 0.75. In every other case, transform is left unset.
            if (!isMirror && !cameraSource.isFrontFacing()){
                float[] matrix1Origin = new float[16];
                Matrix.setIdentityM(matrix1Origin, 0);
                Matrix.translateM(matrix1Origin, 0, -0.5f, -0.5f, 0f);

                float[] matrix1Back = new float[16];
                Matrix.setIdentityM(matrix1Back, 0);
                Matrix.translateM(matrix1Back, 0, 0.5f, 0.5f, 0f);

                float[] matrix3Rotate = new float[16];
                Matrix.setIdentityM(matrix3Rotate, 0);
                Matrix.setRotateM(matrix3Rotate, 0, 180f, 0, 1, 0);

                float[] tmp = new float[16];
                Matrix.multiplyMM(tmp, 0, matrix1Back, 0, matrix3Rotate, 0);

                float[] matrix4 = new float[16];
                Matrix.multiplyMM(matrix4, 0, tmp, 0, matrix1Origin, 0);

                float[] matrixMVP = new float[16];
                Matrix.multiplyMM(matrixMVP, 0, matrix4, 0, IDENTITY_MATRIX, 0);

                inFrame.transform = matrixMVP;
            }

            AgoraVideoLiveEngine.getVideoLiveEngine(context).pushExternalVideoFrame(inFrame);
        }
        // Returns the beauty-pass texture; the post-processed resultTexId goes only to the engine.
        return texId;
    }

    @Override
    public void onPreviewDone() {}

    /**
     * On detach, the view is resized to cover the screen as in fitPreviewToScreen.
     */
    @Override
    public void onDetach() {
        fitPreviewToScreen(context, glView);
    }
}
