/*
 * Adjusts an activity window's status bar: its background color, its translucency, the light or
 * dark style of its icons, and its height. Icon color is first tried through vendor-specific
 * window fields found by reflection, then through the platform light-status-bar flag. Each
 * reflective attempt reports success as a boolean, so setStatusIconDarkMode can pick the first
 * that works. getStatusBarHeight feeds addStatusBarView, which on KitKat and later pushes the
 * content down and inserts a colored view of that height at the top of the content frame.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.statusbar.tint.RootView;

import app.log.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏的辅助类
 */

public class StatusBarUtils {
    /**
     * On Android M and later, dark icons are shown by setting the light-status-bar flag and
     * cleared by unsetting it, keeping the other visibility flags already on the decor view.
     * Earlier versions are left unchanged.
     */
    public static void setStatusIconColor(Window window, boolean isDark) {
        Logger2.d(" setStatusIconColor");
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isDark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    public static void setStatusBarColor(Activity topX, @ColorRes int bgColorRes) {
        Logger2.d( " setStatusBarColor" );
        Window window = topX.getWindow();
        // From Lollipop on, the window paints its own status bar color, which needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(topX.getResources().getColor(bgColorRes));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTransStatusBar(window, true);
            RootView oRootView = new RootView(topX);
            if (topX.getResources().getColor(bgColorRes) == 0) {
                oRootView.setTintEnabled(false);
            } else {
                oRootView.setTintEnabled(true);
                oRootView.setTintResource(bgColorRes);
            }
        }
    }

    // 沉浸式状态栏，通过设标志来实现
    public static void setTransStatusBar(Window window, boolean fullScreen) {
        Logger2.d( " setTransStatusBar" );
        window.getDecorView();
        WindowManager.LayoutParams params = window.getAttributes();
        // Changing params.flags has no effect until the attributes are written back with
        // setAttributes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(fullScreen){
                params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                params.flags = params.flags & (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setAttributes(params);
        }
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both the bit constant and the flags field are looked up on
                // WindowManager.LayoutParams by name. On builds without them getDeclaredField
                // throws, the empty catch swallows it and false is returned, which is what lets
                // the result serve as a detection check.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is read from a static field, hence the null target. It is then set or
                // cleared in this window's attribute flags before they are written back.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        boolean result = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                // The flag constant comes from a vendor window-manager class loaded by name; if
                // that class or field is missing, an exception is thrown and false is returned.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // passing 0 with the flag as the mask clears only that bit.
                if (dark) {
                    //状态栏黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                // On M and later this also writes the platform flag, replacing every other system
                // UI visibility flag with just the light flag or with none.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏图标为深色
     * Android 6.0 以上设置 Flag_LIGHT_STATUS_BAR 来将状态栏图标变黑
     *
     * @param isDark   是否把状态栏字体及图标颜色设置为深色
     * @return 1表示miui
     *         2表示flyme
     *         3表示android6.0以上
     *         0表示 其他
     */
    public static int setStatusIconDarkMode(Activity activity, boolean isDark) {
        // The attempts run in order and stop at the first success, so later ones are never tried
        // once an earlier reflective call works. Before KitKat nothing is changed and 0 is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StatusBarUtils.setMiuiDarkIcon(activity, isDark)) {
                return 1;
            } else if (StatusBarUtils.setMeizuDarkIcon(activity.getWindow(), isDark)) {
                return 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isDark) {
                    // Like the vendor path, this replaces all visibility flags rather than adding
                    // to them.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(0);
                }
                return 3;
            } else {
                // 其他情况
                return 0;
            }
        }

