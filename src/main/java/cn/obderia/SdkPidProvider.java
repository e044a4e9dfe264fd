/*
 * Holds static settings read by the share sender (key, checksum salt, two params and version
 * strings) and reads or deletes this app's rows in a content provider, selected by package name.
 * setKeyAndSalt and setParams must run before a share starts, because the sender reads these
 * fields at launch.
 */
package cn.obderia;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

public class SdkPidProvider {
    protected static String KEY;
    protected static String paramOne;
    protected static String paramTwo;

    protected static final String coreVersion = "1.0.0";
    protected static final String oemVersion = "1.0.0";
    /**
     * 与KEY配套，用于生成checksum
     */
    protected static String checksumSalt;

    /**
     * Returns the number of rows deleted; only rows whose pkgname equals this app's package match.
     */
    public static int deletePids(Activity activity) {
        return activity.getContentResolver().delete(Uri.parse("content://cn.xender.transfersdk/pids"), "pkgname=?", new String[]{activity.getPackageName()});
    }

    public static JSONObject queryPids(Activity activity) {

        JSONObject jsonObject = new JSONObject();

        Cursor cursor = null;

        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://cn.xender.transfersdk/pids"), null, "pkgname=?", new String[]{activity.getPackageName()}, null);

            if (cursor != null) {
                // Each row overwrites params1 and params2, so with several rows the last one wins,
                // and with none the object stays empty.
                while (cursor.moveToNext()) {
                    String inner_param1 = cursor.getString(cursor.getColumnIndex("uid"));
                    String inner_param2 = cursor.getString(cursor.getColumnIndex("uid2"));

                    jsonObject.put("params1", inner_param1);
                    jsonObject.put("params2", inner_param2);
                }
            } else {
                return jsonObject;
            }

        } catch (Exception e) {
            // A failing query or read is swallowed and whatever was put so far is returned; the
            // finally block closes the cursor on every path.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return jsonObject;
    }

    public static void setKeyAndSalt(String key, String checksumSalt){
        KEY=key;
        SdkPidProvider.checksumSalt=checksumSalt;
    }

    public static void setParams(String param1, String param2){
        paramOne = param1;
        paramTwo = param2;
    }
}
