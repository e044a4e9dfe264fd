/*
 * Forwards effect events to an OnEffectListener and keeps per-scene bookkeeping of effect
 * completion. parse reads a scene's config.json and forwards its prompt text and audio. It also
 * records distortion or morph ids in specialEffects and builds a list of entries for the scene's
 * effect ids. onEffectBoutPlayComplete and onTouchTriggered raise the finishCount of these
 * entries. onEffectPlayComplete drops one scene's list and remove drops all of them, along with
 * the listener.
 */
package com.elrerix.mengine.wrap;

import android.text.TextUtils;

import com.elrerix.mengine.entity.MKMessageEventEntity;
import com.elrerix.mengine.utils.YKEffectIdParse;
import com.elrerix.mengine.yingke.OnEffectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MKYKMessageEvent {

    private OnEffectListener onEffectListener = null;
    /**
     * Only register sets this; remove leaves it true.
     */
    private boolean isRegister = false;

    /**
     * Scene name to one entry per effect id listed in that scene's config; finishCount on each
     * entry records completions or touches.
     */
    private final Map<String, List<MKMessageEventEntity>> effectPlayStateData = new HashMap<>();

    public MKYKMessageEvent() {
    }

    /**
     * 特效id对应的特效变形类型（201、202）
     */
    public final Map<String, Integer> specialEffects = new HashMap<>();

    /**
     * A timeout is reported as a load error, with the scene name passed in the effect id slot.
     */
    public void onEffectTimeout(String scene) {
        if (onEffectListener != null) {
            onEffectListener.onEffectLoadError(scene);
        }
    }

    /**
     * 特效加载完成
     */
    public void onEffectLoadComplete(String effectId) {
        if (onEffectListener != null) {
            onEffectListener.onEffectLoadComplete(effectId);
        }
    }

    /**
     * 特效加载失败
     */
    public void onEffectLoadError(String effectId) {
        if (onEffectListener != null) {
            onEffectListener.onEffectLoadError(effectId);
        }
    }

    /**
     * 特效文案回调
     */
    public void onMessage(String effectId, String text) {
        if (onEffectListener != null) {
            onEffectListener.onMessage(effectId, text);
        }
    }

    /**
     * 统计场景内各特效id的播放完成情况，全部完成（或无需统计）时回调onEffectBoutPlayComplete
     */
    public void onEffectBoutPlayComplete(String sceneName, String effectId, int boutIndex, int resetIndex) {
        // Starts true so the callback fires at once when effectId is empty or the scene has no
        // tracked list.
        boolean isAll = true;
        if (onEffectListener != null) {
            if (!TextUtils.isEmpty(sceneName)) {
                if (!TextUtils.isEmpty(effectId)) {
                    if (effectPlayStateData.containsKey(sceneName)) {
                        synchronized (effectPlayStateData) {
                            List<MKMessageEventEntity> mList = effectPlayStateData.get(sceneName);
                            // Once a tracked scene is found, an emptied list keeps this false, so
                            // later calls for the scene fire nothing until parse rebuilds it.
                            isAll = false;
                            if (mList.size() > 0) {
                                int num = 0;
                                // Matching entries gain a count, and num counts finished entries
                                // seen so far; num can equal the size only at the last entry.
                                // Example with entries A, B: a call for A gives A=1 and num 1 of
                                // 2, so no callback. A later call for B reaches num 2 at B, fires
                                // the callback and clears the list.
                                for (MKMessageEventEntity msg : mList) {
                                    if (effectId.equals(msg.effectId)) {
                                        msg.finishCount++;
                                    }

                                    if (msg.finishCount > 0) {
                                        num++;
                                    }

                                    if (num == mList.size()) {
                                        isAll = true;
                                    } else {
                                        isAll = false;
                                    }

                                    if (isAll) {
                                        mList.clear();
                                        // Breaks right after clearing, since continuing to iterate
                                        // a list changed inside the for-each would throw
                                        // ConcurrentModificationException.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (isAll) {
                    onEffectListener.onEffectBoutPlayComplete(sceneName);
                }
            }
        }
    }

    /**
     * 场景特效播放完成，清除该场景的播放状态
     *
     * @param sceneName 场景名称
     */
    public void onEffectPlayComplete(String sceneName) {
        // A scene without tracking state gets no callback; otherwise its list is dropped before
        // the listener hears of it.
        if (effectPlayStateData.containsKey(sceneName)) {
            List<MKMessageEventEntity> mList = effectPlayStateData.remove(sceneName);
            mList.clear();
            if (onEffectListener != null) {
                onEffectListener.onEffectPlayComplete(sceneName);
            }
        }
    }


    /**
     * 触摸触发特效，同一特效id只回调一次
     */
    public void onTouchTriggered(String sceneName, String effectId, int touchId) {
        if (onEffectListener == null) {
            return;
        }
        // Each entry triggers at most once, since its count is then above zero. That same count
        // also marks it finished for onEffectBoutPlayComplete. String.valueOf turns a null id into
        // "null".
        if (effectPlayStateData.containsKey(sceneName)) {
            List<MKMessageEventEntity> mList = effectPlayStateData.get(sceneName);
            for (MKMessageEventEntity msg : mList) {
                if (msg.finishCount <= 0) {
                    if (String.valueOf(effectId).equals(msg.effectId)) {
                        msg.finishCount++;
                        onEffectListener.onTouchTriggered(sceneName, touchId, msg.metadata);
                    }
                }
            }
        }

    }


    public void onPersonActionMouthOpen(String sceneName, int personIndex, int mouthState) {
        if (onEffectListener == null) {
            return;
        }
        if (!TextUtils.isEmpty(sceneName)) {
            // State 1 means open; any other value is passed on as false.
            onEffectListener.onPersonActionMouthOpen(sceneName, personIndex, mouthState == 1);
        }
    }


    public void onPersonActionEyeBlink(String sceneName, int personIndex, int eyeBlinkState) {
        if (onEffectListener == null) {
            return;
        }
        if (!TextUtils.isEmpty(sceneName)) {
            // State 1 means blinking; any other value is passed on as false.
            onEffectListener.onPersonActionEyeBlink(sceneName, personIndex, eyeBlinkState == 1);
        }
    }

    /**
     * 配置文件解析
     *
     * @param sceneName                              场景名称
     * @param type                                   特效类型，201解析变形数据，202解析形变数据
     * @param yingkeConfigurationFileAbsolutePathURL 场景配置路径
     */
    public void parse(String sceneName, int type, String yingkeConfigurationFileAbsolutePathURL) {
        //特效配置文件json文件路径
        String configJsonPath = yingkeConfigurationFileAbsolutePathURL + "/config.json";
        //解析出config.json的字符串
        String configJson = YKEffectIdParse.fileToString(configJsonPath);

        // With no config string, nothing is forwarded or recorded.
        if (configJson == null) {
            return;
        }

        //解析特效文案和音效
        if (onEffectListener != null) {
            //解析对应的文案，会由onMessage方法回调
            String messageJsonStr = YKEffectIdParse.getYKPrompt(configJson);
            if (!TextUtils.isEmpty(messageJsonStr)) {
                onEffectListener.onMessage(sceneName, messageJsonStr);
            }
            //解析对应的音效，会由onAudio方法回调
            String audioJsonStr = YKEffectIdParse.getAudio(configJson);
            if (!TextUtils.isEmpty(audioJsonStr)) {
                onEffectListener.onAudio(sceneName, audioJsonStr);
            }
        }

        //解析变形特效id
        if (type == 201) {
            //解析对应的变形数据
            List<YKEffectIdParse.SpecialEffectParam> specialEffects = YKEffectIdParse.getDistortionIds(configJson);
            if (specialEffects.size() > 0) {
                for (YKEffectIdParse.SpecialEffectParam sp : specialEffects) {
                    // A person id of 0 means all faces, giving keys id+"1" through id+"4", e.g.
                    // "e1".."e4" for id "e"; otherwise the key is the id followed by the person
                    // id.
                    if (sp.personId == 0) {
                        //作用于所有人脸
                        for (int i = 1; i < 5; i++) {
                            this.specialEffects.put(sp.id + i, 201);
                        }
                    } else {
                        //作用于某一个人脸
                        this.specialEffects.put(sp.id + sp.personId, 201);
                    }
                }
            }
        }

        //解析形变特效id
        if (type == 202) {
            //解析对应的形变数据
            List<YKEffectIdParse.SpecialEffectParam> specialEffects = YKEffectIdParse.getMorphIds(configJson);
            if (specialEffects.size() > 0) {
                for (YKEffectIdParse.SpecialEffectParam sp : specialEffects) {
                    // Morph ids are keyed with the suffix "0".
                    this.specialEffects.put(sp.id + "0", 202);
                }
            }
        }


        List<YKEffectIdParse.EffectParam> nodes = YKEffectIdParse.getEffectIds(configJson);
        if (nodes == null) {
            return;
        }
        if (nodes.size() <= 0) {
            return;
        }

        List<MKMessageEventEntity> mList;
        // Parsing a scene again replaces its earlier entries, so all completion counts for it
        // start over.
        if (effectPlayStateData.containsKey(sceneName)) {
            mList = effectPlayStateData.remove(sceneName);
            mList.clear();
        } else {
            mList = new ArrayList<>();
        }

        //记录场景内各特效id的播放状态
        for (YKEffectIdParse.EffectParam ep : nodes) {
            // One entry per id in config order; a repeated id yields separate entries, each
            // counted on its own.
            MKMessageEventEntity msg = new MKMessageEventEntity(sceneName, 0, ep.id);
            msg.metadata = ep.metadata;
            mList.add(msg);
        }

        effectPlayStateData.put(sceneName, mList);

    }


    /**
     * 是否注册
     */
    public boolean isRegister() {
        return isRegister;
    }

    /**
     * 设置监听
     */
    public void setOnEffectListener(OnEffectListener onEffectListener) {
        this.onEffectListener = onEffectListener;
    }


    /**
     * 注册
     */
    public void register(long af) {
        // After the first call, later calls are ignored whatever handle they pass.
        if (!isRegister) {
            nativeRegisterEvent(af);
            isRegister = true;
        }
    }

    /**
     * 模块销毁
     */
    public void remove(long af) {
        // After this, callbacks that check for a listener forward nothing, but parse still records
        // state.
        nativeRemoveEvent(af);
        effectPlayStateData.clear();
        specialEffects.clear();
        this.onEffectListener = null;
    }


    public native void nativeRegisterEvent(long af);

    public native void nativeRemoveEvent(long af);

}
