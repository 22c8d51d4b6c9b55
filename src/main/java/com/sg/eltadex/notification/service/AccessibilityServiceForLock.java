/*
 * Accessibility service that asks for key-event filtering when it connects. While the
 * "ACCESSIBILITY_SERVICE" preference is on, it watches key presses and releases to block the
 * volume buttons or use them during a lock. Releasing volume-down can close the lock overlay when
 * the unlock preference is on. Non-release events are consumed while the volume-button lock
 * preference is on or the overlay service runs. The static instance is set only on connection and
 * is read by getInstance and stopAccessibilityService.
 */
package com.sg.eltadex.notification.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import app.common.util.log.AppLogger;

import com.common.module.storage.AppPref;

public class AccessibilityServiceForLock extends AccessibilityService {

    private static final String TAG = AccessibilityServiceForLock.class.getSimpleName();


    private static AccessibilityServiceForLock instance;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLogger.log("AccessibilityService", "onDestroy");
        super.onDestroy();
    }

    public static AccessibilityServiceForLock getInstance() {
        if (instance == null) {
            return new AccessibilityServiceForLock();
        }
        return instance;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
    }

    /**
     * Returning true consumes the key so it goes no further; returning false lets it pass on.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {

        if (AppPref.getInstance(getInstance()).getValue("ACCESSIBILITY_SERVICE", false)) {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            // For a release, volume-up is only logged and falls through to the final super call.
            // Volume-down with neither preference on also falls through.
            if (action == KeyEvent.ACTION_UP) {

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    AppLogger.log(TAG, "Key up");
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (AppPref.getInstance(getInstance()).getValue("volume_key_for_unlock", false)) {
                        AppLogger.log(TAG, "dismiss overlay");
                        if (LockScreenOverlayService.getInstance() != null && LockScreenOverlayService.IS_LOCK_SCREEN_SERVICE_RUNNING) {
                            LockScreenOverlayService.getInstance().stopLockScreenOverLay(true);
                        }
                        // The release is not consumed even though the overlay was closed.
                        return false;
                    } else if (AppPref.getInstance(getInstance()).getValue("LOCK_VOLUME_BUTTON", false)) {
                        AppLogger.log(TAG, "Key down");
                        return false;
                    }

                } else {
                    AppLogger.log(TAG, "else");
                    return super.onKeyEvent(event);
                }
            } else if (AppPref.getInstance(getInstance()).getValue("LOCK_VOLUME_BUTTON", false) ||
                    (LockScreenOverlayService.getInstance() != null && LockScreenOverlayService.IS_LOCK_SCREEN_SERVICE_RUNNING)) {
                AppLogger.log(TAG, "else else");
                return true;
            } else {
                AppLogger.log(TAG, "else else else");
                return false;
            }
        }

        return super.onKeyEvent(event);
    }


    @Override
    public void onInterrupt() {

    }


    // This method is invoked when the accessibility service connects.
    @Override
    public void onServiceConnected() {
        instance = this;
        AppLogger.log(TAG, "on Service Connected");
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        // Only window-state events are requested, and onAccessibilityEvent ignores them. The
        // filter flag is what makes the system deliver onKeyEvent calls.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;

        info.flags = AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;

        setServiceInfo(info);

    }


    /**
     * disableSelf exists only from API 24, hence the annotation. The call is skipped until
     * onServiceConnected has set the instance.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void stopAccessibilityService() {
        if (instance != null) {
            disableSelf();
        }
    }

}
