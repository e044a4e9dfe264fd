package chat.meme.videosdk.video;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 纹理渲染器
 */
public class TextureRenderer {
    private static final String LOG_TAG = "TextureRenderer";
    static final int COORDS_PER_VERTEX = 2;

    // 顶点坐标
    static float VERTEX_COORDS[] = {
            -1.0f,  1.0f,
            -1.0f, -1.0f,
             1.0f, -1.0f,
             1.0f,  1.0f
    };

    // 纹理坐标
    float textureCoords[] = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };

    // 顶点索引
    private short drawOrder[] = { 0, 1, 2, 0, 2, 3 }; // order to draw vertices

    /**
     * Eight bytes per vertex (2 floats of 4 bytes). The texture coordinates also hold 2 floats per
     * vertex, so the same stride is reused for them.
     */
    private final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per vertex

    private final String mVertexShader =
            "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "gl_Position = uMVPMatrix * position;\n"
            + "vec4 tex4 = vec4(inputTextureCoordinate.xy, 1.0, 1.0);\n"
            + "textureCoordinate = (uSTMatrix * tex4).xy;\n"
            + "}";

    // texture to shade with texture2D()
    private final String fragmentShaderOes =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES s_texture;\n"
            + "void main() {\n"
            + "gl_FragColor = texture2D(s_texture, textureCoordinate);\n"
            + "}";

    // sampler2D
    private final String fragmentShader2d =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D s_texture;\n"
            + "void main() {\n"
            + "gl_FragColor = texture2D(s_texture, textureCoordinate);\n"
            + "}";

    private final int program;
    private int mvpMatrixHandle;
    private int stMatrixHandle;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private FloatBuffer textureBuffer;

    private boolean externalTexture = true;

    private float[] mvpMatrix = new float[16];
    private float[] stMatrix = new float[16];


    public TextureRenderer(boolean externalTexture) {
        this.externalTexture = externalTexture;

        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4);
        // GL reads the raw bytes, so the buffer must use the platform's native byte order.
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS);
        // put() advanced the position, and GL reads from the current position, so it is rewound to
        // the start.
        vertexBuffer.position(0);

        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        ByteBuffer bb2 = ByteBuffer.allocateDirect(textureCoords.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        textureBuffer = bb2.asFloatBuffer();
        textureBuffer.put(textureCoords);
        textureBuffer.position(0);

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,
                mVertexShader);
        int fragmentShader = externalTexture ? loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderOes) : loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader2d);

        // This must run on a thread with a current GL context. The compile and link results are
        // not checked, so a failed shader only shows up as nothing drawn.
        program = GLES20.glCreateProgram();             // create empty OpenGL ES Program
        GLES20.glAttachShader(program, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(program, fragmentShader); // add the fragment shader to program
        GLES20.glLinkProgram(program);                  // create OpenGL ES program executables

        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");

        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(stMatrix, 0);
    }

    /**
     * 设置纹理旋转
     */
    public void setRotation(int texRotation) {
        // rotate 旋转  translate 平移  ortho 矩阵扭曲
        final double PI = 3.1415926535897932384626433832795;
        // Degrees to radians, e.g. 90 gives PI/2, so cos = 0 and sin = 1.
        double d = (double)texRotation/180.0 * PI;
        // cos -sin 0 0
        // sin cos  0 0
        // 0   0    1 0
        // 0   0    0 1
        mvpMatrix[0] = (float)Math.cos(d);
        // Only the upper-left 2x2 is overwritten, which discards any flip applied earlier. Call
        // setRotation before setFlip.
        mvpMatrix[1] = -(float)Math.sin(d);
        mvpMatrix[4] = (float)Math.sin(d);
        mvpMatrix[5] = (float)Math.cos(d);
    }

    /**
     * 设置纹理翻转
     */
    public void setFlip(boolean flipX, boolean flipY) {
        // scaleM multiplies the current matrix, so flips accumulate. Calling setFlip(true, false)
        // twice restores the unflipped image.
        if (flipX || flipY) {
            Matrix.scaleM(mvpMatrix, 0, flipX ? -1f : 1f, flipY ? -1f : 1f, 1f);
        }
    }

    /**
     * 开始绘制
     */
    public void draw(int texId) {
        // Add program to OpenGL ES environment
        GLES20.glUseProgram(program);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // The bind target must match the sampler type of the fragment shader chosen in the
        // constructor.
        if (externalTexture) {
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        }

        // get handle to vertex shader's position member
        int mPositionHandle = GLES20.glGetAttribLocation(program, "position");
        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // Prepare the triangle coordinate data
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, vertexBuffer);

        // Both attribute locations are looked up on every draw. The names must match the vertex
        // shader source.
        int mTextureCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(mTextureCoordHandle);
        GLES20.glVertexAttribPointer(mTextureCoordHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, textureBuffer);

        // Draw the square
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        // stMatrix stays identity until drawWithStMatrix sets it, and the last value set persists
        // into later plain draw() calls.
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        // Six indices form two triangles, (0,1,2) and (0,2,3), which together cover the
        // full-screen quad.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTextureCoordHandle);
    }

    private void logMatrix(float[] matrix)
    {
        for (int i = 0; i < 4; i++)
        {
            // Entries are stored column-major, so each logged line shows one column, not one row.
            Log.d(LOG_TAG, matrix[i*4 + 0] + " " + matrix[i*4 + 1] + " " + matrix[i*4 + 2] + " " + matrix[i*4 + 3]);
        }
    }

    /**
     * 变换纹理
     *
     */
    public void drawWithStMatrix(int texID, float[] stMatrix) {
        // Copies as many entries as the caller passes. An array longer than 16 throws; a shorter
        // one leaves the remaining entries from the previous call.
        for (int i = 0; i < stMatrix.length; i++) {
            this.stMatrix[i] = stMatrix[i];
        }

        draw(texID);
    }

    // Loads a shader for use with OpenGL ES
    private int loadShader(int type, String shaderCode) {
        // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
        int shader = GLES20.glCreateShader(type);

        // add the source code to the shader and compile it
        GLES20.glShaderSource(shader, shaderCode);
        // The shader handle is returned whether or not compilation succeeded.
        GLES20.glCompileShader(shader);

        return shader;
    }
}
