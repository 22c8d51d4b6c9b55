/*
 * Exercises the lock path end to end. The home screen's service switch starts the foreground
 * notification service, its notification actions start the overlay service, and the overlay is
 * added as an application overlay window that a tap series, a count of touches, a swipe or the
 * tile removes. Robolectric only records service and activity starts, so each test takes the
 * recorded intent and delivers it by building the service itself. One notification service
 * controller is kept per test, so repeated deliveries reach the same instance. Taps are real touch
 * events, timed by the wall clock and the main looper.
 */
package com.sg.eltadex;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.os.SystemClock;
import android.service.quicksettings.Tile;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.sg.eltadex.activities.AppControlSettingScreen;
import com.sg.eltadex.activities.CallProtectionActivity;
import com.sg.eltadex.activities.ChooseUnlockMethodActivity;
import com.sg.eltadex.activities.MainActivity;
import com.sg.eltadex.activities.TransparentActivity;
import com.sg.eltadex.notification.service.LockForeGroundService;
import com.sg.eltadex.notification.service.LockKeyTileService;
import com.sg.eltadex.notification.service.LockScreenOverlayService;
import com.sg.eltadex.notification.service.PinLockService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 to 5: the service switch, the lock notification, the screen lock, the key lock and the
 * tile, through the services as the manifest registers them.
 */
public class LockScreenTest extends AppTestCase {

    /**
     * Null until the first delivery; JUnit creates a new test object for each test, so it never
     * carries over between tests.
     */
    private ServiceController<LockForeGroundService> notificationService;

    /**
     * The lock is used after the home screen was opened, which the overlay tells when it closes.
     */
    @Before
    public void openHomeAndAllowOverlays() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private Intent nextStartedService(Class<?> serviceClass) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Starts of other services are taken off the queue and skipped, so a wanted start that an
        // earlier call has already taken is not seen again.
        while (intent != null && !serviceClass.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no start of " + serviceClass.getSimpleName(), intent);
        return intent;
    }

