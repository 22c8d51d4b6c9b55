/*
 * Checks app start from the manifest's launcher entry. The launcher intent is resolved, the splash
 * screen is run and must hand over to the home screen and finish, and the home screen is then
 * built from the intent the splash started. Each test waits for the server's consent answer,
 * prints the visible texts and the service switch state, then checks the unlock method label and
 * switch that the stored preferences produce.
 */
package com.sg.eltadex;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sg.eltadex.activities.MainActivity;
import com.sg.eltadex.activities.SplashActivity;
import com.sg.eltadex.notification.service.LockForeGroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1 and the README's start command: the launcher from the manifest opens the home screen,
 * whose texts and service switch are printed.
 */
public class AppStartTest extends AppTestCase {

    private MainActivity launchFromLauncher() throws Exception {
        // The server is started before the splash runs, because the EEA_USER preference awaited
        // below only turns true after a server answer; startServer also keeps it, so the base
        // class stops it after the test.
        startServer();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Blocks until EEA_USER is true, idling the main looper so the server answer delivered
        // there is processed; fails after ten seconds.
        waitFor(() -> pref().getValue("EEA_USER", false));
        printHomeScreen(main);
        return main;
    }

    @Test
    public void launcherOpensHomeWithDefaultUnlockMethodAndServiceOff() throws Exception {
        MainActivity main = launchFromLauncher();
        assertEquals("Quick tap: double tap to unlock", text(main, R.id.tvSelectedUnlockMethod));
        assertFalse(((SwitchCompat) main.findViewById(R.id.swLockScreenServiceEnableAndDisable)).isChecked());
    }

    @Test
    public void homeShowsStoredUnlockMethodAndRunningService() throws Exception {
        // Unlock method 3 must read as triple tap, while the default in the first test reads as
        // double tap.
        pref().setValue("UNLOCK_METHOD", 3);
        pref().setValue("LOCK_SCREEN_SERVICE_STATE", true);
        // Overlay permission and a running-service report are both set before launch, so the home
        // screen shows the switch on and starts the foreground service with the firstTime lock
        // type.
        ShadowSettings.setCanDrawOverlays(true);
        reportServiceRunning(LockForeGroundService.class);
        MainActivity main = launchFromLauncher();
        assertEquals("Quick tap: triple tap to unlock", text(main, R.id.tvSelectedUnlockMethod));
        assertTrue(((SwitchCompat) main.findViewById(R.id.swLockScreenServiceEnableAndDisable)).isChecked());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockForeGroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("firstTime", started.getStringExtra("lockScreenType"));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void printHomeScreen(MainActivity main) {
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        SwitchCompat serviceSwitch = main.findViewById(R.id.swLockScreenServiceEnableAndDisable);
        System.out.println("Home screen (" + main.getClass().getSimpleName() + "): " + String.join(" | ", texts));
        System.out.println("Lock service switch: " + (serviceSwitch.isChecked() ? "on" : "off"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree, so only on-screen text is
        // printed; texts are gathered depth-first in layout order, and empty ones are dropped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
