package com.sg.eltadex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by back on the home screen: closes every screen of the app.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
