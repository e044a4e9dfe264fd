/*
 * Answers capability questions with permission checks and, for video pushing, a scan of the
 * platform codec list; it also builds a manufacturer-model string and keeps one static ndSelect
 * value. The checks build on each other: audio push needs RECORD_AUDIO, video push adds CAMERA and
 * an AVC encoder, and each group-chat check adds MODIFY_AUDIO_SETTINGS to the matching push check.
 * Nothing is cached, so each call checks again.
 */
package com.ixnefen.transcoder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * What this device can do for co-streaming, and its id for the room server.
 */
public final class DeviceUtil {
    /**
     * Process-wide static, 0 until setNdSelect runs, neither synchronized nor persisted.
     */
    private static int ndSelect;

    private DeviceUtil() {
    }

    /**
     * The device model, which the room server uses to pick per-device settings.
     */
    public static String getDeviceId() {
        // Example: manufacturer Acme and model X1 give Acme-X1.
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    public static void setNdSelect(Context context, int select) {
        ndSelect = select;
    }

    public static int getNdSelect() {
        return ndSelect;
    }

    public static boolean supportModifyAudioSetting(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasAvcEncoder() {
        // Below API 18 the answer is false without looking at codecs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        MediaCodecInfo[] infos;
        // API 21 and up reads the regular codec list; earlier levels collect the codec infos by
        // index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } else {
            infos = new MediaCodecInfo[MediaCodecList.getCodecCount()];
            for (int i = 0; i < infos.length; i++) {
                infos[i] = MediaCodecList.getCodecInfoAt(i);
            }
        }
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    // The first encoder listing video/avc, in any letter case, ends the scan with
                    // true.
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean supportAudioPushStream(Context context) {
        return hasPermission(context, android.Manifest.permission.RECORD_AUDIO);
    }

    public static boolean supportPushStream(Context context) {
        // The && short-circuits, so the codec scan runs only when both permissions are granted.
        return supportAudioPushStream(context) && hasPermission(context, android.Manifest.permission.CAMERA) && hasAvcEncoder();
    }

    public static boolean supportAudioGroupChat(Context context) {
        return supportAudioPushStream(context) && supportModifyAudioSetting(context);
    }

    public static boolean supportGroupChat(Context context) {
        return supportPushStream(context) && supportModifyAudioSetting(context);
    }
}
