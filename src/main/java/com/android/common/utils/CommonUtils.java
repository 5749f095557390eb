package com.android.common.utils;

import android.os.SystemClock;

public class CommonUtils {
    private static long lastClickTime;

    /** True within half a second of the last tap that went through. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
