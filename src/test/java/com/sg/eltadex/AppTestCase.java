/*
 * Common setup for the Robolectric tests. Before each test it clears, by reflection, the static
 * singletons and flags the app keeps, and it resets the window list, purchase state and store
 * version; after each test it stops the server if one was started. Helpers read preferences, start
 * the local consent and ad server, pump the main looper until a condition holds, list overlay
 * windows, open a lock overlay and make a service appear to be running.
 */
package com.sg.eltadex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.net.Uri;

import com.common.module.storage.AppPref;
import com.sg.eltadex.activities.MainActivity;
import com.sg.eltadex.notification.service.LockScreenOverlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.common.billing.InAppPurchase;
import app.common.update.PlayStoreVersionChecker;
import standin.ConsentAdServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each starts from fresh app state (the app keeps singletons in statics, which
 * outlive one test's Application) and may start the consent and ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected ConsentAdServer server;

    @Before
    public void resetAppState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the window list that overlays() reads, so windows added by an earlier test are
        // not counted.
        ShadowWindowManagerImpl.reset();
        // Field names are given as strings, so renaming one of these fields in the app makes every
        // test fail here with NoSuchFieldException, not at compile time.
        setStatic("com.common.module.storage.AppPref", "instance", null);
        setStatic("com.sg.eltadex.activities.MainActivity", "instance", null);
        setStatic("com.sg.eltadex.notification.service.LockScreenOverlayService", "instance", null);
        setStatic("com.sg.eltadex.notification.service.LockScreenOverlayService", "IS_LOCK_SCREEN_SERVICE_RUNNING", false);
        setStatic("com.sg.eltadex.notification.service.LockForeGroundService", "instance", null);
        setStatic("com.sg.eltadex.notification.service.LockForeGroundService", "isNotificationOpen", false);
        setStatic("com.sg.eltadex.notification.service.PinLockService", "instance", null);
        setStatic("com.sg.eltadex.notification.service.AccessibilityServiceForLock", "instance", null);
        setStatic("com.sg.eltadex.notification.receiver.PhoneStateReceiver", "phoneStateListener", null);
        setStatic("app.common.util.AppConstants", "consent", null);
        InAppPurchase.setPaid(false);
        PlayStoreVersionChecker.setStoreVersion(null);
    }

    @After
    public void stopServer() {
        // Null when the test never called startServer.
        if (server != null) {
            server.stop();
        }
    }

    private static void setStatic(String className, String fieldName, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones; the
        // null target passed to set is ignored because the fields are static.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected AppPref pref() {
        return AppPref.getInstance(app);
    }

    /**
     * Starts the server stand-in on the port of the app's server_base_url setting.
     */
    protected ConsentAdServer startServer() throws Exception {
        // The port is taken from the app's base URL, so the app reaches the server without any
        // change to its setting; a URL without an explicit port gives -1 here.
        int port = Uri.parse(app.getString(R.string.server_base_url)).getPort();
        server = new ConsentAdServer(port, Paths.get("stubs/server-data"));
        server.start();
        return server;
    }

    /**
     * Runs the main looper until the condition holds; server answers arrive on it.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 10 000 ms, about 500 rounds, and idles the main looper
        // once per round so that posted callbacks run. The final assert checks again, so a
        // condition met in the last round still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * The overlay windows the WindowManager holds, without the screens' own windows.
     */
    protected List<View> overlays() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                .collect(Collectors.toList());
    }

    /**
     * The lock as it is used: the home screen was opened (the overlay tells it when it closes) and
     * drawing over other apps is allowed.
     */
    protected LockScreenOverlayService lock(String lockType) {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(app, LockScreenOverlayService.class).putExtra("lockScreenType", lockType);
        // create followed by one startCommand with start id 1 delivers the intent as a first
        // start; the returned instance is the running service, which tests call directly.
        return Robolectric.buildService(LockScreenOverlayService.class, intent).create().startCommand(0, 1).get();
    }

    protected static void click(View view) {
        view.performClick();
        // performClick may post work to the main looper; idling the looper runs that work before
        // the test makes its assertions.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Makes ActivityManager report the service as running, as Android does once it is started.
     */
    protected void reportServiceRunning(Class<?> serviceClass) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, serviceClass);
        // setServices replaces the whole list, so only the class from the most recent call is
        // reported as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }
}
