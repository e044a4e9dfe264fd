package com.elrerix.mengine.wrap;

/**
 * The effect engine that MKEngineWrap drives on its GL thread: start and stop there, update once
 * per frame, and render one scene directly.
 */
public interface MKEngineListener {
    void thread_startEngine();

    void thread_stopEngine();

    void engineUpdate();

    void directRender(String logicId);
}
