/*
 * Decides whether to offer an app update from the server's system config, shows the update dialog,
 * then downloads the new APK on a background thread, verifies it and hands it to the system
 * installer. checkUpdate is the entry point. It applies the force flag, the store and locale rule,
 * an in-progress guard and a ten-minute popup throttle, and its positive button calls
 * downloadUpdate. downloadUpdate reuses an earlier download when its MD5, version code and package
 * name match. Otherwise it streams the file with a progress notification, then checks MD5 and
 * package name before installApk. The static downloading flag links the two, so checkUpdate stays
 * quiet while a download runs.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.UpdateInfo;
import chat.meme.inke.handler.SettingsHandler;
import app.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUpdater {
    public static final boolean DEBUG = false;
    public static final String MYTAG = "";

    /**
     * Fixed ID so each progress update replaces the same notification and a single cancel removes
     * it.
     */
    private static final int NOTIFICATION_ID = 238334;


    /**
     * Set by downloadUpdate before its thread starts and cleared when that thread ends;
     * checkUpdate reads it to avoid offering a second download.
     */
    private static boolean downloading;

    /**
     * Hashes the first signing certificate of the package chat.meme.china with SHA and returns it
     * Base64 encoded. It returns null when there are no signatures, the package is not found, or
     * the algorithm is unavailable.
     */
    public static String getSignatureHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("chat.meme.china",
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                Signature sig = signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                byte[] digest = md.digest();
                return Base64.encodeToString(digest, Base64.DEFAULT);
            }
            return null;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {

        }
        return null;
    }


    /**
     * Any exception from getPackageInfo, including NameNotFoundException, counts as not installed
     * and is logged; a null context falls back to the application instance.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        context = context == null ? StreamingApplication.getInstance() : context;

        boolean result = false;
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            result = true;
        } catch (Throwable e) {
            Logger2.w(e);
        }
        return result;
    }


    /**
     * Below Android M the file goes out as a file URI with the APK MIME type. From M up it is
     * wrapped by the FileProvider authority with a read grant so the installer can open it.
     * NEW_TASK is needed because the start comes from the application context, not an activity.
     */
    private static void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Uri apkUri =
                    FileProvider.getUriForFile(StreamingApplication.getInstance(), "chat.meme.china.provider", file);
            intent.setData(apkUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        StreamingApplication.getInstance().startActivity(intent);
    }

    /**
     * Reads the APK archive's package info without installing it; returns null if parsing fails or
     * throws.
     */
    private static PackageInfo getApkPackageInfo(File file) {
        try {
            return StreamingApplication.getInstance().getPackageManager().getPackageArchiveInfo(file
                    .getAbsolutePath(), 0);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * The flag is set on the calling thread before the worker starts, so a checkUpdate call right
     * after already sees it.
     */
    private static void downloadUpdate(UpdateInfo updateInfo) {
        downloading = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Context app = StreamingApplication.getInstance();

                URLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // State code 2 is the same force test checkUpdate uses; here it only changes
                    // where a tap on the notification leads.
                    boolean forceUpgrade = updateInfo.getStateCode() == 2;
                    String download = updateInfo.getDownload();
                    URL url = new URL(download);
                    conn = url.openConnection();


                    File outputFolder = null;
                    // Uses the external storage root when mounted, else the app cache dir; the
                    // fixed name (package name plus .new.apk) means every download reuses one
                    // path.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        outputFolder = Environment.getExternalStorageDirectory();
                    } else {
                        outputFolder = app.getCacheDir();
                    }
                    File outputFile = new File(outputFolder.getAbsolutePath() + "/" + app.getPackageName() +
                            ".new.apk");
                    // A leftover file is installed directly only if a checksum is given and
                    // matches, and the archive's version code is above 718, equals the release
                    // build and its package name matches. In any other case the file is deleted
                    // and downloaded again.
                    if (outputFile.exists()) {
                        if (!TextUtils.isEmpty(updateInfo.getChecksum())) {
                            String md5 = FileUtils.getFileMd5(outputFile);
                            if (updateInfo.getChecksum().equalsIgnoreCase(md5)) {
                                //md5一致，那再次检查包版本
                                PackageInfo pkgInfo = getApkPackageInfo(outputFile);
                                if (pkgInfo != null && pkgInfo.versionCode > 718 &&
                                        pkgInfo.versionCode == updateInfo.getReleaseBuild() && TextUtils.equals
                                        (pkgInfo.packageName, app.getPackageName())) {
                                    Logger2.d("已经下载了，不用再重复下了");
                                    installApk(outputFile);
                                    return;
                                }
                            }
                        }

                        // 已下载的有问题，重新下载
                        //noinspection ResultOfMethodCallIgnored
                        outputFile.delete();
                    }
                    // If the file cannot be created the download is abandoned; the finally block
                    // still resets the flag and cancels the notification.
                    if (!outputFile.createNewFile()) {
                        Logger2.e("无法craeteaFile" + outputFile.getAbsolutePath());
                        return;
                    }
                    if (!outputFile.exists()) {
                        Logger2.e("tmpFile不存在" + outputFile.getAbsolutePath());
                    } else {
                        Logger2.d("下载临时文件：" + outputFile.getAbsolutePath());
                    }
                    is = conn.getInputStream();
                    fos = new FileOutputStream(outputFile);

                    byte[] buffer = new byte[1024 * 16];
                    int length;
                    int byteSum = 0;
                    long notifyPercent = -1;


                    int lengthTotal = 0;
                    // Content length is read only for HTTP connections; an unknown (-1) or zero
                    // length becomes 1, so the division below never divides by zero, and a total
                    // of 1 marks the size as unknown.
                    if (conn instanceof HttpURLConnection) {
                        HttpURLConnection hConn = (HttpURLConnection) conn;
                        lengthTotal = hConn.getContentLength();
                    }

                    if (lengthTotal <= 0) lengthTotal = 1;

                    String appName = app.getString(R.string.app_name);
                    Intent resultIntent = new Intent(Intent.ACTION_VIEW);
                    if (forceUpgrade) {
                        // 强制升级，指向升级页面
                        resultIntent.setData(Uri.parse("https://www.streamapp.example"));
                    } else {
                        // 点击后直接指向主页
                        resultIntent.setClass(app, MainActivity.class);
                    }
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_UPDATE_CURRENT with a fixed request code keeps one PendingIntent and
                    // refreshes it with this intent's data.
                    PendingIntent pendingIntent = PendingIntent.getActivity(app, 12345, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationManager notifyManager =
                            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                    Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher);

                    while ((length = is.read(buffer)) > 0) {
                        byteSum += length;
                        fos.write(buffer, 0, length);

                        // Example: 3,276,800 of 6,553,600 bytes gives 50. The notification is
                        // refreshed on the first chunk, when the percent has risen by at least one
                        // since the last refresh, or on every chunk when the size is unknown.
                        long percent = byteSum * 100L / lengthTotal;
                        if (lengthTotal <= 1 || (notifyPercent < 0 || (percent - notifyPercent >= 1))) {
                            notifyPercent = percent;
                            Logger2.d("下载中... %d%% -> %s  tid: %d", notifyPercent, download,
                                    Thread.currentThread().getId());

                            String statusString = app.getString(R.string.update_button);
                            // With an unknown size the text is just the button label, without a
                            // percentage.
                            if (lengthTotal > 1 && notifyPercent >= 0) {
                                statusString += " : " + String.valueOf(notifyPercent) + "%";
                            }

                            notifyManager.notify(NOTIFICATION_ID, new Notification.Builder(app)
                                    .setAutoCancel(false)
                                    .setContentTitle(appName)
                                    .setContentText(statusString)
                                    .setContentIntent(pendingIntent)
                                    .setWhen(System.currentTimeMillis())
                                    .setOngoing(true)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setLargeIcon(icon)
                                    .getNotification());
                        }
                    }
                    // Removes the ongoing notification once the stream ends; the finally block
                    // cancels it again to cover the error paths.
                    notifyManager.cancel(NOTIFICATION_ID);

                    fos.flush();

                    // The checksum is verified only when one is given; unlike the reuse path
                    // above, the version code is not compared here, only the package name.
                    if (!TextUtils.isEmpty(updateInfo.getChecksum())) {
                        String md5 = FileUtils.getFileMd5(outputFile);
                        if (!updateInfo.getChecksum().equalsIgnoreCase(md5)) {
                            Logger2.e("md5不一致：" + outputFile.getAbsolutePath());
                            //noinspection ResultOfMethodCallIgnored
                            outputFile.delete();
                            return;
                        }
                    }
                    PackageInfo downloadedInfo = getApkPackageInfo(outputFile);
                    if (downloadedInfo == null || !TextUtils.equals(downloadedInfo.packageName,
                            app.getPackageName())) {
                        Logger2.e("包信息不一致：" + outputFile.getAbsolutePath());
                        //noinspection ResultOfMethodCallIgnored
                        outputFile.delete();
                        return;
                    }

                    installApk(outputFile);
                    // Errors from disconnect are ignored so they cannot reach the outer handler
                    // after the installer has been started.
                    if (conn instanceof HttpURLConnection) {
                        try {
                            ((HttpURLConnection) conn).disconnect();
                        } catch (Throwable ignored) {
                        }
                    }
                } catch (Throwable t) {
                    // Network and I/O failures are only logged; the user gets no message and the
                    // dialog is not shown again until the next checkUpdate.
                    Logger2.logThrowable(t, "");
                } finally {
                    CommonUtils.closeInputStream(is);
                    CommonUtils.closeOutputStream(fos);
                    ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(NOTIFICATION_ID);
                    // Clearing the flag here also covers the early returns and exceptions above.
                    downloading = false;
                }
                downloading = false;
            }
        }).start();
    }

    /**
     * Returns without showing anything unless there is an activity, a system config, and update
     * info whose release build is above 718.
     */
    public static void checkUpdate(Activity activity) {
        if (activity == null) return;
        SystemConfig sysConfig = SettingsHandler.getSystemConfig();
        if (sysConfig == null) return;

        final UpdateInfo updateInfo = sysConfig.getUpdateInfo();

        if (updateInfo == null || updateInfo.getReleaseBuild() <= 718) return;


        // Example: state code 2 shows the dialog even with the store present and a non zh-cn
        // locale. Any other code shows it only when the package com.android.vending is missing or
        // the language code is zh-cn.
        boolean forceDialog = updateInfo.getStateCode() == 2;

        boolean gpInstalled = isPackageInstalled(StreamingApplication.getInstance(), "com.android.vending");
        String lang = LocaleUtils.getLanguageCode(StreamingApplication.getInstance());
        boolean showDialog = forceDialog;
        if (!gpInstalled || "zh-cn".equals(lang)) {
            // 未安装GP，或者中文系统
            showDialog = true;
        } else {
            Logger2.d("有GP并非中文，force: " + forceDialog);
        }

        if (!showDialog) return;

        // While a download runs, a forced update shows a toast and finishes the activity; a normal
        // one just returns.
        if (downloading) {
            if (forceDialog) {
                Toast.makeText(StreamingApplication.getInstance(), R.string.update_message, Toast.LENGTH_LONG).show();
                activity.finish();
            }
            return;
        }


        final boolean force = forceDialog;
        if (!force) {
            // 非强制升级，检查弹窗时间间隔
            long now = System.currentTimeMillis();
            long updatePopupTime = SettingsHandler.getUpdatePopupTime();
            // Skips when the last popup was less than ten minutes ago; a saved time that is not
            // earlier than now does not block.
            if (updatePopupTime < now && now - updatePopupTime < 10 * 60 * 1000L) {
                Logger2.d("弹窗时间限制，略过");
                return;
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.update_title))
                .setMessage(TextUtils.isEmpty(updateInfo.getDesc())
                        ? activity.getString(R.string.update_message) : updateInfo.getDesc())
                .setPositiveButton(R.string.update_button, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // For a forced update the activity is finished before the download thread
                    // starts; the download and later install run independently of it.
                    if (force) {
                        activity.finish();
                    }
                    downloadUpdate(updateInfo);

                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // Cancelling a forced update ends the process. Because the dialog is not
                    // cancelable, back press cannot dismiss it without choosing a button.
                    if (force) {
                        System.exit(0);
                    }
                })
                .setCancelable(false)
                .show();

        //弹过了，记录一下
        SettingsHandler.saveUpdatePopupTime();
    }

    /**
     * Returns true when some installed activity can handle the custom scheme URI below;
     * resolveActivity yields null when none can.
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
