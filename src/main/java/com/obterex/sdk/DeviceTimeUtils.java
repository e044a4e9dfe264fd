/*
 * Reads the app's first install time from the package manager, formats epoch milliseconds as
 * date-time strings, and measures time elapsed since a recorded moment. recordApkOpenTime stores a
 * boot-relative timestamp in shared static state, and getDeviceUptime later subtracts that
 * timestamp from the current reading.
 */
package com.obterex.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;

public class DeviceTimeUtils {
	private static String TAG = "q";
	private static long apkOpenTime ;
	
	public static long getFirstInstallTime(Context context) {
         long firstInstallTime = 0;
         try {
	  PackageInfo packageInfo = context.getPackageManager()
			    .getPackageInfo(context.getPackageName(), 0);
	  firstInstallTime = packageInfo.firstInstallTime;

	  Log.e(TAG, "firstInstallTime:" + firstInstallTime);
	  formatTime(firstInstallTime);

         } catch (PackageManager.NameNotFoundException e) {
		 e.printStackTrace();
	 }
	// Stays 0 when the package lookup fails.
	return firstInstallTime;
	
	}
  
    public static String formatTime(long time) {
    	
	    // The pattern is applied in the device's default time zone and locale.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String date  = sdf.format(time);
	    Log.e(TAG, "date:" + date );
	    return date;
	    
	 }
    
    // elapsed time since recordApkOpenTime() was called
    public static long getDeviceUptime() {
    	// This is a boot-relative clock that keeps counting during sleep and is unaffected by
    	// wall-clock changes. If recordApkOpenTime was never called, the stored value is 0, so the
    	// result is the time since boot.
    	long time = SystemClock.elapsedRealtime();
    	
	Log.e(TAG, "getPhoneLiveTime:" + (time - apkOpenTime) );
    	
    	return time - apkOpenTime ;
     }
    
    public static void recordApkOpenTime() {
         	apkOpenTime = SystemClock.elapsedRealtime();
    	Log.e(TAG, "setApkOpenTime:" + apkOpenTime );
     }
}
