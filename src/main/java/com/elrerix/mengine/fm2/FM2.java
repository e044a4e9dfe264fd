/*
 * Holds one native engine handle and a render wrapper, and forwards calls to the static natives in
 * FM2JNI with that handle. createEngine must run first, since every call passes mFM2Core, which
 * stays 0 until then. The camera description, GL window, off-screen scene and test node calls are
 * wrapped in Runnables and handed to the wrapper's pushCommand. The data, touch, location, sensor
 * and effect calls go to native code directly. This object is passed to the wrapper as its
 * listener, and the listener methods at the end forward start, stop, update and render to the
 * native engine.
 */
package com.elrerix.mengine.fm2;

import android.graphics.SurfaceTexture;

import com.elrerix.mengine.wrap.MKEngineListener;
import com.elrerix.mengine.wrap.MKEngineWrap;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

public class FM2 implements MKEngineListener{

    /**
     * Native engine handle returned by createEngine; every FM2JNI call in this class passes it.
     */
    private long mFM2Core;
    /**
     * Non-null only between startEngine and stopEngine; each method that calls pushCommand needs
     * it set.
     */
    private MKEngineWrap enginewrap=null;

    public void createEngine(){
        mFM2Core = FM2JNI.createEngine();
    }

    public void destroyEngine(){
        FM2JNI.destroyEngine(mFM2Core);
    }

    public void addSearchPath(String path){
        FM2JNI.addSearchPath(mFM2Core,path);
    }

    //function for render engine
    //start engine
    public void startEngine(EGLContext eglContext){
        // A second call while a wrapper exists does nothing, so the first EGL context is kept.
        if(enginewrap==null){
            enginewrap=new MKEngineWrap();
            enginewrap.init(eglContext,this);
            enginewrap.start();
        }
    }

    //stop engine
    public void stopEngine(){
        if(enginewrap!=null){
            enginewrap.destroy();
            // Clearing the field lets a later startEngine build a fresh wrapper.
            enginewrap=null;
        }
    }

    //pass the camera description to the engine on the render thread
    public void setCameraDsp(final String scenename,int format,final int width,final int height,final float fov){
        Runnable command=new Runnable() {
            @Override
            public void run() {
                FM2JNI.setCameraDsp(mFM2Core, scenename,format,width,height,fov);
            }
        };
        enginewrap.pushCommand(command);
    }

    //create a logicwin in a render thread
    public void createGLWin(String mSceneName, final int tv_width, final int tv_height,
                        final SurfaceTexture tv_surTexture){
        // Copied to a final local so the anonymous Runnable can capture it.
        final String scenename=mSceneName;
        Runnable command=new Runnable() {
            @Override
            public void run() {
                // The wrapper-side GL scene is created before the native logic window of the same
                // name, inside one command so the two steps always run in that order.
                enginewrap.getWrapContext().createGLScene(scenename,tv_surTexture);
                FM2JNI.createLogicWin(mFM2Core, scenename, tv_width, tv_height);
            }
        };
        enginewrap.pushCommand(command);
    }

    public void createSceneOff(final String scenename,final int width,final int height){
        Runnable command=new Runnable() {
            @Override
            public void run() {
                // Same pairing as createGLWin, but with an off-screen scene sized width by height
                // instead of a SurfaceTexture.
                enginewrap.getWrapContext().createGLSceneOff(scenename,width,height);
                FM2JNI.createLogicWin(mFM2Core, scenename, width, height);
            }
        };
        enginewrap.pushCommand(command);
    }

    public void pushDetectData(String scene_id, ByteBuffer detectdata, int toalLenght){
        // Called directly, not through pushCommand, so it runs on whatever thread calls it; the
        // same holds for the camera, touch, location, effect and sensor methods below.
        FM2JNI.pushDetectData(mFM2Core, scene_id, detectdata, toalLenght);
    }

    public void pushCameraData(String scene_id,ByteBuffer cameradata,int cameradata_len){
        FM2JNI.pushCameraData(mFM2Core, scene_id, cameradata, cameradata_len);
    }

    public void setTouchPoint(String scene_id, final int maxCount, float x ,float y){
        FM2JNI.setTouchPoint(mFM2Core, scene_id, maxCount, x, y);
    }

    public void updateLatLng(double latitude,double longitude){
        FM2JNI.updateLatLng(mFM2Core, latitude, longitude);
    }

    public void updateEffect(final String scene_id, final String path, final int persionID) {
        // The last native argument is fixed at 1.
        FM2JNI.updateEffect(mFM2Core, scene_id, path, persionID,1);
    }

    public void clearEffect(String scene_id, int persionID) {
        FM2JNI.clearEffect(mFM2Core, scene_id, persionID);
    }

    public void updateSensorAngle( float roll,float pitch, float yaw){
        FM2JNI.updateSensorAngle(mFM2Core, roll, pitch, yaw);
    }

    public void createTestNode(final String scene_id,final String path, final int persionID) {
        Runnable command=new Runnable() {
            @Override
            public void run() {
                FM2JNI.createTestNode(mFM2Core, scene_id, path, persionID);
            }
        };
        enginewrap.pushCommand(command);
    }

    public int fetchSceneData(String scene_id, ByteBuffer buffer){
        // Returns the native result unchanged.
        return FM2JNI.fetchSceneData( mFM2Core, scene_id, buffer);
    }

    ////------------------------------function for MKEngineListener
    @Override
    public void thread_startEngine() {
        FM2JNI.startEngine(mFM2Core);
    }

    @Override
    public void thread_stopEngine() {
        FM2JNI.stopEngine(mFM2Core);
    }

    @Override
    public void engineUpdate() {
        FM2JNI.updateEngine(mFM2Core);
    }

    @Override
    public void directRender(String logicId){
        FM2JNI.directRender(mFM2Core, logicId);
    }


}
