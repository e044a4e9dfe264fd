/*
 * Animates a view's rotation about one axis through a given center, while Android's Camera adds a
 * depth translation that shrinks or grows over the run. The animation framework calls initialize
 * first, which creates the Camera. applyTransformation then interpolates the angle, builds the 3D
 * matrix and re-centers it.
 */
package chat.meme.inke.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3DAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;
    /**
     * Compared with equals against AXIS_X and AXIS_Y; any other value, null included, rotates
     * about Z.
     */
    private Byte axis;

    public static final Byte AXIS_X = 0;
    public static final Byte AXIS_Y = 1;
    public static final Byte AXIS_Z = 2;

    public Flip3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, Byte axis, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle is linear in interpolated time: from 0 to 90 degrees gives 45 at time 0.5.
        final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // Without reverse the view starts depth away and comes to rest at 0; with reverse it
        // starts at 0 and recedes to depth.
        if (reverse) {
            camera.translate(0, 0, depth * interpolatedTime);
        } else {
            camera.translate(0, 0, depth * (1.0f-interpolatedTime));
        }
        if(AXIS_X.equals(axis)) {
            camera.rotateX(degrees);
        } else if(AXIS_Y.equals(axis)) {
            camera.rotateY(degrees);
        }else {
            camera.rotateZ(degrees);
        }

        camera.getMatrix(matrix);
        camera.restore();

        // Moves the center to the origin before the rotation and back after it, so the view turns
        // about (centerX, centerY) rather than its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
