/*
 * Shows the licence string array resource as a plain list: each array element becomes one row
 * through the platform's simple_list_item_1 layout, and rows have no click handling.
 */
package com.sg.eltadex.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sg.eltadex.R;

/**
 * Lists the libraries the app uses and their licences.
 */
public class LicenseDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_detail);
        ListView lvLicenses = findViewById(R.id.lvLicenses);
        lvLicenses.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.licenses)));
    }
}
