/*
 * Foreground service that shows an ongoing custom notification with lock-screen, key-lock and
 * close buttons, and passes lock requests to LockScreenOverlayService. Each button is a
 * PendingIntent back to this service carrying one action string, so onStartCommand dispatches them
 * all. The start action builds the channel and notification and enters the foreground, the two
 * lock actions start the overlay, and the stop action leaves the foreground and clears the static
 * instance. Other classes call getInstance to start a lock directly.
 */
package com.sg.eltadex.notification.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.common.util.AppUtils;

import com.sg.eltadex.R;
import com.sg.eltadex.application.BaseApplication;

public class LockForeGroundService extends Service {
    private static final String TAG = "LockFeatureNotification";
    private static LockForeGroundService instance;

    //Start and stop keys
    public static final String ACTION_STOP = "ACTION_STOP";
    /**
     * These are the actions onStartCommand accepts; the PendingIntents built in
     * changeViewAndSetActions reuse them.
     */
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_KEY_LOCK = "ACTION_KEY_LOCK";
    public static final String ACTION_SCREEN_LOCK = "ACTION_SCREEN_LOCK";

    /**
     * Set to true when the foreground notification is built and to false on stop; this class never
     * reads it.
     */
    public static  boolean isNotificationOpen;

    /**
     * These are fields so that changeViewAndSetActions can change the builder made in
     * startForegroundService; notifyBuilder stays null until the start action has run.
     */
    NotificationChannel notificationChannel;
    NotificationManager notificationManager;
    NotificationCompat.Builder notifyBuilder;


    /**
     * Before onCreate this returns a plain new object that the system did not start, on the
     * application's context, so its lock commands still start the overlay. onCreate then replaces
     * it with the running service.
     */
    public static synchronized LockForeGroundService getInstance() {
        if (instance == null) {
            instance = new LockForeGroundService();
            instance.attachBaseContext(BaseApplication.instance);
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only the start action uses this extra; it chooses the notification text in
            // changeViewAndSetActions.
            String lockScreenType = intent.getStringExtra("lockScreenType");
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case ACTION_SCREEN_LOCK:
                        startScreenLock(ACTION_SCREEN_LOCK);
                        break;
                    case ACTION_KEY_LOCK:
                        startScreenLock(ACTION_KEY_LOCK);
                        break;
                    case ACTION_START_FOREGROUND_SERVICE:
                        startForegroundService(this, lockScreenType);
                        break;
                    case ACTION_STOP:
                        stopForegroundService();
                        break;
                }
            }
        }
        // The base Service result decides whether the system restarts the service after its
        // process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForegroundService(Context context, String lockScreenType) {
        isNotificationOpen=true;

        // The package name serves as the channel id, so this channel is kept apart from the push
        // channel, which adds "PUSH".
        String CHANNEL_ID = getPackageName();
        Intent intent = new Intent();
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent,
                0);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (null == notificationManager) {
            return;
        }

        // Notification channels exist only from Android O, so older versions go straight to the
        // builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(getString(R.string.scheduled_notification));
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            // VISIBILITY_SECRET keeps this notification off the secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            // A pattern of {0} is a zero-millisecond wait with no buzz after it, so vibration is
            // switched on but no vibration happens.
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notifyBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notifyBuilder.setSmallIcon(R.drawable.ic_notification);
        notifyBuilder.setVibrate(new long[]{0});
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notifyBuilder.setFullScreenIntent(pendingIntent, true);
        notifyBuilder.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        notifyBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        notifyBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        notifyBuilder.setWhen(0L);

        changeViewAndSetActions(context, lockScreenType);

        // The fixed id 1 means each start replaces the same foreground notification instead of
        // adding another one.
        startForeground(1, notifyBuilder.build());
    }

    public void changeViewAndSetActions(Context context, String lockScreenType) {

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_large);
        Intent switchIntent;
        PendingIntent pendingSwitchIntent = null;
        // "secondTime" hides the button row and shows the running message; any other type shows
        // the buttons with the tap hint.
        if (lockScreenType.equals("secondTime")) {
            contentView.setViewVisibility(R.id.llButton, View.GONE);
            contentView.setTextViewText(R.id.tvMsg, getResources().getString(R.string.service_running));
        } else {
            contentView.setViewVisibility(R.id.llButton, View.VISIBLE);
            contentView.setTextViewText(R.id.tvMsg, getString(R.string.tap_to_perform));
        }

        // Without a navigation bar, the key-lock button and its divider are hidden.
        if (!AppUtils.hasNavigationBar(getResources())) {
            contentView.setViewVisibility(R.id.ivLockKey, View.GONE);
            contentView.setViewVisibility(R.id.ivLine, View.GONE);
        }

        // Each pass binds one button to a service PendingIntent. The intents differ only by
        // action, which is enough for PendingIntent to keep them apart despite the shared request
        // code 0. The content intent and views are set on every pass, so a tap on the notification
        // body ends up with the last intent, the stop action.
        for (int a = 0; a < 3; a++) {
            int id = 0;
            switch (a) {
                case 0:
                    id = R.id.ivLockScreen;
                    switchIntent = new Intent(this, LockForeGroundService.class);
                    switchIntent.setAction(ACTION_SCREEN_LOCK);
                    pendingSwitchIntent = PendingIntent.getService(this, 0, switchIntent, 0);
                    break;
                case 1:
                    id = R.id.ivLockKey;
                    switchIntent = new Intent(this, LockForeGroundService.class);
                    switchIntent.setAction(ACTION_KEY_LOCK);
                    pendingSwitchIntent = PendingIntent.getService(this, 0, switchIntent, 0);
                    break;
                case 2:
                    id = R.id.ivClose;
                    switchIntent = new Intent(this, LockForeGroundService.class);
                    switchIntent.setAction(ACTION_STOP);
                    pendingSwitchIntent = PendingIntent.getService(this, 0, switchIntent, 0);
                    break;
            }
            contentView.setOnClickPendingIntent(id, pendingSwitchIntent);
            notifyBuilder.setContentIntent(pendingSwitchIntent);
            notifyBuilder.setCustomContentView(contentView);
            notifyBuilder.setCustomBigContentView(contentView);
        }
    }

    /**
     * Passes the lock type, either an action name or a call type, to the overlay service as the
     * "lockScreenType" extra, then asks AppUtils to close system dialogs.
     */
    public void startScreenLock(String lockScreenType) {
        Intent lockScreenIntent = new Intent(LockForeGroundService.this, LockScreenOverlayService.class);
        lockScreenIntent.putExtra("lockScreenType", lockScreenType);
        startService(lockScreenIntent);

        AppUtils.sendCloseSystemDialogs(this);

    }

    /**
     * The service leaves the foreground and removes its notification before stopSelf. Clearing
     * instance makes the next getInstance build a new object.
     */
    public void stopForegroundService() {
        stopForeground(true);
        stopSelf();
        isNotificationOpen=false;
        if (instance != null)
            instance = null;

    }
}
