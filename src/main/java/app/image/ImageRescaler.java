package app.image;

import com.quavatro.meelivevideo.VideoEffect;

/**
 * <pre>
 * <p>
 * <h1>ImageRescaler</h1>
 * <p>
 * Rescales an image file through VideoEffect; returns true on success.
 */
public class ImageRescaler {

    public static boolean rescale(String sourcePath, String destPath, int factor, int factor1, int max, int quality){

        int rc= VideoEffect.rescaleImage(sourcePath,destPath, factor, factor1, max, quality);
        // Only a zero return code from VideoEffect counts as success; any other value yields
        // false.
        return rc==0;

    }
}
