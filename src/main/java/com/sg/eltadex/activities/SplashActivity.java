package com.sg.eltadex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.common.module.storage.AppPref;

/**
 * Launcher screen: records whether the store installed the app, opens the home screen and closes.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPref.getInstance(this).setValue(AppPref.IS_FROM_PLAY_STORE,
                "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName())));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
