/*
 * Reads the default display's size once and keeps it in static fields, which stay zero until
 * setWindowDimensions has been called.
 */
package com.common.module.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class CommonUtils {

    public static int windowWidth;
    public static int windowHeight;

    private CommonUtils() {
    }

    /**
     * Keeps the size of the default display's window, in pixels.
     */
    public static void setWindowDimensions(Context context) {
        // getSize fills the Point in place: x is the width and y is the height, both in pixels.
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        windowWidth = size.x;
        windowHeight = size.y;
    }
}
