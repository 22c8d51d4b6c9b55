/*
 * Application subclass that publishes itself in a static field at startup, installs MultiDex and
 * records screen and window sizes for helper classes. It also offers a time-based id generator.
 */
package com.sg.eltadex.application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.common.util.AppUtils;

import com.common.module.utils.CommonUtils;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication {
    public static BaseApplication instance;

    public static boolean splashEnabled = true;

    /**
     * Gives whole seconds since the epoch, reduced modulo Integer.MAX_VALUE so the int cast cannot
     * wrap; for example 5,000,000 ms gives 5000. The random fallback lies in 10..9008.
     */
    public int generateUniqueId() {
        int notification_id;
        try {
            notification_id = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            notification_id = new Random().nextInt(8999) + 10;
        }
        return notification_id;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiDex.install(this);
        AppUtils.setScreenSize(this);
        CommonUtils.setWindowDimensions(this);
    }
}
