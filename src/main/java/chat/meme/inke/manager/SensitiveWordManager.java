/*
 * Keeps a set of sensitive words on disk and in memory and answers match and mask queries against
 * it. A Handler on the application's background looper does the work. One second after creation,
 * it loads the highest-versioned local word file and deletes older copies; five minutes later it
 * asks the server for a newer version. A newer version is downloaded as a zip, its csv is renamed
 * to the versioned file name and loaded, and the word set and SensitiveWordFilter are replaced
 * together. Queries return unchanged results until a word file has been loaded.
 */
package chat.meme.inke.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.SensiWordResponse;
import chat.meme.inke.live.SensitiveWordFilter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ZipExtractor;
import app.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class SensitiveWordManager {

    private final static String MYTAG = "";
    /**
     * Word files are stored as this prefix followed by the version number, for example
     * sensi_word_7.
     */
    private final static String FILE_PREFIX = "sensi_word_";
    /**
     * Name of the csv file expected inside the downloaded zip.
     */
    private final static String FILE_NAME = "sensitive_words.csv";

    private Handler handler;

    private SensitiveWordFilter matcher;

    /**
     * Version of the loaded file; -1 means none is loaded yet, and it is then sent as 0 in the
     * sync request.
     */
    private long currentVersion = -1L;

    private Set<String> sensitiveWords = new HashSet<>();

    private static final int MSG_LOAD_LOCAL = 10;
    private static final int MSG_SYNC_REMOTE = 20;

    private static SensitiveWordManager instance;

    public static SensitiveWordManager getInstance() {
        if (instance == null) {
            instance = new SensitiveWordManager();
        }
        return instance;
    }

    private SensitiveWordManager() {
        initHandler();
    }

    /**
     * If the application instance is not ready yet, the handler stays null and refresh calls this
     * again later; creating the handler schedules the local load.
     */
    private synchronized void initHandler() {
        if (handler == null) {
            if (StreamingApplication.getInstance() == null) {
                return;
            }

            handler = new Handler(StreamingApplication.getInstance().getBackThreadLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        // Catches every throwable so a failing load or sync does not escape the
                        // handler's thread.
                        SensitiveWordManager.this.handleMessage(msg);
                    } catch (Throwable e) {
                        Logger2.exception(e, MYTAG);
                    }
                }
            };
            handler.sendEmptyMessageDelayed(MSG_LOAD_LOCAL, 1000);
        }
    }

    private void handleMessage(Message msg) throws Exception {
        int message = msg.what;
        // Dropping queued messages of the same kind collapses repeated requests into this single
        // run.
        handler.removeMessages(message);
        if (MSG_LOAD_LOCAL == message) {
            sensitiveWords.clear();

            final File filesDirPath = StreamingApplication.getInstance().getFilesDir();
            if (filesDirPath == null) {
                return;
            }
            File[] list = filesDirPath.listFiles();
            // A missing or empty directory returns before the remote sync is scheduled, so no sync
            // happens until refresh is called.
            if (list == null || list.length == 0) {
                return;
            }
            long useVer = Long.MIN_VALUE;
            for (File file : list) {
                String fileName = file.getName();
                if (fileName == null) {
                    continue;
                }
                // Example: if sensi_word_3 is listed before sensi_word_7, the loop keeps 3, then
                // finds 7, deletes the file for 3 and keeps 7. In the reverse order, the file for
                // 3 is deleted as the lower version.
                if (fileName.startsWith(FILE_PREFIX)) {
                    try {
                        String verWithPrefix = fileName.substring(FILE_PREFIX.length());
                        long fileVer = CommonUtils.parseFirstLong(verWithPrefix);
                        if (fileVer > useVer) { // 更大的版本号
                            // 删除之前的备份
                            if (useVer > 0) {
                                new File(filesDirPath.getAbsolutePath() + "/" + FILE_PREFIX + useVer).delete();
                            }
                            useVer = fileVer;
                        } else { // 镜像比当前的版本低
                            file.delete();
                        }
                    } catch (Exception e) {
                        // If reading the version throws, that file is deleted and skipped.
                        file.delete();
                        continue;
                    }
                }
            }

            // loadWordFile does nothing when no file with this version exists.
            loadWordFile(filesDirPath, useVer);

            // 间隔5分钟再进行敏感词表的版本检查
            handler.sendEmptyMessageDelayed(MSG_SYNC_REMOTE, 5 * 60 * 1000L);
        } else if (MSG_SYNC_REMOTE == message) {
            long version = currentVersion >= 0 ? currentVersion : 0;
            ConfigClient.getInstance().getSensiWord(version).subscribe(new SimpleSubscriber<SensiWordResponse>(null) {
                @Override
                public void onNext(SensiWordResponse response) {
                    super.onNext(response);
                    if (response != null && response.getErrorCode() == 0) {
                        SensiWordResponse.SensiWordData data = response.data;
                        // Only a strictly newer version that the server flags with needUpdate is
                        // downloaded.
                        if (data != null && data.version > currentVersion && data.needUpdate) {
                            try {
                                StreamingApplication inst = StreamingApplication.getInstance();
                                String url = data.url;
                                File dir = inst.getFilesDir();
                                String dirPath = dir.getAbsolutePath();
                                // Downloads to a temporary name first. The old csv is deleted so
                                // that the csv checked after extraction can only come from this
                                // zip.
                                final String fileTmpSavePath = dirPath + "/" + FILE_PREFIX + ".tmp";
                                NetworkUtils.downloadFile(url, fileTmpSavePath, null);
                                File currentTxtFile = new File(dirPath + "/" + FILE_NAME);
                                if (currentTxtFile.exists()) {
                                    currentTxtFile.delete();
                                }

                                ZipExtractor.extractZipFile(fileTmpSavePath, dirPath, 0L);
                                new File(fileTmpSavePath).delete();

                                currentTxtFile = new File(dirPath + "/" + FILE_NAME);
                                // A zip without the expected csv leaves the loaded words and
                                // version in place.
                                if (!currentTxtFile.exists()) {
                                    return;
                                }

                                File newFile = new File(dirPath + "/" + FILE_PREFIX + data.version);
                                if (newFile.exists()) {
                                    newFile.delete();
                                }

                                // Renaming to the versioned name lets the next local load find
                                // this file and delete lower versions.
                                currentTxtFile.renameTo(newFile);

                                loadWordFile(dir, data.version);
                            } catch (Throwable e) {
                                Logger2.exception(e, MYTAG);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    /**
     * Forces a remote check now. Before the handler exists, it instead retries creating the
     * handler, which schedules a local load.
     */
    public void refresh() {
        if (handler != null) {
            handler.removeMessages(MSG_SYNC_REMOTE);
            handler.sendEmptyMessage(MSG_SYNC_REMOTE);
        } else {
            initHandler();
        }
    }

    /**
     * Builds a fresh set and filter and assigns them only at the end, so a read that throws leaves
     * the fields and currentVersion unchanged.
     */
    private void loadWordFile(File dir, long version) throws Exception {
        File file = new File(dir.getAbsolutePath() + "/" + FILE_PREFIX + version);
        if (file.exists()) {
            Set<String> theNewOne = new HashSet<>();
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                String word = null;
                // Each line is one word; reading stops at end of file or at the first empty line.
                while (!TextUtils.isEmpty((word = bf.readLine()))) {
                    theNewOne.add(word);
                }
            } finally {
                CommonUtils.closeInputStream(in);
            }
            currentVersion = version;
            sensitiveWords = theNewOne;
            matcher = new SensitiveWordFilter(sensitiveWords);
        }
    }

    /**
     * Returns false for empty text, or before any word file has been loaded.
     */
    public boolean containsSensitive(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (matcher == null) {
            return false;
        }
        return matcher.contains(text, SensitiveWordFilter.MODE_SHORT);
    }

    /**
     * Replaces each match with two asterisks; empty text, or no loaded filter, returns the input
     * unchanged.
     */
    public String maskSensitive(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (matcher == null) {
            return text;
        }
        return matcher.replaceWords(text, SensitiveWordFilter.MODE_SHORT, "**");
    }
}
