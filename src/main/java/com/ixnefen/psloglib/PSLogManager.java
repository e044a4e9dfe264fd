/*
 * Uploads the top-level files of a log directory to a log server in one HTTP POST, and deletes
 * those files on request. uploadLogs starts a new thread for each call and reports through
 * onUploadResult on that thread. deleteLogs runs on the caller's thread and reports through
 * onCleanResult.
 */
package com.ixnefen.psloglib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads the streaming SDK's log files (the files of logDir) to the log server and deletes them
 * afterwards. Results come back on a worker thread: 0 is success.
 */
public class PSLogManager {

    public interface LogManagerCallback {
        void onUploadResult(int result);

        void onCleanResult(int result);
    }

    private final String logDir;
    private final String serverHost;
    private final LogManagerCallback callback;

    public PSLogManager(String logDir, String serverHost, LogManagerCallback callback) {
        this.logDir = logDir;
        this.serverHost = serverHost;
        this.callback = callback;
    }

    /**
     * Sends every log file as one POST body, tagged with the task, device, description, app and
     * log type.
     */
    public void uploadLogs(final String taskId, final String device, final String description, final int appId, final int logType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Result codes are 0 for an HTTP 200 answer, 1 when there is nothing to send and
                // -1 for any I/O failure, timeouts included; any other value is the HTTP status.
                int result;
                try {
                    // listFiles returns null when the path is not a readable directory, and that
                    // case is handled like an empty directory.
                    File[] files = new File(logDir).listFiles();
                    if (files == null || files.length == 0) {
                        result = 1;
                    } else {
                        // Device and description are URL-encoded as UTF-8; the other query values
                        // are inserted as given.
                        URL url = new URL("http://" + serverHost + "/log/upload?task=" + taskId + "&device=" + URLEncoder.encode(device, "UTF-8")
                                + "&desc=" + URLEncoder.encode(description, "UTF-8") + "&app=" + appId + "&type=" + logType);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        try {
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            // Connecting and reading each time out after 10 seconds, which ends as
                            // result -1.
                            conn.setConnectTimeout(10000);
                            conn.setReadTimeout(10000);
                            OutputStream out = conn.getOutputStream();
                            try {
                                byte[] buf = new byte[8192];
                                // Files are written back to back with no separator, in the order
                                // listFiles returns them. Subdirectories are skipped.
                                for (File f : files) {
                                    if (f.isFile()) {
                                        InputStream in = new FileInputStream(f);
                                        try {
                                            int n;
                                            while ((n = in.read(buf)) > 0) {
                                                out.write(buf, 0, n);
                                            }
                                        } finally {
                                            in.close();
                                        }
                                    }
                                }
                            } finally {
                                out.close();
                            }
                            // The response code is read only after the body stream is closed, and
                            // reading it waits for the server's answer.
                            result = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : conn.getResponseCode();
                        } finally {
                            conn.disconnect();
                        }
                    }
                } catch (IOException e) {
                    result = -1;
                }
                callback.onUploadResult(result);
            }
        }, "PSLogUpload").start();
    }

    /**
     * Deletes the uploaded log files.
     */
    public void deleteLogs(String taskId) {
        int failed = 0;
        File[] files = new File(logDir).listFiles();
        if (files != null) {
            for (File f : files) {
                // Counts only regular files that could not be deleted. Subdirectories are left
                // alone, and a directory that cannot be listed reports 0.
                if (f.isFile() && !f.delete()) {
                    failed++;
                }
            }
        }
        callback.onCleanResult(failed);
    }
}
