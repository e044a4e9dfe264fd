package com.elrerix.mengine.entity;

/**
 * Play state of one effect of a scene: how many times it has finished, and the metadata its
 * touch events report.
 */
public class MKMessageEventEntity {
    public final String sceneName;
    public int finishCount;
    public final String effectId;
    public String metadata;

    public MKMessageEventEntity(String sceneName, int finishCount, String effectId) {
        this.sceneName = sceneName;
        this.finishCount = finishCount;
        this.effectId = effectId;
    }
}
