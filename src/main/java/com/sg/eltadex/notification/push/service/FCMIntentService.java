/*
 * Firebase messaging service that turns each incoming message with a notification payload into a
 * local notification, unless the stored "REMOVE_ADS_KEY" flag is on. onMessageReceived fills the
 * channel id and a time-based notification id into fields, and sendOtherNotification then reads
 * them, so those fields must be set before that call. A tap opens the splash screen when the
 * application's splash flag allows it, and an empty intent otherwise.
 */
package com.sg.eltadex.notification.push.service;

import android.content.Intent;

import app.common.util.AppUtils;

import com.common.module.storage.AppPref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sg.eltadex.activities.SplashActivity;
import com.sg.eltadex.application.BaseApplication;

import java.util.Date;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {

    public int NOTIFICATION_ID = 0;
    String channelId = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

        // The channel id is the package name with "PUSH" appended, e.g. "com.sg.eltadexPUSH".
        channelId = this.getPackageName().concat("PUSH");
        try {
            // Seconds since the epoch modulo Integer.MAX_VALUE, so two messages arriving within
            // the same second get the same id.
            NOTIFICATION_ID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            NOTIFICATION_ID = new Random().nextInt(8999) + 10;
        }

        sendOtherNotification(remoteMessage);


    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private void sendOtherNotification(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification block, so nothing is shown for them.
        if (remoteMessage.getNotification() == null)
            return;

        String title;
        String message;

        title = remoteMessage.getNotification().getTitle();
        message = remoteMessage.getNotification().getBody();


        boolean splashenabled;

        try {
            splashenabled = BaseApplication.splashEnabled;
        } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            splashenabled = true;
        }

        Intent intent = null;

        if (splashenabled)
            intent = new Intent(getApplicationContext(), SplashActivity.class);

        Intent finalIntent = intent != null ? intent : new Intent();

        boolean isRemoveAdsEnabled = AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);
        if (!isRemoveAdsEnabled)
            AppUtils.showNotification(this, channelId, NOTIFICATION_ID,
                    title, message,
                    finalIntent);
    }
}
