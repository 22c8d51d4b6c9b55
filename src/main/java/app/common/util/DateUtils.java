package app.common.util;

import java.util.concurrent.TimeUnit;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Whole seconds left in the duration, for example "29" for 29 500 ms.
     */
    public static String formatDuration(long millis) {
        return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
    }
}
