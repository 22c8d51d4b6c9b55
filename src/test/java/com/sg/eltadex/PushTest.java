/*
 * Robolectric tests feed a RemoteMessage built from a Bundle to FCMIntentService and read the
 * posted notifications from the shadow NotificationManager. deliver first checks that the manifest
 * registers the service for the messaging event action, and it adds the gcm.n.* keys only when a
 * notification payload is wanted. The tests check the notification's channel, title, text and
 * target activity, and that data-only messages or the REMOVE_ADS_KEY preference post nothing.
 */
package com.sg.eltadex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sg.eltadex.activities.SplashActivity;
import com.sg.eltadex.notification.push.service.FCMIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: a push message with a notification payload is shown as a notification that opens the
 * app.
 */
public class PushTest extends AppTestCase {

    private List<Notification> deliver(boolean withNotification) {
        // Queries services in this package that handle the messaging event action and requires
        // FCMIntentService among them.
        assertTrue(app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0)
                .stream().anyMatch(s -> FCMIntentService.class.getName().equals(s.serviceInfo.name)));
        Bundle bundle = new Bundle();
        bundle.putString("offer", "data only");
        // The gcm.n.* keys give RemoteMessage a notification payload; with only "offer", the
        // message carries data alone.
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "New in Touch Lock");
            bundle.putString("gcm.n.body", "Try the key lock tile");
        }
        // The service is created and onMessageReceived is called directly, without any delivery
        // through the library.
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        // The list holds every notification posted so far. The second deliver in the data-only
        // test is therefore empty only because the first posted nothing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificationMessageIsShownAndOpensTheSplashScreen() {
        List<Notification> posted = deliver(true);
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The channel id is the package name with "PUSH" appended, and the channel must exist on
        // the manager.
        assertEquals("com.sg.eltadexPUSH", notification.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("com.sg.eltadexPUSH"));
        assertEquals("New in Touch Lock", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try the key lock tile", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent's saved intent names SplashActivity, so tapping the notification
        // opens the app there.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagesAndAdFreeUsersGetNoNotification() {
        assertTrue(deliver(false).isEmpty());
        // Once REMOVE_ADS_KEY is true, even a message with a notification payload posts nothing.
        pref().setValue("REMOVE_ADS_KEY", true);
        assertTrue(deliver(true).isEmpty());
    }
}
