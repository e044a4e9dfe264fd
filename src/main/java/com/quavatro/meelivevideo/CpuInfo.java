package com.quavatro.meelivevideo;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the CPU offers the SDK's native code: NEON (ARM SIMD), read from /proc/cpuinfo; 64-bit ARM
 * always has it.
 */
public class CpuInfo {
    private static CpuInfo instance;
    private final boolean neon;

    private CpuInfo() {
        boolean found = false;
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm64")) {
                found = true;
            }
        }
        if (!found) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("Features") && (line.contains(" neon") || line.contains(" asimd"))) {
                            found = true;
                            break;
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                // no cpuinfo: treated as without NEON
            }
        }
        neon = found;
    }

    public static synchronized CpuInfo getInstance() {
        if (instance == null) {
            instance = new CpuInfo();
        }
        return instance;
    }

    public boolean isSupportNEON() {
        return neon;
    }
}
