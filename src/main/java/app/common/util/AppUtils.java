/*
 * Static helpers for the platform: screen size, notifications, system dialogs, the store page,
 * running and accessibility services, sharing, connectivity, app settings and the keyboard. The
 * only shared state is screenWidth and screenHeight, which stay zero until setScreenSize is
 * called.
 */
package app.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;

import com.sg.eltadex.R;

public final class AppUtils {

    /**
     * These are in pixels and only change when setScreenSize runs again. They do not follow a
     * rotation on their own.
     */
    public static int screenWidth;
    public static int screenHeight;

    private AppUtils() {
    }

    /**
     * Display metrics follow the current configuration, so the width and height swap between
     * portrait and landscape.
     */
    public static void setScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Posts a notification on channelId (created from API 26) whose tap starts intent.
     */
    public static void showNotification(Context context, String channelId, int id, String title, String message, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels only exist from API 26. Before that, the channel id is only passed to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id is also the request code. With FLAG_UPDATE_CURRENT, a later call
        // with the same id and an equal intent replaces the extras of the existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Posting again with the same id replaces the earlier notification. Auto-cancel removes it
        // when tapped.
        notificationManager.notify(id, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    /**
     * Closes the notification shade and other system dialogs, so the lock shows at once.
     */
    public static void sendCloseSystemDialogs(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static boolean hasNavigationBar(Resources resources) {
        // Looks up a framework-internal boolean by name. An id of 0 means the resource is absent,
        // and the method then returns false without reading it.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is there.
     */
    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            // The store scheme only resolves when a store app is installed. Otherwise
            // ActivityNotFoundException sends control to the web fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A service matches by its fully
        // qualified class name only, not by its package.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the service is in the user's enabled accessibility services.
     */
    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> serviceClass) {
        // The setting holds the enabled services as flattened component names separated by ':'. It
        // is null when none has ever been enabled.
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices == null) {
            return false;
        }
        ComponentName expected = new ComponentName(context, serviceClass);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabledServices);
        for (String service : splitter) {
            // Comparing ComponentName objects instead of strings lets the short form match,
            // because unflattenFromString expands "pkg/.LockService" to the full class name. An
            // entry it cannot parse gives null and never matches.
            if (expected.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens this app's settings page; the result comes back under requestCode.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        // The package Uri points the details screen at this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the request to the view's window, so the view should be attached.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
