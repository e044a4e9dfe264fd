package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Default layout: one fullscreen window and three small ones stacked at the right.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    public static List<UserWindow> defaultWindows() {
        List<UserWindow> windows = new ArrayList<UserWindow>();
        windows.add(new UserWindow(0, 0, -1, -1));
        for (int i = 0; i < 3; i++) {
            windows.add(new UserWindow(480, 120 + i * 330, 240, 320));
        }
        return windows;
    }
}
