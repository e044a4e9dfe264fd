/*
 * Supplies device facts: an identifier from the first usable serial source, a
 * manufacturer-plus-model string, total RAM, and a low, mid or high class derived from RAM.
 * Identifier, model and class are cached in static fields after the first successful lookup, so
 * later calls do no system work. The identifier falls back from the build serial to a system
 * property read by reflection, then to the CPU info file.
 */
package chat.meme.inke.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;


import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

import app.log.Logger2;

public class PhoneUtil {

    /**
     * Null or empty means not yet found, so getDeviceId repeats the whole lookup on each call
     * until a serial is obtained.
     */
    private static String cachedDeviceId;

    private static String cachedDeviceModel;

    /**
     * -1 marks not yet computed; real levels are 1 to 3.
     */
    private static int cachedDeviceLevel = -1;

    public static String getDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = getSerialNumber();

            return cachedDeviceId;
        }
        return cachedDeviceId;
    }

    public static String getDeviceModel() {
        if (TextUtils.isEmpty(cachedDeviceModel)) {
            // Joined with no separator between manufacturer and model.
            cachedDeviceModel = Build.MANUFACTURER + Build.MODEL;
        }
        return cachedDeviceModel;
    }

    private static String getSerialNumber() {
        String serial = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    serial = getBuildSerial();
                } catch (Exception e) {
                    Logger2.e(e.getMessage());
                }
            }

            // A literal "unknown", compared ignoring case, counts as missing just like null or
            // empty, so the next source is tried.
            if (TextUtils.isEmpty(serial) || "unknown".equalsIgnoreCase(serial)) {
                try {
                    //通过反射SystemProperties.get("ro.serialno")获取序列号
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class);
                    serial = (String) get.invoke(c, "ro.serialno");
                } catch (Exception e) {
                    Logger2.e(e.getMessage());
                }
            }

            if (TextUtils.isEmpty(serial) || "unknown".equalsIgnoreCase(serial)) {
                try {
                    serial = getCpuSerial();
                } catch (Exception e) {
                    Logger2.e(e.getMessage());
                }
            }

        } catch (Exception e) {
        }

        return serial;
    }

    private static String getBuildSerial() {
        return Build.SERIAL;
    }

    private static String getCpuSerial() {
        // Returned unchanged when no line containing "Serial" is found or reading fails.
        String result = "0000000000000000";
        java.lang.Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // Reads at most 99 lines of the command output.
            for (int i = 1; i < 100; i++) {
                String str = input.readLine();
                if (str == null) break;
                if (str.indexOf("Serial") > -1) {
                    // Takes the text after the first colon, trimmed: "Serial : abc123" gives
                    // "abc123".
                    result = str.substring(str.indexOf(":") + 1, str.length()).trim();
                    break;
                }
            }
            input.close();
            return result;
        } catch (Exception e) {
            Logger2.logException(e, "getCPUSerial");
        } finally {
            CommonUtils.closeReader(input);
            // Runs after the early return too, closing the process streams and destroying the
            // process.
            if (pp != null) {
                CommonUtils.closeInputStream(pp.getErrorStream());
                pp.destroy();
            }
        }

        return result;

    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Total memory in bytes as reported by the system.
        return mi.totalMem;
    }

    @SuppressLint("WrongConstant")
    public static int getDeviceLevel(Context context) {
        if (cachedDeviceLevel == -1) {
            cachedDeviceLevel = computeDeviceLevel(context);
        }
        return cachedDeviceLevel;
    }

    private static int computeDeviceLevel(Context context) {
        long totalMemory = getTotalMemory(context);
        // 2 GB / 6 GB thresholds
        if (totalMemory <= 2147483648L) {
            return DeviceLevel.LEVEL_LOW;
        } else if (totalMemory >= 6442450944L) {
            return DeviceLevel.LEVEL_HIGH;
        } else {
            return DeviceLevel.LEVEL_MID;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceLevel {
        byte LEVEL_LOW = 1;
        byte LEVEL_MID = 2;
        byte LEVEL_HIGH = 3;
    }
}
