/*
 * Reads a file, or any stream, into a single string with blank lines dropped and line breaks
 * removed. Null comes back for an empty name, a null stream, or any exception, which is printed
 * rather than thrown.
 */
package com.elrerix.mengine.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileTool {

    public static String fileToString(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            // A missing or unreadable file lands in the catch and gives null.
            return inputStreamToString(new FileInputStream(new File(fileName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String inputStreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        String result = null;
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(streamReader);
        try {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Kept lines are appended untrimmed with no separator: lines "a", "" and " b" give
                // "a b".
                if (!"".equals(line.trim()))
                    builder.append(line);
            }
            streamReader.close();
            reader.close();
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both readers are closed again here so they are released when reading throws; closing
            // an already closed reader does nothing.
            try {
                streamReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean exists(String fileName){
        return (new File(fileName)).exists();
    }
}
