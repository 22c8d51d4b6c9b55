/*
 * Drives the call protection screen, the phone-state receiver, the accessibility service's key
 * handling, the app control screen and the settings screen, and checks the preference keys each
 * control writes. Permissions, the enabled accessibility services setting, the telephony call
 * state and the proximity sensor are all set through Robolectric shadows, so the app code reads
 * those values. Dialogs are found as the most recent dialog shown and driven through their
 * buttons.
 */
package com.sg.eltadex;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.sg.eltadex.activities.AppControlSettingScreen;
import com.sg.eltadex.activities.CallProtectionActivity;
import com.sg.eltadex.activities.LicenseDetailActivity;
import com.sg.eltadex.activities.SettingActivity;
import com.sg.eltadex.notification.receiver.PhoneStateReceiver;
import com.sg.eltadex.notification.service.AccessibilityServiceForLock;
import com.sg.eltadex.notification.service.LockForeGroundService;
import com.sg.eltadex.notification.service.LockScreenOverlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 to 14: call protection, the call lock, the volume keys, the app control settings and
 * the settings screen.
 */
public class CallAndSettingsTest extends AppTestCase {

    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    private void enableAccessibilityService() {
        // The secure setting is a colon-separated list of flattened component names; a different
        // entry is placed first, so the app has to find its own service inside the list rather
        // than match the whole string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example/.Other:" + new ComponentName(app, AccessibilityServiceForLock.class).flattenToString());
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void lockRowsToggleTheirLockWithThePhonePermission() {
        // Granting READ_PHONE_STATE up front lets each row toggle straight away, with no
        // permission request.
        shadowOf(app).grantPermissions(PHONE);
        // Set to true first, so the last assert shows that turning both call locks off also clears
        // the volume key unlock.
        pref().setValue("volume_key_for_unlock", true);
        CallProtectionActivity screen = Robolectric.buildActivity(CallProtectionActivity.class).setup().get();
        click(screen.findViewById(R.id.llProtectIncomingCall));
        assertTrue(pref().getValue("incoming_call_lock", false));
        assertTrue(screen.findViewById(R.id.ivCallLockSelection).isShown());
        click(screen.findViewById(R.id.llProtectFaceTouching));
        assertTrue(pref().getValue("face_touch_lock", false));

        // A second tap on each row turns its lock off again, and the face lock row loses its check
        // mark.
        click(screen.findViewById(R.id.llProtectIncomingCall));
        click(screen.findViewById(R.id.llProtectFaceTouching));
        assertFalse(pref().getValue("face_touch_lock", true));
        assertFalse(screen.findViewById(R.id.ivFaceLockSelection).isShown());
        assertFalse(pref().getValue("volume_key_for_unlock", true));
    }

    @Test
    public void refusedPhonePermissionShowsTheRationaleWhichAsksAgainOrOpensSettings() {
        CallProtectionActivity screen = Robolectric.buildActivity(CallProtectionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        click(screen.findViewById(R.id.llProtectIncomingCall));
        // With no permission granted, the tap requests it with request code 1111.
        assertEquals(1111, shadow.getLastRequestedPermission().requestCode);

        // A denial while no rationale is due shows the explanation dialog; its positive button
        // opens the app details settings for a result, again under code 1111.
        screen.onRequestPermissionsResult(1111, PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The phone permission is needed to lock the screen during calls.",
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1111, settings.requestCode);

        shadowOf(app).grantPermissions(PHONE);
        // Returning from settings with the permission now granted turns the incoming call lock on
        // without a further tap.
        shadow.receiveResult(settings.intent, 0, null);
        assertTrue(pref().getValue("incoming_call_lock", false));

        shadowOf(app).denyPermissions(PHONE);
        // Once the rationale flag is true, the dialog's positive button requests the permission
        // again, using the request code of the denied result, 2222, instead of 1111.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE[0], true);
        screen.onRequestPermissionsResult(2222, PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2222, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void accessibilitySwitchesFollowTheEnabledService() {
        CallProtectionActivity screen = Robolectric.buildActivity(CallProtectionActivity.class).setup().get();
        SwitchCompat volumeSwitch = screen.findViewById(R.id.swVolumeForUnlock);
        // While the accessibility service is not enabled, the volume switch falls back to off and
        // a toast explains why.
        click(volumeSwitch);
        assertFalse(volumeSwitch.isChecked());
        assertEquals("Please enable the accessibility service first", ShadowToast.getTextOfLatestToast());

        SwitchCompat accessibilitySwitch = screen.findViewById(R.id.swEnableAccessibilityService);
        click(accessibilitySwitch);
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
        // The service is enabled before the result returns, so the result handler finds it in the
        // setting, stores ACCESSIBILITY_SERVICE as true and checks the switch.
        enableAccessibilityService();
        shadowOf(screen).receiveResult(settings.intent, 0, null);
        assertTrue(pref().getValue("ACCESSIBILITY_SERVICE", false));
        assertTrue(accessibilitySwitch.isChecked());

        click(volumeSwitch);
        assertTrue(pref().getValue("volume_key_for_unlock", false));
    }

    @Test
    public void callStatesArmTheProximityLockAndIdleRemovesIt() {
        // Confirms that the manifest registers PhoneStateReceiver for phone state changes, because
        // the test then calls onReceive directly instead of sending a broadcast.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED), 0)
                .stream().anyMatch(r -> PhoneStateReceiver.class.getName().equals(r.activityInfo.name)));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(proximity);
        Robolectric.buildService(LockForeGroundService.class).create();
        pref().setValue("incoming_call_lock", true);
        // The receiver gets two deliveries in a row, yet ringing must leave exactly one proximity
        // listener, as the size check below requires.
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // Setting the call state notifies the listener the receiver registered; with only
        // incoming_call_lock on, ringing stores incoming_call as the lock type and registers one
        // proximity listener.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals("incoming_call", pref().getValue("Call_TYPE_OF_LOCK", ""));
        assertEquals(1, sensors.getListeners().size());
        // A reading of 3 starts nothing, and a reading of 0 starts the overlay service with the
        // incoming_call lock type.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{3}).build());
        assertEquals(null, shadowOf(app).peekNextStartedService());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        Intent lockIntent = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenOverlayService.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals("incoming_call", lockIntent.getStringExtra("lockScreenType"));

        // The overlay is opened by hand because Robolectric only records the service start; going
        // idle must then remove the overlay and unregister the sensor listener.
        lock("incoming_call");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(overlays().isEmpty());
        assertTrue(sensors.getListeners().isEmpty());

        // With both call locks on, an off-hook call chooses face_touching rather than
        // incoming_call.
        pref().setValue("face_touch_lock", true);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals("face_touching", pref().getValue("Call_TYPE_OF_LOCK", ""));
    }

    @Test
    public void volumeKeysUnlockOrAreConsumedAsTheSettingsSay() {
        AccessibilityServiceForLock service = Robolectric.buildService(AccessibilityServiceForLock.class).create().get();
        // Called by hand, because building the service through Robolectric does not connect it.
        service.onServiceConnected();
        KeyEvent volumeDownUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
        KeyEvent volumeUpDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // A screen lock overlay is shown first, so every key event below is handled while the
        // screen is locked.
        lock("ACTION_SCREEN_LOCK");
        // onKeyEvent returns true when it consumes the key; with ACCESSIBILITY_SERVICE off, even a
        // volume-up press is passed on.
        assertFalse(service.onKeyEvent(volumeUpDown));

        pref().setValue("ACCESSIBILITY_SERVICE", true);
        // Only the press is consumed; the matching release passes through.
        assertTrue(service.onKeyEvent(volumeUpDown));
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        pref().setValue("volume_key_for_unlock", true);
        // With volume_key_for_unlock on, releasing volume-down removes the overlay and the key
        // itself is passed on.
        assertFalse(service.onKeyEvent(volumeDownUp));
        assertTrue(overlays().isEmpty());

        // After the unlock, volume-up is passed on again until LOCK_VOLUME_BUTTON is set, which
        // makes it consumed once more.
        assertFalse(service.onKeyEvent(volumeUpDown));
        pref().setValue("LOCK_VOLUME_BUTTON", true);
        assertTrue(service.onKeyEvent(volumeUpDown));
    }

    @Test
    public void appControlSwitchesLoadAndStoreTheirSettings() {
        // Stored before the screen is built, so a checked keep-screen-lock switch shows that the
        // screen loads it; boot complete is checked with nothing stored, so its default is on and
        // the click turns it off.
        pref().setValue("IS_WAKE_LOCK_ON", true);
        AppControlSettingScreen screen = Robolectric.buildActivity(AppControlSettingScreen.class).setup().get();
        SwitchCompat bootComplete = screen.findViewById(R.id.swBootComplete);
        assertTrue(bootComplete.isChecked());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.swKeepScreenLock)).isChecked());
        click(bootComplete);
        click(screen.findViewById(R.id.swTouchEffect));
        assertFalse(pref().getValue("BOOT_COMPLETE_LISTENER", true));
        assertTrue(pref().getValue("IS_TOUCH_EFFECT_ON", false));
        click(screen.findViewById(R.id.ivBack));
        assertTrue(screen.isFinishing());
    }

