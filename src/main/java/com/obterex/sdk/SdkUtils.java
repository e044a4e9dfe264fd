/*
 * Holds the SDK's key-value storage and an MD5 helper. ObteRexID reads and writes the FPID through
 * getString and putString.
 */
package com.obterex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SDK's storage (its own preferences) and hashing.
 */
public class SdkUtils {
    private final SharedPreferences prefs;

    SdkUtils(Context context) {
        // Uses its own preference file, private to the app, so SDK keys stay apart from the app's
        // preferences.
        prefs = context.getSharedPreferences("com.obterex.sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Returns null for a key that was never stored; ObteRexID takes that null to mean a new
        // FPID is needed.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, or null for null.
     */
    public static String MD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a signed byte such as -1 into 255, printed "ff"; %02x pads 10 to
                // "0a", so every byte gives two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