    /**
     * Delivers an intent to the notification service as Android would, creating it first.
     */
    private LockForeGroundService deliverToNotificationService(Intent intent) {
        if (notificationService == null) {
            // Only the first delivery creates the service; later ones swap in the new intent and
            // call startCommand again, as Android does for a running service.
            notificationService = Robolectric.buildService(LockForeGroundService.class, intent).create();
        } else {
            notificationService.withIntent(intent);
        }
        return notificationService.startCommand(0, 1).get();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so each tap has zero duration; both events land at
        // point (10, 10) in the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            tap(view);
        }
    }

    /**
     * Tap series are timed by the wall clock and the unlock is posted on the main looper, so both
     * have to pass the double-tap timeout.
     */
    private static void waitOutDoubleTap() throws InterruptedException {
        // Sleeps past the timeout because the tap code reads wall-clock time, then advances the
        // paused main looper by the same timeout so that the posted unlock runs.
        Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    private static View unlockButton(View overlay) {
        return overlay.findViewById(R.id.ivRemoveOverLay);
    }

    private View notificationView(Notification notification) {
        assertEquals(R.layout.notification_large, notification.contentView.getLayoutId());
        // Inflates the RemoteViews into a real view tree so its texts and visibilities can be
        // read; the layout check fails first if the notification uses a different layout.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void serviceSwitchStartsAndStopsTheLockService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat serviceSwitch = main.findViewById(R.id.swLockScreenServiceEnableAndDisable);

        // Switching on sends ACTION_START_FOREGROUND_SERVICE with the firstTime type and stores
        // the service state; the second click then stops the same instance that intent was
        // delivered to.
        serviceSwitch.performClick();
        Intent start = nextStartedService(LockForeGroundService.class);
        assertEquals(LockForeGroundService.ACTION_START_FOREGROUND_SERVICE, start.getAction());
        assertEquals("firstTime", start.getStringExtra("lockScreenType"));
        assertTrue(pref().getValue("LOCK_SCREEN_SERVICE_STATE", false));

        LockForeGroundService service = deliverToNotificationService(start);
        serviceSwitch.performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(LockForeGroundService.isNotificationOpen);
        assertFalse(pref().getValue("LOCK_SCREEN_SERVICE_STATE", true));
    }

    @Test
    public void serviceSwitchWithoutOverlayPermissionAsksAndCancelTurnsItBackOff() {
        // Overlay permission is withdrawn after the grant made before each test, so the switch has
        // to ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat serviceSwitch = main.findViewById(R.id.swLockScreenServiceEnableAndDisable);

        serviceSwitch.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You will be taken to settings to allow drawing over other apps.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Go to settings", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the looper runs any work the cancel button posted before the switch state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(serviceSwitch.isChecked());
        assertFalse(pref().getValue("LOCK_SCREEN_SERVICE_STATE", true));
    }

    @Test
    public void homeRowsOpenTheirScreensAndDisabledNotificationsAreAskedFor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows and expected screens are paired by index; the first two rows both open the unlock
        // method screen.
        int[] rows = {R.id.rlUnlockSetting, R.id.llScreenProtection, R.id.llCallProtection, R.id.llAppSetting};
        Class<?>[] screens = {ChooseUnlockMethodActivity.class, ChooseUnlockMethodActivity.class,
                CallProtectionActivity.class, AppControlSettingScreen.class};
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // A new home screen built with notifications off shows the dialog during setup, and
        // declining it closes the screen.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Notifications are off", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationRunsInForegroundWithItsThreeActions() {
        Intent start = new Intent(app, LockForeGroundService.class)
                .setAction(LockForeGroundService.ACTION_START_FOREGROUND_SERVICE)
                .putExtra("lockScreenType", "firstTime");
        LockForeGroundService service = deliverToNotificationService(start);

        View view = notificationView(shadowOf(service).getLastForegroundNotification());
        assertEquals("Tap an action to lock", ((TextView) view.findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.llButton).getVisibility());
        // The key lock icon follows the platform's config_showNavigationBar flag, so the expected
        // visibility is read from that same resource instead of being fixed.
        int keyLockVisibility = app.getResources().getBoolean(app.getResources()
                .getIdentifier("config_showNavigationBar", "bool", "android")) ? View.VISIBLE : View.GONE;
        assertEquals(keyLockVisibility, view.findViewById(R.id.ivLockKey).getVisibility());
        for (String action : new String[]{LockForeGroundService.ACTION_SCREEN_LOCK,
                LockForeGroundService.ACTION_KEY_LOCK, LockForeGroundService.ACTION_STOP}) {
            Intent intent = new Intent(app, LockForeGroundService.class).setAction(action);
            // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so a
            // non-null result shows that the notification built one for each action; the match
            // compares action and component, not extras.
            assertNotNull(action, PendingIntent.getService(app, 0, intent, PendingIntent.FLAG_NO_CREATE));
        }
    }

    @Test
    public void screenLockFromNotificationUnlocksAfterExactlyTheChosenTaps() throws Exception {
        // Method 3 means exactly three taps on the unlock button.
        pref().setValue("UNLOCK_METHOD", 3);
        deliverToNotificationService(new Intent(app, LockForeGroundService.class)
                .setAction(LockForeGroundService.ACTION_SCREEN_LOCK));
        Intent lockIntent = nextStartedService(LockScreenOverlayService.class);
        // The lock type travels in the lockScreenType extra, whose value is the notification
        // action's name.
        assertEquals(LockForeGroundService.ACTION_SCREEN_LOCK, lockIntent.getStringExtra("lockScreenType"));

        Robolectric.buildService(LockScreenOverlayService.class, lockIntent).create().startCommand(0, 1);
        assertEquals(1, overlays().size());
        View overlay = overlays().get(0);
        assertNotNull(overlay.findViewById(R.id.rlMain));
        // Showing the overlay also starts the transparent activity and starts the notification
        // service again, which switches its text and hides the action buttons.
        Intent transparentIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), transparentIntent.getComponent().getClassName());
        TransparentActivity transparent = Robolectric.buildActivity(TransparentActivity.class, transparentIntent).setup().get();
        LockForeGroundService service = deliverToNotificationService(nextStartedService(LockForeGroundService.class));
        View notification = notificationView(shadowOf(service).getLastForegroundNotification());
        assertEquals("Lock is running", ((TextView) notification.findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(View.GONE, notification.findViewById(R.id.llButton).getVisibility());

        // Three taps only schedule the unlock; the overlay stays until the double-tap timeout
        // passes with no fourth tap.
        tap(unlockButton(overlay), 3);
        assertEquals(1, overlays().size());
        waitOutDoubleTap();
        assertTrue(overlays().isEmpty());
        assertFalse(LockScreenOverlayService.IS_LOCK_SCREEN_SERVICE_RUNNING);
        // Removing the overlay broadcasts the close action, which finishes the transparent
        // activity, and the notification service is started again with the firstTime type.
        assertTrue(transparent.isFinishing());
        assertEquals("firstTime", nextStartedService(LockForeGroundService.class).getStringExtra("lockScreenType"));
    }

    @Test
    public void tapCountRules() throws Exception {
        pref().setValue("UNLOCK_METHOD", 3);
        lock(LockForeGroundService.ACTION_SCREEN_LOCK);
        View button = unlockButton(overlays().get(0));

        // A fourth quick tap cancels the unlock the third one scheduled.
        tap(button, 4);
        waitOutDoubleTap();
        assertEquals(1, overlays().size());

        // A slow press starts the count over.
        tap(button, 2);
        // The press below is held longer than the tap timeout, so it is not a tap: the two taps
        // before it are dropped, and the single tap after it starts a count of one that never
        // reaches three.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(ViewConfiguration.getTapTimeout() + 50);
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        tap(button);
        waitOutDoubleTap();
        assertEquals(1, overlays().size());

        // After the waits the count starts fresh, so three quick taps now unlock.
        tap(button, 3);
        waitOutDoubleTap();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void fourteenQuickTapsOnTheScreenUnlockWithCountdownToasts() {
        lock(LockForeGroundService.ACTION_SCREEN_LOCK);
        View screen = overlays().get(0).findViewById(R.id.rlMain);

        // Taps on the screen area itself count toward fourteen. The first five show no toast; from
        // the sixth on, each tap toasts the number left, 14 − 6 = 8 after the sixth and 14 − 13 =
        // 1 after the thirteenth.
        tap(screen, 5);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        tap(screen);
        assertEquals("You are now 8 steps away from unlocking the device", ShadowToast.getTextOfLatestToast());
        tap(screen, 7);
        assertEquals("You are now 1 steps away from unlocking the device", ShadowToast.getTextOfLatestToast());
        assertEquals(1, overlays().size());
        // The fourteenth tap removes the overlay at once, with no timeout to wait out.
        tap(screen);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void touchEffectFollowsTheFingerUnlessTurnedOff() {
        lock(LockForeGroundService.ACTION_SCREEN_LOCK);
        View overlay = overlays().get(0);
        View effect = overlay.findViewById(R.id.ivTouchEffect);
        long now = SystemClock.uptimeMillis();
        // A touch at (500, 800) puts the effect view at (350, 650), an offset of 150 on each axis.
        overlay.findViewById(R.id.rlMain).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 800, 0));
        assertEquals(View.VISIBLE, effect.getVisibility());
        assertEquals(350f, effect.getX(), 0.01f);
        assertEquals(650f, effect.getY(), 0.01f);
        // The first overlay is removed so that the next lock call can show a new one, since no
        // second overlay is added while one is shown.
        LockScreenOverlayService.getInstance().stopLockScreenOverLay(false);

        // With IS_TOUCH_EFFECT_ON stored as true, the effect stays invisible when the screen is
        // touched.
        pref().setValue("IS_TOUCH_EFFECT_ON", true);
        lock(LockForeGroundService.ACTION_SCREEN_LOCK);
        overlay = overlays().get(0);
        overlay.findViewById(R.id.rlMain).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 800, 0));
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.ivTouchEffect).getVisibility());
    }

    @Test
    public void noSecondOverlayWhileOneIsShown() {
        LockScreenOverlayService service = lock(LockForeGroundService.ACTION_SCREEN_LOCK);
        // A second start command, with another lock type and start id 2, reaches the running
        // service but adds no window.
        service.onStartCommand(new Intent(app, LockScreenOverlayService.class)
                .putExtra("lockScreenType", LockForeGroundService.ACTION_KEY_LOCK), 0, 2);
        assertEquals(1, overlays().size());
    }

    @Test
    public void keyLockTileLocksTheNavigationKeysAndUnlocksThemWhenActive() {
        ServiceController<LockKeyTileService> controller = Robolectric.buildService(LockKeyTileService.class);
        // Android gives the tile the icon the manifest names.
        controller.get().getQsTile().setIcon(Icon.createWithResource(app, R.drawable.ic_notification));
        LockKeyTileService tileService = controller.create().get();
        Tile tile = tileService.getQsTile();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());

        // A click on the inactive tile starts the overlay service with the key lock type and
        // broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which closes the quick settings panel.
        tileService.onClick();
        Intent lockIntent = nextStartedService(LockScreenOverlayService.class);
        assertEquals(LockForeGroundService.ACTION_KEY_LOCK, lockIntent.getStringExtra("lockScreenType"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction())));
        Robolectric.buildService(LockScreenOverlayService.class, lockIntent).create().startCommand(0, 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays().get(0).getLayoutParams();
        // The key lock overlay is a full-width strip at the bottom of the screen, only as tall as
        // its content.
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertEquals(app.getString(R.string.service_running), tile.getLabel().toString());

        // A click on the active tile removes the overlay and restores the tile's inactive state
        // and its Key lock label.
        tileService.onClick();
        assertTrue(overlays().isEmpty());
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertEquals("Key lock", tile.getLabel().toString());
    }

    @Test
    public void callOverlaysShowTheirTypeAndUnlockBySwipingUp() {
        lock("incoming_call");
        View overlay = overlays().get(0);
        assertEquals("Incoming call protection",
                ((TextView) overlay.findViewById(R.id.tvCallLockingTitle)).getText().toString());
        // The drawable is identified by the resource id it was created from: ic_pocket for the
        // incoming call lock, ic_face_touch for face_touching.
        assertEquals(R.drawable.ic_pocket, shadowOf(((android.widget.ImageView) overlay.findViewById(R.id.ivFaceLogo))
                .getDrawable()).getCreatedFromResId());

        View screen = overlay.findViewById(R.id.rlMain);
        long down = SystemClock.uptimeMillis();
        // The swipe moves from y 1500 to y 500 within 40 ms, an upward move of 1000 pixels, and
        // the overlay is gone after the up event.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 500, 500, 0));
        assertTrue(overlays().isEmpty());

        lock("face_touching");
        overlay = overlays().get(0);
        assertEquals("Face touch protection",
                ((TextView) overlay.findViewById(R.id.tvCallLockingTitle)).getText().toString());
        assertEquals(R.drawable.ic_face_touch, shadowOf(((android.widget.ImageView) overlay.findViewById(R.id.ivFaceLogo))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withPinLockUnlockingAsksForThePin() throws Exception {
        // With is_pin_lock_on true, the two taps of the default method start the PIN service
        // instead of removing the overlay.
        pref().setValue("is_pin_lock_on", true);
        lock(LockForeGroundService.ACTION_SCREEN_LOCK);
        tap(unlockButton(overlays().get(0)), 2);
        waitOutDoubleTap();
        assertEquals(PinLockService.class.getName(), nextStartedService(PinLockService.class).getComponent().getClassName());
        assertEquals(1, overlays().size());
    }
}
