/*
 * Sets up EGL and a shader that copy a decoded video frame into a Bitmap. setupSurface comes
 * first: it makes the display, context and window surface current and builds the program.
 * createTexture then gives the external texture that a decoder's SurfaceTexture fills. For each
 * frame, drawFrame latches and draws it, and captureBitmap reads the result back. release tears
 * EGL down and resets the handles.
 */
package com.a.egl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * EGL for grabbing video frames: an OpenGL ES 2 context drawing into a window surface made on a
 * SurfaceTexture; decoded frames arrive in an external texture, are drawn over the whole surface
 * and read back as a Bitmap. All calls must come from the one thread that called setupSurface.
 */
public class EglCore {
    /**
     * The texture coordinate is multiplied by the SurfaceTexture's transform matrix, which carries
     * the frame's flip, rotation and crop.
     */
    private static final String VERTEX = "attribute vec4 aPos;\nattribute vec4 aTex;\nuniform mat4 uTexMatrix;\n"
            + "varying vec2 vTex;\nvoid main() {\n  gl_Position = aPos;\n  vTex = (uTexMatrix * aTex).xy;\n}\n";
    /**
     * An external OES sampler needs the extension line; a plain sampler2D cannot read decoder
     * output.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
            + "varying vec2 vTex;\nuniform samplerExternalOES sTex;\nvoid main() {\n  gl_FragColor = texture2D(sTex, vTex);\n}\n";
    /**
     * Four vertices, each x, y, s, t, in strip order: bottom-left, bottom-right, top-left,
     * top-right. They cover clip space -1..1 with texture coordinates 0..1.
     */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private int program;
    private final float[] texMatrix = new float[16];
    /**
     * GL reads vertex arrays from native memory, so the buffer is direct and in native byte order:
     * 16 floats × 4 bytes = 64 bytes.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public EglCore() {
        // put leaves the position at the end, so it is rewound for reading.
        quad.put(QUAD).position(0);
    }

    public void setupSurface(SurfaceTexture target) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        // An RGBA 8-bit config that can render ES 2, matching the RGBA read in captureBitmap.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // At most one config is requested, and the first match is used.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0);
        // Shares no context; client version 2 matches the ES2 bit asked for in the config.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        EglUtil.checkGlError("eglCreateContext");
        surface = EGL14.eglCreateWindowSurface(display, configs[0], target, new int[]{EGL14.EGL_NONE}, 0);
        EglUtil.checkGlError("eglCreateWindowSurface");
        // The context must be current before any GLES20 call, including the shader compile below.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        program = GLES20.glCreateProgram();
        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, VERTEX);
        GLES20.glCompileShader(vs);
        int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs, FRAGMENT);
        GLES20.glCompileShader(fs);
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
    }

    /**
     * A new external texture for a decoder's output.
     */
    public int createTexture() {
        // Needs the context made current by setupSurface. External textures allow only
        // CLAMP_TO_EDGE wrapping.
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return tex[0];
    }

    /**
     * Latches the newest frame of the texture's SurfaceTexture and draws it.
     */
    public void drawFrame(SurfaceTexture frames, int textureId) {
        // updateTexImage binds the newest decoded frame to the texture, and the matrix read next
        // belongs to that frame.
        frames.updateTexImage();
        frames.getTransformMatrix(texMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int coord = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // The stride is 16 bytes, one vertex of 4 floats; offset 0 feeds x,y and offset 2 feeds
        // s,t.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Four strip vertices give two triangles that fill the surface.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Reads the drawn frame (width x height from the bottom-left) into a Bitmap, top row first.
     */
    public Bitmap captureBitmap(int width, int height) {
        // Four bytes per pixel: a 1280×720 frame needs 3,686,400 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // GL's origin is bottom-left, so rows arrive bottom row first. It reads what drawFrame
        // drew, since no buffer swap happens in between.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap upsideDown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pixels.rewind();
        upsideDown.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        // A y scale of -1 turns the rows over, so the top row comes first.
        flip.preScale(1f, -1f);
        Bitmap bitmap = Bitmap.createBitmap(upsideDown, 0, 0, width, height, flip, false);
        // The unflipped copy is freed; the caller owns the returned Bitmap.
        upsideDown.recycle();
        return bitmap;
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is detached before the surface and context are destroyed. The resets
            // below make a second call skip these calls.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
