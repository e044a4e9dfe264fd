/*
 * Unpacks a zip archive, read from a raw resource or from a file path, into a destination folder.
 * Both entry points make sure the folder ends in a slash and pass the stream to unzipStream.
 * unzipStream creates the folder, renames entries under gift/ to a per-id folder when an id is
 * given, skips entries that would land outside the folder, and never overwrites an existing file.
 * Failures are logged rather than thrown, and each entry point closes its stream in finally.
 */
package chat.meme.inke.utils;

import android.content.Context;

import app.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts zip file to the directory of choice.
 */
public class ZipExtractor {
    /**
     * Size in bytes of the buffer used for each read while copying an entry.
     */
    public static final int BUFFER_SIZE = 10240;

    private static final String MYTAG = "礼物4 -> ";

    /**
     * Extracts raw resource archive to location specified.
     */
    public static void extractRawResource(Context context, int resourceId, String destFolder) {
        InputStream is = null;
        try {
            // A null or empty destination falls back to the app's internal files directory. The
            // resource is extracted with id 0, so entry names are kept as they are.
            if (destFolder == null || destFolder.length() == 0) {
                destFolder = context.getFilesDir().getAbsolutePath();
            }
            if (destFolder.charAt(destFolder.length() - 1) != '/') {
                destFolder += "/";
            }
            is = context.getResources().openRawResource(resourceId);
            unzipStream(is, destFolder, 0);
        } catch (Exception e) {
            Logger2.errorWithTag(e, MYTAG);
        } finally {
            CommonUtils.closeInputStream(is);
        }
    }

    public static void extractZipFile(String filePath, String destFolder, long id) {
        FileInputStream ins = null;
        // destFolder must be non-empty. A slash is appended because entry names are joined to it
        // by plain concatenation; errors while unzipping are caught inside unzipStream.
        if (destFolder.charAt(destFolder.length() - 1) != '/') {
            destFolder += "/";
        }
        try {
            ins = new FileInputStream(filePath);
            unzipStream(ins, destFolder, id);
        } catch (FileNotFoundException e) {
            Logger2.errorWithTag(e, MYTAG);
        } finally {
            CommonUtils.closeInputStream(ins);
        }
    }

    private static void unzipStream(InputStream ins, String destFolder, long id) {
        int count;

        createFolder(destFolder, "");
        byte buf[] = new byte[BUFFER_SIZE];
        try {
            ZipInputStream zin = new ZipInputStream(ins);
            ZipEntry entry;
            String entryName;
            String g4 = "gift/";
            String gid = "gift_";
            // With a positive id, entries under gift/ are moved to gift_<id>/, e.g. id 42 turns
            // gift/a.png into gift_42/a.png, so archives for different ids do not collide.
            if (id > 0) {
                gid = gid+id+ "/";
                g4 = gid;
            }
            while ((entry = zin.getNextEntry()) != null) {
                Logger2.v("Unzipping %s", entry.getName());
                // 解决 id 唯一性， 把压缩包命名改成包含 id
                entryName = entry.getName();
                if (id > 0 && entryName.startsWith("gift/")) {
                    entryName = entryName.substring(5);
                    entryName = g4+ entryName;
                }

                //重要的log，不要屏蔽
                Logger2.d("解压缩: %s" , entryName);

                // Rejects names such as ../x whose canonical path leaves the destination; an
                // IOException while resolving paths ends the whole extraction in the catch below.
                if (!isInsideFolder(destFolder, entryName)) {
                    Logger2.w(MYTAG + "Skipping entry outside folder %s", entryName);
                    continue;
                }

                if (entry.isDirectory()) {
                    createFolder(destFolder, entryName);
                } else {
                    File file = new File(destFolder + entryName);
                    // An existing file is left untouched; getNextEntry skips the unread data of
                    // this entry.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(destFolder + entryName);
                        boolean written = false;
                        try {
                            while ((count = zin.read(buf)) != -1) {
                                out.write(buf, 0, count);
                            }
                            written = true;
                        } finally {
                            try {
                                out.close();
                            } finally {
                                // A copy that threw removes its partial file before the exception
                                // reaches the outer catch, so no truncated file is left to be
                                // skipped as existing next time.
                                if (!written) {
                                    file.delete();
                                }
                            }
                        }
                        zin.closeEntry();
                    }
                }
            }
            zin.close();
        } catch (Exception e) {
            Logger2.errorWithTag(e, MYTAG);
        }
    }

    /**
     * Because callers pass a folder ending in a slash, base is the folder itself; the target must
     * resolve inside it or be the folder.
     */
    private static boolean isInsideFolder(String destFolder, String entryName) throws IOException {
        File base = new File(destFolder).getAbsoluteFile();
        if (!destFolder.endsWith("/") && base.getParentFile() != null) {
            base = base.getParentFile();
        }
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        String targetPath = new File(destFolder + entryName).getCanonicalPath();
        return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
    }

    /**
     * Creates the folder and any missing parents unless it already exists as a directory; a
     * failure is only logged.
     */
    public static void createFolder(String destFolder, String entryName) {
        File file = new File(destFolder + entryName);
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                Logger2.w(MYTAG + "Failed to create folder %s", file.getName());
            }
        }
    }
}
