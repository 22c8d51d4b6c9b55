/*
 * Keeps an invisible activity alive while a lock overlay is shown: on creation it registers a
 * local-broadcast receiver for the overlay service's close action, and it finishes itself when
 * that broadcast arrives.
 */
package com.sg.eltadex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sg.eltadex.notification.service.LockScreenOverlayService;

/**
 * Invisible screen started with a lock overlay; it closes when the overlay is removed
 * (CLOSE_ACTIVITY_ACTION).
 */
public class TransparentActivity extends AppCompatActivity {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it lives
        // exactly as long as the activity; a close broadcast sent before onCreate runs is not
        // seen, since LocalBroadcastManager does not queue broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter(LockScreenOverlayService.CLOSE_ACTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
