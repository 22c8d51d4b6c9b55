/*
 * Broadcast receiver that, on the first broadcast it gets, attaches a call-state listener to the
 * telephony service, then uses the proximity sensor during calls to start a screen lock when
 * something covers it. A ringing call and an answered call each register the sensor only if their
 * own preference is on, and they record which case applies under "Call_TYPE_OF_LOCK". The sensor
 * callback reads that key back to pick the lock type. Going idle stops a running lock overlay and
 * unregisters the sensor.
 */
package com.sg.eltadex.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.common.util.log.AppLogger;

import com.common.module.storage.AppPref;
import com.sg.eltadex.notification.service.LockForeGroundService;
import com.sg.eltadex.notification.service.LockScreenOverlayService;

import java.util.Objects;

/**
 * The first broadcast registers a call-state listener, and that listener drives the proximity
 * sensor during calls.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Static so that the single listener outlives this receiver object, which is only valid during
     * onReceive; null means no listener has been registered yet.
     */
    private static MyPhoneStateListener phoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // One listener serves every later broadcast too, so it is registered only once.
            if (telephonyManager != null && phoneStateListener == null) {
                phoneStateListener = new MyPhoneStateListener(context);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            // The error is only logged. The field was already set before listen ran, so if listen
            // throws, later broadcasts will not retry.
            AppLogger.log("Phone Receive Error", " " + e.getMessage());
        }
    }

    /**
     * One object acts as both the call listener and the proximity listener, so the idle branch can
     * unregister it from the sensor manager; it keeps the context from the first registration.
     */
    private class MyPhoneStateListener extends PhoneStateListener implements SensorEventListener {
        private Context context;

        MyPhoneStateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // The lock type is stored before the sensor is registered, so the first sensor
                    // event already sees it.
                    if (AppPref.getInstance(context).getValue("incoming_call_lock", false)) {
                        AppPref.getInstance(context).setValue("Call_TYPE_OF_LOCK", "incoming_call");

                        SensorManager mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                        Objects.requireNonNull(mySensorManager);
                        Sensor mySensor = mySensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

                        // Answering after ringing registers the same object again and only
                        // overwrites the stored type. With both preferences on, an answered call
                        // counts as face_touching; with only the incoming-call preference on, it
                        // stays incoming_call and the sensor stays registered.
                        mySensorManager.registerListener(this, mySensor,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (AppPref.getInstance(context).getValue("face_touch_lock", false)) {

                        AppPref.getInstance(context).setValue("Call_TYPE_OF_LOCK", "face_touching");

                        SensorManager mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                        Objects.requireNonNull(mySensorManager);
                        Sensor mySensor = mySensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

                        mySensorManager.registerListener(this, mySensor,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    if (LockScreenOverlayService.getInstance() != null && LockScreenOverlayService.IS_LOCK_SCREEN_SERVICE_RUNNING) {
                        LockScreenOverlayService.getInstance().stopLockScreenOverLay(true);
                    }
                    // Idle ends every call, so the listener is removed from all sensors here, even
                    // if it was never registered.
                    SensorManager mySensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    Objects.requireNonNull(mySensorManager);
                    mySensorManager.unregisterListener(this);
                    break;
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the proximity sensor values[0] is the distance in centimetres; only an exact 0
            // reading triggers a lock, and any nonzero reading does nothing.
            float distance = event.values[0];

            if (distance == 0) {
                // The stored type picks the lock mode that is passed on; an empty or unknown value
                // starts no lock.
                if (AppPref.getInstance(context).getValue("Call_TYPE_OF_LOCK", "").equalsIgnoreCase("face_touching")) {
                    if (LockScreenOverlayService.getInstance() != null) {
                        LockForeGroundService.getInstance().startScreenLock("face_touching");
                    }
                } else if (AppPref.getInstance(context).getValue("Call_TYPE_OF_LOCK", "").equalsIgnoreCase("incoming_call")) {
                    if (LockScreenOverlayService.getInstance() != null) {
                        LockForeGroundService.getInstance().startScreenLock("incoming_call");
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