    private SettingActivity settings(String enableSwitch) {
        // The enableSwitch extra sets the card colour: mainActivity gives gray, and other gives
        // white.
        Intent intent = new Intent(app, SettingActivity.class).putExtra("enableSwitch", enableSwitch);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void settingSwitchesStoreTheirPrefsWithTheVolumeRules() {
        SettingActivity screen = settings("mainActivity");
        assertEquals(app.getColor(R.color.gray),
                ((CardView) screen.findViewById(R.id.cvMainCardColor)).getCardBackgroundColor().getDefaultColor());
        click(screen.findViewById(R.id.swKeepScreenLock));
        click(screen.findViewById(R.id.swTouchEffect));
        click(screen.findViewById(R.id.swBootComplete));
        assertTrue(pref().getValue("IS_WAKE_LOCK_ON", false));
        assertTrue(pref().getValue("IS_TOUCH_EFFECT_ON", false));
        assertTrue(pref().getValue("BOOT_COMPLETE_LISTENER", false));

        SwitchCompat volumeUnlock = screen.findViewById(R.id.swVolumeForUnlock);
        // With the accessibility service not enabled, the volume switch opens an explanation
        // dialog; cancelling it leaves both the switch and the preference off.
        click(volumeUnlock);
        assertEquals("Accessibility service", ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(volumeUnlock.isChecked());
        assertFalse(pref().getValue("volume_key_for_unlock", true));

        // The service is enabled and the screen is rebuilt, so the new screen reads the setting
        // afresh.
        enableAccessibilityService();
        screen = settings("other");
        assertEquals(app.getColor(R.color.white),
                ((CardView) screen.findViewById(R.id.cvMainCardColor)).getCardBackgroundColor().getDefaultColor());
        volumeUnlock = screen.findViewById(R.id.swVolumeForUnlock);
        // Turning volume unlock on also checks lock volume control and stores
        // ACCESSIBILITY_SERVICE; turning it off again clears both preferences.
        click(volumeUnlock);
        assertTrue(pref().getValue("volume_key_for_unlock", false));
        assertTrue(((SwitchCompat) screen.findViewById(R.id.swLockVolumeControl)).isChecked());
        assertTrue(pref().getValue("ACCESSIBILITY_SERVICE", false));
        click(volumeUnlock);
        assertFalse(pref().getValue("volume_key_for_unlock", true));
        assertFalse(pref().getValue("ACCESSIBILITY_SERVICE", true));
    }

    @Test
    public void settingRowsShareRateAndOpenTheLicences() {
        SettingActivity screen = settings("other");
        click(screen.findViewById(R.id.llShareApp));
        // The share row starts a chooser whose wrapped intent carries the share_app_message text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_app_message),
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        click(screen.findViewById(R.id.llLicenses));
        assertEquals(LicenseDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(screen.findViewById(R.id.llRateApp));
        // The rate row asks for confirmation in a dialog before it opens the store page by its
        // market URI.
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.sg.eltadex", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
