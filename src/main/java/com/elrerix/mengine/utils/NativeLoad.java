/*
 * Loads four native libraries in a fixed order on the first call; the static flag makes later
 * calls do nothing.
 */
package com.elrerix.mengine.utils;

public class NativeLoad {
    public static boolean isLoad = false;

    public static void loadNativeLib(){
        if(!isLoad){
            System.loadLibrary("ffmpeg");
            System.loadLibrary("ArcSoftSpotlight");
            System.loadLibrary("MKEngine");
            System.loadLibrary("MKEngineWrap");
            isLoad = true;
        }
    }
}
