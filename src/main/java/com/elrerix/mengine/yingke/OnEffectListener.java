package com.elrerix.mengine.yingke;

/**
 * What a playing effect scene tells the app: loading, texts and sounds to show or play, bouts and
 * the end of play, touches and the person actions it waits for.
 */
public interface OnEffectListener {
    void onEffectLoadComplete(String effectId);

    void onEffectLoadError(String effectId);

    void onMessage(String effectId, String text);

    void onAudio(String sceneName, String audioJson);

    void onEffectBoutPlayComplete(String sceneName);

    void onEffectPlayComplete(String sceneName);

    void onTouchTriggered(String sceneName, int touchId, String metadata);

    void onPersonActionMouthOpen(String sceneName, int personIndex, boolean open);

    void onPersonActionEyeBlink(String sceneName, int personIndex, boolean blink);
}
