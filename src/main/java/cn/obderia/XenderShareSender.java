/*
 * Shares this app's APK, plus any paths given to addPath, by launching an activity of a target
 * package with an intent that carries the paths, the sender's package and label, and a
 * TransferRecord JSON built from SdkPidProvider's static settings. shareOrInstall chooses: if the
 * target package is installed it launches it, otherwise it opens the package's store page. A
 * package-added receiver registered in the constructor calls shareOrInstall once the target
 * package is installed and then unregisters itself; release unregisters it on activity teardown.
 */
package cn.obderia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class XenderShareSender {
    private final String tag = "XenderShare";
    private final String targetPackage = "cn.xender";
    private final String greenListAction = "cn.xender.action.GREEN_LIST";
    /**
     * Used for every system call here and owns the broadcast registration, so the receiver must be
     * released before the activity goes away.
     */
    private Activity activity;
    private String sdkKey;
    private String salt;
    private String paramOne;
    private String paramTwo;
    private String coreVersion;
    private String oemVersion;

    //a path to share
    private class SharePath {
        private String path;

        private SharePath(String path) {
            this.path = path;
        }

        private String getPath() {
            return path;
        }


    }

    /**
     * The key argument is the checksum salt. The checksum is the MD5 of transTime, sdkKey and salt
     * joined as text, e.g. time 123, sdkKey k and salt s hash 123ks; a null sdkKey or salt is
     * joined as the text null.
     */
    private TransferRecord buildRecord(String sdkKey, String key, String param1, String param2, String version1, String version2) {
        TransferRecord transferRecord = new TransferRecord();
        //key
        transferRecord.setKey(sdkKey);
        //transTime
        transferRecord.setTransTime(System.currentTimeMillis());
        //checksum
        String checksum = Md5Util.md5(transferRecord.getTransTime() + transferRecord.getKey() + key);
        transferRecord.setChecksum(checksum);
        //param1
        transferRecord.setParam1(param1);
        //param2
        transferRecord.setParam2(param2);
        //core version
        transferRecord.setVersionCore(version1);
        //oem version
        transferRecord.setVersionOem(version2);
        return transferRecord;
    }

    //path list
    private List<SharePath> sharePathList;
    /**
     * Rebuilt on each launch from the APK path and the added paths.
     */
    private ArrayList<String> sharePaths;

    public XenderShareSender(Activity activity) {
        this.activity = activity;

        if (sharePathList != null) {
            sharePathList = null;
        }

        // Registered on construction and unregistered once the target package is installed, or by
        // release when the activity is destroyed.
        if (packageReceiver == null)
            registerPackageReceiver();
    }


    private List<SharePath> getPaths() {
        return sharePathList;
    }


    /**
     * Returns null if the label can't be resolved, e.g. when labelRes is 0 because the label is
     * not a resource; that null is put into the intent as is.
     */
    private synchronized String getAppLabel(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    private BroadcastReceiver packageReceiver;

    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The data string has the form package:<name>, so only installing exactly the
                // target package triggers the share, and the receiver then unregisters itself so
                // it fires once.
                String dataString = intent.getDataString();
                if (dataString.equals("package:" + targetPackage)) {
                    shareOrInstall();
                    release();
                }
            }
        };
        activity.registerReceiver(packageReceiver, intentFilter);
    }

    /**
     * Unregisters the package receiver if it is still registered; the activity calls it when it is
     * destroyed.
     */
    public void release() {
        // The null check makes repeated calls harmless, e.g. after the receiver has already
        // released itself following an install.
        if (packageReceiver != null) {
            activity.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    private void launchXender(ArrayList paths) {
        // Static settings are read here at launch, not at construction, so they must be set before
        // shareOrInstall runs.
        sdkKey = SdkPidProvider.KEY;
        salt = SdkPidProvider.checksumSalt;
        paramOne = SdkPidProvider.paramOne;
        paramTwo = SdkPidProvider.paramTwo;
        coreVersion = SdkPidProvider.coreVersion;
        oemVersion = SdkPidProvider.oemVersion;

        Intent intents = new Intent();
        intents.setAction(greenListAction);
        // Explicit component: if the installed package lacks this activity, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        intents.setClassName(targetPackage, "cn.xender.ui.activity.SplashActivity");

        // The ArrayList is stored as a Serializable extra.
        intents.putExtra("paths", paths);
        intents.putExtra("from", activity.getPackageName());
        intents.putExtra("fromName", getAppLabel(activity));
        intents.putExtra("sdkNode", buildRecord(sdkKey, salt, paramOne, paramTwo, coreVersion, oemVersion).toString());

        activity.startActivity(intents);
    }

    public void shareOrInstall() {

        if (isXenderInstalled()) {
            // Uses the paths added so far; with none, only the APK is shared.
            prepareAndLaunch(getPaths());
        } else {
            openMarket();
        }
    }

    public void addPath(String path){
        // Created on first use; duplicates are kept and order is preserved.
        if (sharePathList == null){
            sharePathList = new ArrayList<>();
        }
        sharePathList.add(new SharePath(path));
    }

    private void prepareAndLaunch(List<SharePath> paths) {
        //new a path list
        sharePaths = new ArrayList<>();
        //add the apk path of this app
        String path = activity.getApplicationInfo().sourceDir;
        // The APK always comes first, e.g. after addPath("/a") and addPath("/b") the list is
        // [sourceDir, /a, /b].
        sharePaths.add(path);
        if (paths != null) {
            for (SharePath p : paths) {
                String p1 = p.getPath();
                sharePaths.add(p1);
            }
        }
        if (DebugLog.enabled){
            DebugLog.log(tag,"---Rayn paths:"+sharePaths);
        }
        launchXender(sharePaths);
    }


    private boolean isXenderInstalled() {
        PackageManager manager = activity.getPackageManager();
        List<PackageInfo> packageInfoList = manager.getInstalledPackages(0);
        // Case-insensitive linear scan; on Android 11 and later the list holds only packages
        // visible to this app under package-visibility rules.
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo info = packageInfoList.get(i);
            if (info.packageName.equalsIgnoreCase(targetPackage)) {
                return true;
            }
        }
        return false;
    }

    private void openMarket() {
        try {
            // Tries the Play Store app first and falls back to the web listing only when that
            // activity is not found.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetPackage));
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (DebugLog.enabled) {
                DebugLog.log(tag, "---Rayn no google play app");
            }
            //没有 google play，用浏览器打开下载页
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + targetPackage));
            activity.startActivity(intent);
        }
    }

}
