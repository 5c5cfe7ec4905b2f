package com.dorbeno.silverline.common;

import android.os.Build;

/**
 * Platform facts shared by the screens.
 */
public class Util {

    // The SDK level the device runs
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
