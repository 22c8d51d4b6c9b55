package app.common.util.log;

import android.util.Log;

/**
 * Debug log for the whole app. A null message is logged as "null" instead of failing.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
