/*
 * Renders every camera frame in two passes on the GL thread. onSurfaceCreated makes the external
 * texture the camera writes into, the SurfaceTexture on it, two shader programs, and a framebuffer
 * whose colour target is a 2D texture of previewWidth by previewHeight. onDrawFrame latches the
 * newest camera image, draws it through the rotation and mirror matrix into that framebuffer, lets
 * the listener return the texture to show, and stretches that texture over the view. The 2D
 * texture is allocated only in onSurfaceCreated, so the preview size has to be settled before
 * then.
 */
package chat.meme.videosdk.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the camera for CameraVideoSdk: the camera fills an external texture; each frame is drawn
 * (turned by the camera's rotation, mirrored for the front camera when enabled) into a 2D texture
 * of the preview size, handed to the listener for processing (beauty, sending), and the result is
 * drawn on the view.
 */
public class CameraRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    public interface GLSurfaceListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onFrameAvailable();

        /**
         * Processes the frame's 2D texture and returns the texture to show.
         */
        int onProcessTexture(int textureId);

        void onPreviewDone();
    }

    /**
     * The vertex shader both programs share: uMvp turns the quad, and uTexMatrix maps texture
     * coordinates, using the SurfaceTexture's transform for the camera pass and identity for the
     * screen pass.
     */
    private static final String VERTEX = "attribute vec4 aPos;\nattribute vec4 aTex;\nuniform mat4 uTexMatrix;\nuniform mat4 uMvp;\n"
            + "varying vec2 vTex;\nvoid main() {\n  gl_Position = uMvp * aPos;\n  vTex = (uTexMatrix * aTex).xy;\n}\n";
    /**
     * Samples the camera's external texture, which needs the OES image-external extension;
     * FRAGMENT_2D does the same for an ordinary 2D texture.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
            + "varying vec2 vTex;\nuniform samplerExternalOES sTex;\nvoid main() {\n  gl_FragColor = texture2D(sTex, vTex);\n}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\nvarying vec2 vTex;\nuniform sampler2D sTex;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTex, vTex);\n}\n";
    /**
     * Four vertices in triangle-strip order, each x, y, u, v, covering clip space -1..1 with
     * texture coordinates 0..1. That layout is why draw uses a 16-byte stride.
     */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    private final Context context;
    /**
     * A direct buffer in native byte order, as glVertexAttribPointer needs when it reads vertex
     * data from client memory.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final float[] texMatrix = new float[16];
    private final float[] identity = new float[16];
    private GLSurfaceListener listener;
    private SurfaceTexture surfaceTexture;
    private int oesTexture;
    private int frameTexture;
    private int frameBuffer;
    private int oesProgram;
    private int program2d;
    private int rotation;
    private int cameraFacing;
    private boolean mirror;
    private int inputWidth;
    private int inputHeight;
    /**
     * Defaults used until setInputSize or setPreviewSize supplies a size.
     */
    private int previewWidth = 480;
    private int previewHeight = 640;
    /**
     * Once a preview size has been set explicitly, setInputSize no longer replaces it.
     */
    private boolean previewSizeSet;
    private int viewWidth;
    private int viewHeight;

    public CameraRenderer(Context context) {
        this.context = context;
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(identity, 0);
    }

    public void setSurfaceListener(GLSurfaceListener listener) {
        this.listener = listener;
    }

    public void setTextureRotation(int degrees) {
        rotation = degrees;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setMirrorEnabled(boolean enabled) {
        mirror = enabled;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        previewSizeSet = true;
    }

    /**
     * The camera's frame size; the preview takes it unless a preview size was set.
     */
    public void setInputSize(int width, int height) {
        inputWidth = width;
        inputHeight = height;
        // Zero or negative sizes are ignored. For example, input 640x480 with no preview size set
        // makes the preview 640x480.
        if (!previewSizeSet && width > 0 && height > 0) {
            previewWidth = width;
            previewHeight = height;
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public SurfaceTexture getSurfaceTexture() {
        // Created lazily, and only once onSurfaceCreated has made the camera texture. It returns
        // null before that, and again after release.
        if (surfaceTexture == null && oesTexture != 0) {
            surfaceTexture = new SurfaceTexture(oesTexture);
            surfaceTexture.setOnFrameAvailableListener(this);
        }
        return surfaceTexture;
    }

    public void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            // The listener is detached first so that no frame callback reaches this renderer for a
            // texture that is being released.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Frees the GL objects; call on the GL thread.
     */
    public void release() {
        releaseSurfaceTexture();
        GLES20.glDeleteTextures(2, new int[]{oesTexture, frameTexture}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        GLES20.glDeleteProgram(oesProgram);
        GLES20.glDeleteProgram(program2d);
        // Zeroing the texture ids stops getSurfaceTexture from wrapping a deleted texture.
        oesTexture = 0;
        frameTexture = 0;
        frameBuffer = 0;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        if (listener != null) {
            listener.onFrameAvailable();
        }
    }

    private static int program(String fragment) {
        // Builds a program from the shared vertex shader and the given fragment shader, and
        // returns its handle.
        int p = GLES20.glCreateProgram();
        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, VERTEX);
        GLES20.glCompileShader(vs);
        int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs, fragment);
        GLES20.glCompileShader(fs);
        GLES20.glAttachShader(p, vs);
        GLES20.glAttachShader(p, fs);
        GLES20.glLinkProgram(p);
        return p;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] tex = new int[2];
        GLES20.glGenTextures(2, tex, 0);
        oesTexture = tex[0];
        frameTexture = tex[1];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        // External textures allow only clamp-to-edge wrapping, so the camera texture gets
        // filtering parameters alone.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        oesProgram = program(FRAGMENT_OES);
        program2d = program(FRAGMENT_2D);
        // The SurfaceTexture exists before the listener is told, so an onSurfaceCreated handler
        // can fetch it and start the camera preview.
        getSurfaceTexture();
        if (listener != null) {
            listener.onSurfaceCreated();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        // Storage is allocated with no data at the current preview size. Changing the size later
        // does not reallocate it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, previewWidth, previewHeight, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        frameBuffer = fb[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture, 0);
        // Unbinding restores the default framebuffer once frameTexture has been attached as the
        // colour target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (listener != null) {
            listener.onSurfaceChanged(width, height);
        }
    }

    private void draw(int prog, int target, int texture, float[] textureMatrix, float[] mvp) {
        GLES20.glUseProgram(prog);
        int pos = GLES20.glGetAttribLocation(prog, "aPos");
        int coord = GLES20.glGetAttribLocation(prog, "aTex");
        quad.position(0);
        // Stride 16 is four floats per vertex. Position 0 feeds xy and position 2 feeds uv.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(prog, "uTexMatrix"), 1, false, textureMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(prog, "uMvp"), 1, false, mvp, 0);
        // The sTex sampler is never set, so it keeps its default of unit 0, which is the unit the
        // texture is bound to here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        SurfaceTexture st = surfaceTexture;
        if (st == null) {
            return;
        }
        // Latches the newest camera frame into oesTexture. It has to run on the GL thread that
        // holds the context.
        st.updateTexImage();
        st.getTransformMatrix(texMatrix);
        float[] mvp = new float[16];
        // Rotates the quad by rotation degrees around z. scaleM then multiplies on the right, so
        // the mirror flip of x acts on the quad before the rotation does.
        Matrix.setRotateM(mvp, 0, rotation, 0f, 0f, 1f);
        if (mirror && cameraFacing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Matrix.scaleM(mvp, 0, -1f, 1f, 1f);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // The viewport matches the 2D texture, so the camera image fills the whole offscreen
        // target.
        GLES20.glViewport(0, 0, previewWidth, previewHeight);
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, texMatrix, mvp);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The listener may return its own processed texture or frameTexture itself. Without a
        // listener, the unprocessed frame is shown.
        int shown = listener != null ? listener.onProcessTexture(frameTexture) : frameTexture;
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Identity matrices for both: the shown texture is stretched over the whole view with no
        // further turning.
        draw(program2d, GLES20.GL_TEXTURE_2D, shown, identity, identity);
        if (listener != null) {
            listener.onPreviewDone();
        }
    }
}
