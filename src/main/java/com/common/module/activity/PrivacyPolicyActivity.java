/*
 * Shows a web page in a WebView under a toolbar with a back arrow, taking the address from the
 * "url" string extra of the launching Intent. onCreate sets the layout and calls init, which finds
 * the three views, sets up the toolbar and status bar colour, insets the WebView and loads the
 * page. setUpToolbar and loadUrl are then called again from onCreate.
 */
package com.common.module.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.common.module.R;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView wvAll;
    AppCompatTextView tvToolbarTitle;
    Toolbar tbMain;

    private void init() {
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tbMain = findViewById(R.id.tbMain);
        wvAll = findViewById(R.id.wvAll);

        setUpToolbar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // Margins are given in pixels, so the 20-pixel side inset is not scaled by screen density.
        mlp.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(mlp);

        loadUrl();
    }

    private void loadUrl() {
        if (getIntent() == null)
            finish();

        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // Initial scale 1, together with overview mode and a wide viewport, makes the page open
        // zoomed out so its full width fits the screen.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    private void setUpToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        tvToolbarTitle.setText(getString(R.string.privacy_policy));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comman_activity_webview_all);
        init();
        setUpToolbar();
        loadUrl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and acts like the back key; the
        // result from super is still returned for every item.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
