/*
 * Decides from a flat array of face landmark coordinates whether a blink or an open mouth is
 * shown. Each method reads fixed index pairs (x, then y at the next index), measures the
 * straight-line distance between a top point and a bottom point, and compares it with a pixel
 * threshold. The methods keep no state and share only the index constants.
 */
package com.elrerix.mengine.utils;

import com.elrerix.mengine.entity.LanmarkList;

/**
 * 虹软人脸眨眼、张嘴检测
 */
public class ArcSoftFaceActionDetectUtil {

    /**
     * X indices are even and each Y sits at the next index; the mouth check needs an array of at
     * least 188 ints, the eye check at least 122.
     */
    private static final int FACE_EYES_LEFT_TOP_X = 84;
    private static final int FACE_EYES_LEFT_TOP_Y = 85;
    private static final int FACE_EYES_LEFT_BOTTOM_X = 96;
    private static final int FACE_EYES_LEFT_BOTTOM_Y = 97;
    private static final int FACE_EYES_RIGHT_TOP_X = 108;
    private static final int FACE_EYES_RIGHT_TOP_Y = 109;
    private static final int FACE_EYES_RIGHT_BOTTOM_X = 120;
    private static final int FACE_EYES_RIGHT_BOTTOM_Y = 121;
    private static final int FACE_MOUTH_TOP_X = 178;
    private static final int FACE_MOUTH_TOP_Y = 179;
    private static final int FACE_MOUTH_BOTTOM_X = 186;
    private static final int FACE_MOUTH_BOTTOM_Y = 187;

    /**
     * 验证用户睁眼闭眼动作（眨眼）
     *
     * @param lanmarkList 人脸信息
     */
    public static boolean personEyeAction(LanmarkList lanmarkList) {
        // A null argument throws before any distance is measured.
        int[] points = lanmarkList.points;
        //左眼的
        double eyesLeftTopX = points[FACE_EYES_LEFT_TOP_X];
        double eyesLeftTopY = points[FACE_EYES_LEFT_TOP_Y];

        double eyesLeftBottomX = points[FACE_EYES_LEFT_BOTTOM_X];
        double eyesLeftBottomY = points[FACE_EYES_LEFT_BOTTOM_Y];

        // The open value is the distance between the top and bottom points, e.g. (30,40)-(30,48) gives 8.
        double leftEyeOpenValue = Math.sqrt((eyesLeftBottomX - eyesLeftTopX) * (eyesLeftBottomX - eyesLeftTopX) + (eyesLeftBottomY - eyesLeftTopY) * (eyesLeftBottomY - eyesLeftTopY));
        //右眼的
        double eyesRightTopX = points[FACE_EYES_RIGHT_TOP_X];
        double eyesRightTopY = points[FACE_EYES_RIGHT_TOP_Y];

        double eyesRightBottomX = points[FACE_EYES_RIGHT_BOTTOM_X];
        double eyesRightBottomY = points[FACE_EYES_RIGHT_BOTTOM_Y];

        double rightEyeOpenValue = Math.sqrt((eyesRightBottomX - eyesRightTopX) * (eyesRightBottomX - eyesRightTopX) + (eyesRightBottomY - eyesRightTopY) * (eyesRightBottomY - eyesRightTopY));

        //眼睛睁开大概能达到70px的距离， 如果眼睛闭上，那么距离就是个位数。
        boolean iPersonEyeAction= Math.abs(leftEyeOpenValue) <= 8 ||
                Math.abs(rightEyeOpenValue) <= 8;
        // Either eye at 8 or less is enough, so left 8 with right 70 returns true, while 9 with 70
        // returns false.
        return iPersonEyeAction;
    }

    /**
     * 验证嘴巴睁开闭合动作（张嘴）
     *
     * @param lanmarkList 人脸信息
     */
    public static boolean personMouthAction(LanmarkList lanmarkList) {
        int[] points = lanmarkList.points;
        //嘴巴的
        double lipsTopX = points[FACE_MOUTH_TOP_X];
        double lipsTopY = points[FACE_MOUTH_TOP_Y];
        double lipsBottomX = points[FACE_MOUTH_BOTTOM_X];
        double lipsBottomY = points[FACE_MOUTH_BOTTOM_Y];

        //嘴巴能达到38左右的大小，啊~张开大概有50以上，所以可以根据差值拉开大于10.
        double leftOpenValue = Math.sqrt((lipsBottomX - lipsTopX) * (lipsBottomX - lipsTopX) + (lipsBottomY - lipsTopY) * (lipsBottomY - lipsTopY));
        // Top (50,100) and bottom (50,112) are 12 apart and return true; (50,106) is 6 apart and
        // returns false.
        return leftOpenValue >= 10;
    }
}
