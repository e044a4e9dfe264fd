/*
 * Reports which Android permissions in a set the app or its caller does not hold, choosing the
 * check call by platform level.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Keeps input order; the list is empty when every permission is granted.
     */
    public static List<String> filterDeniedPermissions(Context context, ArrayList<String> requirePermissions) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : requirePermissions) {
            if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    public static int checkPermission(Context context, String permission) {
        int result;
        // From API 23 the support library check is used; earlier levels ask the Context directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = ContextCompat.checkSelfPermission(context, permission);
        } else {
            result = context.checkCallingOrSelfPermission(permission);
        }
        return result;
    }
}
