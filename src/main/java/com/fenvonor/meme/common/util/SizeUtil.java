/*
 * Fits image dimensions to the screen width. Very elongated images, four times wider or taller
 * than the other side, become a fixed strip one third by one twelfth of the screen width. All
 * other images larger than two fifths of the screen width are shrunk to that width with their
 * aspect ratio kept.
 */
package com.fenvonor.meme.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class SizeUtil {
    public static Size2 calculateSize(Context context, int oldWidth, int oldHeight) {
        Size2 result = new Size2();
        // Float division: a height of 0 with a positive width gives Infinity and takes the
        // elongated branch.
        float ratio = oldWidth * 1f / oldHeight;
        int screenWidth = getScreenWidth(context);

        if (ratio>=4f || ratio<=0.25f){//长度超过水平4倍，长度超过垂直4倍，
            if(oldWidth>oldHeight){
                // With a 1080 px wide screen this gives 360 by 90.
                result.width=(int) (screenWidth*1d/3);
                result.height=(int)(screenWidth*1f/12);
            }else {
                result.height=(int)(screenWidth*1d/3);
                result.width=(int)(screenWidth*1f/12);
            }
        }else {
            // Example: screen 1080 gives a cap of 432; an 864x432 image (ratio 2) becomes 432 wide
            // and 432/2 = 216 high.
            float airScreenWidth = screenWidth * 2f / 5;
            if (oldWidth > airScreenWidth || oldHeight > airScreenWidth) {
                result.width = (int) airScreenWidth;
                result.height = (int) (result.width * 1f / ratio);
            } else {
                result.width = oldWidth;
                result.height = oldHeight;
            }
        }




        return result;

    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

}
