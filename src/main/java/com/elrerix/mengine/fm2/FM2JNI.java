/*
 * Declares the static native entry points of the engine; each takes, as its first argument, the
 * handle returned by createEngine. The static block runs once, when the class is first used, and
 * loads two libraries. It then calls NativeLoad.loadNativeLib, which loads those two again along
 * with two more; a repeated System.loadLibrary call for the same name is ignored.
 */
package com.elrerix.mengine.fm2;

import com.elrerix.mengine.utils.NativeLoad;

import java.nio.ByteBuffer;

public class FM2JNI {
    static {
        System.loadLibrary("MKEngine");
        System.loadLibrary("MKEngineWrap");
        NativeLoad.loadNativeLib();
    }

    /**
     * Returns a handle that the caller must keep and pass to every other method, ending with
     * destroyEngine.
     */
    public static native long createEngine();
    public static native void destroyEngine(long engine);

    public static native void addSearchPath(long engine,String path);

    public static native void startEngine(long engine);
    public static native void stopEngine(long engine);
    public static native void updateEngine(long engine);
    //draw effect
    public static native void directRender(long engine,String scenename);

    public static native void setCameraDsp(long engine,String scene,int drawId, int width, int height, float fov) ;
    public static native void createLogicWin(long engine,String scene, int width, int height) ;
    public static native void pushDetectData(long engine, String scene,ByteBuffer detectData, int dataLen) ;
    public static native void pushCameraData(long engine, String scene,ByteBuffer cameradata,int lenght) ;
    public static native void setTouchPoint(long engine, String scene, int effectStatus, float x ,float y);
    public static native void updateEffect(long engine, String scene, String effectPath, int personid, int metadata);
    public static native void clearEffect(long engine, String scene, int personid);
    public static native void updateLatLng(long engine, double titule, double lattitude);
    public static native void updateSensorAngle( long engine, float mag_pitch, float acc_pitch, float mag_roll);
    public static native void createTestNode(long engine, String scene, String cmd, int keycode) ;
    public static native int fetchSceneData(long engine, String scene, ByteBuffer persionID);
}
