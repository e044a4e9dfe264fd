package com.quavatro.meelivevideo.quality;

/**
 * Process-wide quality settings of the streaming SDK: the push resolution level and which kinds
 * of quality records are logged (a bit mask).
 */
public final class QualityAssurance {
    private static volatile int pushResolutionLevel;
    private static volatile int logType;

    private QualityAssurance() {
    }

    public static void setPushResolutionLevel(int level) {
        pushResolutionLevel = level;
    }

    public static void changeLogType(int type) {
        logType = type;
    }
}
