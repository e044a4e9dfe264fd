/*
 * Declares the Java side of a native engine through JNI: a static initializer loads two shared
 * libraries, and every other member is a native method with no Java body, so all behavior lives in
 * those libraries. createEngine returns a long, and each remaining method takes a long as its
 * first argument, the same handle type, which callers pass back in. Most of the canvas methods
 * also take a String key next to the handle.
 */
package com.elrerix.mengine.yingke;

import com.elrerix.mengine.entity.LanmarkList;
import com.elrerix.mengine.entity.MKHeadEntity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ykNative {
    static {
        // 必须顺着版本依赖来加载so库
        System.loadLibrary("MKEngine");
        // System.loadLibrary throws UnsatisfiedLinkError when a library cannot be found or linked,
        // so a failure at either call fails class initialization and no native method of this
        // class can be called afterwards.
        System.loadLibrary("MKEngineWrap");
    }


    //
    // init
    //
    public static native long createEngine(); //创建类实例

    public static native void setGlVersion(long engineId, int glVersion); //设置OpenGL版本

    public static native void addSearchPath(long engineId, String path); //添加搜索目录

    public static native void destroyEngine(long engineId); //销毁

    public static native void startEngine(long engineId); //开始（渲染）

    public static native void stopEngine(long engineId); //停止（渲染）


    //
    // update
    //
    public static native void setCameraDsp(long engineId, int width, int height, int orientation, float fov); //配置相机参数：宽、高、角度、fov

    public static native void directRender(long engineId, String key); //直接渲染，图像功能

    public static native void updateEngine(long engineId);//通用更新？

    /**
     * The MKHeadEntity list goes to native code as a Java object reference, with width and height
     * passed as separate values beside it.
     */
    public static native void updateEffect(long engineId, String key, String effectName, int width, int height, List<MKHeadEntity> list);//特效更新？

    public static native void updateEffectRes(long engineId); //特效资源更新

    public static native void updateSensorAngle(long engineId, float pitch, float roll, float yaw); //更新平台相关数据

    public static native void updateLatLng(long engineId, double latitude, double longitude); //更新经纬度


    //
    // textrure
    //
    public static native void setBackgroundTextureId(long engineId, String key, int texId, int mode, int type); //设置背景纹理id


    //
    // canvas
    //
    public static native void clearEffect(long engineId, String key, int type); //清除特效

    public static native void openTouchPoint(long engineId, String key);

    public static native void setTouchPoint(long engineId, String key, int type, float x, float y); //设置触控点???

    public static native void adjustFaceEffectVal(long engineId, String key, String paramName, float value); //调整脸部特效参数

    public static native int getTextureId(long engineId, String key); //获取纹理id

    public static native void createLogicWinYKFBO(long engineId, String key, int width, int height, int orientation, int type, int fboId, boolean mirror, boolean flip);

    public static native void createLogicWinYK(long engineId, String key, int width, int height, int orientation, int type, boolean mirror, boolean flip);

    public static native void createLogicWinFullYK(long engineId, String key, int width, int height, int orientation, int type, boolean mirror, boolean flip);

    public static native void createLogicNorWinYK(long engineId, String key, int width, int height, int orientation, int type, int mode, boolean mirror, boolean flip);

    public static native void destroyLogicWin(long engineId, String key);

    /**
     * Unlike the two ByteBuffer pushes below, this one takes no length argument and no buffer,
     * only the landmark list object.
     */
    public static native void pushYKDetectData(long engineId, String key, ArrayList<LanmarkList> landmarks); // 将摄像头和个数数据压入效果引擎

    /**
     * The byte count travels as its own argument next to the buffer; nothing on the Java side
     * derives it from the buffer's position or limit.
     */
    public static native void pushDetectData(long engineId, String key, ByteBuffer buffer, int length); //将摄像头和检测数据压入效果引擎

    public static native void pushCameraData(long engineId, String key, ByteBuffer buffer, int length); //将摄像头数据压入效果引擎

    /**
     * This is the only push or fetch that returns a value, and it takes a buffer but no length.
     */
    public static native int fetchSceneData(long engineId, String key, ByteBuffer buffer); //推送屏幕


}