        return 0;
    }

    // 获取状态栏高度：返回值大于0时有效
    public static int getStatusBarHeight(Activity x) {
        Logger2.d( " getStatusBarHeight" );
        // Starts at -1. Each strategy below returns as soon as it yields a positive height, and
        // any exception gives 0.
        int statusBarHeight = -1;
        try {
            // First strategy: looks up the framework dimension by name through the public
            // resources API.
            int tfResId = x.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (tfResId > 0) {
                statusBarHeight = x.getResources().getDimensionPixelSize(tfResId);
            }
            if (statusBarHeight > 0) {
                Logger2.d( " statusBarHeight 1: %d", statusBarHeight );
                return statusBarHeight;
            }
            // Second strategy: reads the same dimension id from the framework's internal R class
            // by reflection and resolves it to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x1 = Integer.parseInt(field.get(o).toString());
            statusBarHeight = x.getResources().getDimensionPixelSize(x1);
            if (statusBarHeight > 0) {
                Logger2.d( " statusBarHeight 2: %d", statusBarHeight );
                return statusBarHeight;
            }
            // Third strategy: uses the top edge of the window's visible display frame.
            Rect oRect = new Rect();
            x.getWindow().getDecorView().getWindowVisibleDisplayFrame(oRect);
            if (oRect.top > 0) {
                Logger2.d( " statusBarHeight 3: %d", oRect.top );
                return oRect.top;
            }
            // 获取屏幕的宽和高
            DisplayMetrics dm = new DisplayMetrics();
            x.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 获取可见区域
            Rect frame = new Rect();
            x.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Last strategy: the screen height minus the visible frame height. This value is
            // returned even when it is not positive.
            statusBarHeight = dm.heightPixels - frame.height();
            Logger2.d(" statusBarHeight 4: %d", statusBarHeight);
        } catch (Exception e) {
            Logger2.e(e);
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    public static boolean addStatusBarView(Activity x, @ColorInt int backgroudColor) {
        Logger2.d(" addStatusBarView");
        boolean  bAdded = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = x.getWindow();
            // The content frame's first child is normally the activity's own layout or, after an
            // earlier call, the bar view inserted at index 0.
            ViewGroup mContentView = (ViewGroup) x.findViewById(Window.ID_ANDROID_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int curStatusBarHeight = getStatusBarHeight(x);
            Logger2.d( " addStatusBarView statusBarHeight : %d", curStatusBarHeight);
            if(curStatusBarHeight > 0) {
                View mChildView = mContentView.getChildAt(0);
                if (mChildView != null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                    // The margin is added only if the child is not already pushed down by at least
                    // the bar height and is not itself a bar-height view, so a second call does
                    // not shift the layout again. The cast expects the content frame to give its
                    // children FrameLayout parameters.
                    if (lp != null
                            && lp.topMargin < curStatusBarHeight && lp.height != curStatusBarHeight) {
                        Logger2.d( " topMargin : %d", lp.topMargin);
                        ViewCompat.setFitsSystemWindows(mChildView, false);
                        lp.topMargin += curStatusBarHeight;
                        mChildView.setLayoutParams(lp);
                    } else {
                        Logger2.e("lp == null");
                    }
                } else {
                    Logger2.e("mChildView == null");
                }

                // Child 0 is checked again: a bar-height child is treated as the bar from an
                // earlier call and is only recolored, returning true. Example: the first call adds
                // the margin and inserts the bar; a repeat call finds the bar at index 0, skips
                // the margin and just changes its color.
                View statusBarView = mContentView.getChildAt(0);
                if (statusBarView != null && statusBarView.getLayoutParams() != null
                        && statusBarView.getLayoutParams().height == curStatusBarHeight) {
                    statusBarView.setBackgroundColor(backgroudColor);
                    return true;
                } else {
                    statusBarView = new View(x);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, curStatusBarHeight);
                    statusBarView.setBackgroundColor(backgroudColor);
                    // Index 0 puts the bar first in the frame, and the content child's added top
                    // margin keeps it from being covered.
                    mContentView.addView(statusBarView, 0, lp);
                    bAdded = true;
                }
            }
        }
        // False when the version is below KitKat or no positive height was found.
        return  bAdded;
    }
}
