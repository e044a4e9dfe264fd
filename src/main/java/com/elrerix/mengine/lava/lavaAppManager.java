/*
 * Declares another set of static native engine entry points, handle-based like FM2JNI:
 * createEngine returns a long that each other method takes first. Its static block loads only the
 * two engine libraries, not the extra ones NativeLoad adds.
 */
package com.elrerix.mengine.lava;

import java.nio.ByteBuffer;

public class lavaAppManager {
    static {
        System.loadLibrary("MKEngine");
        System.loadLibrary("MKEngineWrap");
    }


    public static native long createEngine();

    public static native void addSearchPath(long engine, String path);

    //start the engine
    public static native void startEngine(long engine,int width,int height,int textureid,float lightang);

    public static native void stopEngine(long engine);

    public static native void getIconData(long engine,final int width,final int height,ByteBuffer imagedata);

    public static native void loadEffect(long engine, String filepath,int inMemory,int enginetype);

    public static native void saveEffect(long engine,String outPath,String Data);

    public static native void delEffect(long engine,int index);

    //push camera frame data
    public static native void pushCameraData(long engine,ByteBuffer cameradata);

    public static native void pushDetectData(long engine, ByteBuffer detectData,int persionID);

    public static native void clearEffect(long engine);

    public static native void destoryEngine(long engine);

}
