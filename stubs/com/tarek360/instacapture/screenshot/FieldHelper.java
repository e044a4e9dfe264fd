// Stand-in for Instacapture 1.x (com.tarek360.instacapture), which no registry serves:
// finds the root views of the activity's windows (the activity and its dialogs and popups) through
// the window manager's list of roots; if that cannot be read, the activity's decor view alone.
package com.tarek360.instacapture.screenshot;

import android.app.Activity;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class FieldHelper {
    private FieldHelper() {
    }

    public static List<RootViewInfo> getRootViews(Activity activity) {
        List<RootViewInfo> result = new ArrayList<>();
        View decorView = activity.getWindow().getDecorView();
        try {
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            List<?> roots = (List<?>) field(globalClass, "mRoots").get(global);
            List<?> params = (List<?>) field(globalClass, "mParams").get(global);
            IBinder activityToken = decorView.getWindowToken();
            for (int i = 0; i < roots.size() && i < params.size(); i++) {
                Object root = roots.get(i);
                View view = (View) field(root.getClass(), "mView").get(root);
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params.get(i);
                if (view == null || !view.isShown()) {
                    continue;
                }
                boolean ofActivity = view == decorView || (activityToken != null
                        && (activityToken == lp.token || activityToken == view.getWindowToken()));
                if (ofActivity) {
                    result.add(new RootViewInfo(view, frameOf(view), lp));
                }
            }
        } catch (Exception | LinkageError e) {
            result.clear();
        }
        if (result.isEmpty()) {
            result.add(new RootViewInfo(decorView, frameOf(decorView), activity.getWindow().getAttributes()));
        }
        return result;
    }

    private static Rect frameOf(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> c = type;
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
