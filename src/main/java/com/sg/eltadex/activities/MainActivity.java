/*
 * Runs the app's home screen. On creation it starts a Play Store version check, sets up the
 * navigation drawer, starts consent and ad loading, shows any pending-purchase dialog, checks
 * notification access and restores the lock-screen switch from the LOCK_SCREEN_SERVICE_STATE
 * preference. The switch drives LockForeGroundService. Turning it on stores true and goes through
 * the overlay-permission check before the service starts. Settings screens opened with request
 * codes 122 and 1212 come back through onActivityResult, which re-runs the notification or overlay
 * check. onResume and onReloadAds re-read preferences to show or hide the banner, the in-app
 * purchase icon and drawer items.
 */
package com.sg.eltadex.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.helper.ActionHelper;
import app.common.callback.ActivityCallback;
import app.common.callback.ConsentListener;
import app.common.update.PlayStoreVersionChecker;
import app.common.util.AdsManager;
import app.common.util.DialogHelper;
import app.common.util.AppConstants;
import app.common.util.AppUtils;
import app.common.util.log.AppLogger;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.storage.AppPref;
import com.google.android.material.navigation.NavigationView;
import com.sg.eltadex.R;
import com.sg.eltadex.datalayers.serverad.OnAdLoaded;
import com.sg.eltadex.notification.service.LockForeGroundService;

/**
 * Acts as its own presenter, since createPresenter returns this. It also receives ad-load,
 * drawer-selection and consent-loaded callbacks.
 */
public class MainActivity extends BaseActivity implements ActivityCallback, OnAdLoaded, NavigationView.OnNavigationItemSelectedListener,ConsentListener {

    /**
     * Set to the newest activity in init. Several preference lookups below use it, through
     * getInstance, as their context.
     */
    private static MainActivity instance;

    @BindView(R.id.rlAdsRec)
    RelativeLayout rlAdsRec;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;

    @BindView(R.id.ivSetting)
    AppCompatImageView ivSetting;

    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;

    @BindView(R.id.nav_view)
    NavigationView navView;

    @BindView(R.id.swLockScreenServiceEnableAndDisable)
    SwitchCompat swLockScreenServiceEnableAndDisable;

    @BindView(R.id.tvSelectedUnlockMethod)
    AppCompatTextView tvSelectedUnlockMethod;

    @BindView(R.id.ivNext)
    AppCompatImageView ivNext;

    @BindView(R.id.rlUnlockSetting)
    RelativeLayout rlUnlockSetting;

    @BindView(R.id.llScreenProtection)
    LinearLayout llScreenProtection;

    @BindView(R.id.llCallProtection)
    LinearLayout llCallProtection;

    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @BindView(R.id.ivUnlockRound)
    RelativeLayout ivUnlockRound;

    @BindView(R.id.tvTitleMain)
    AppCompatTextView tvTitleMain;

    private PowerManager powerManager;
    private View decorView;
    /**
     * True when the launching intent carries the comeFromDemo extra; in that case adLoad never
     * redirects to DemoActivity.
     */
    boolean fromDemo = false;

    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected ActivityCallback createPresenter() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The order matters here. decorView must be set before showSystemUi can use it.
     * updateServiceSwitch also runs before setSwitchListener, so restoring the saved state does
     * not fire onServiceSwitchChanged and rewrite the preference.
     */
    private void init() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        instance = this;
        fromDemo = getIntent().hasExtra("comeFromDemo");
        decorView = getWindow().getDecorView();
        loadPlayStoreInfo();
        setupNavigationDrawer();
        setupAds();
        checkPendingPurchase();
        checkPermissions();
        // A saved true also runs the overlay check and starts the service; a saved false only
        // unchecks the switch.
        updateServiceSwitch(AppPref.getInstance(this)
                .getValue("LOCK_SCREEN_SERVICE_STATE", false));
        setSwitchListener();
    }

    private void setupAds() {
        initAds();
        registerAdLoadedListener(this);
    }

    /**
     * When notifications are off, a dialog is shown whose only choices are opening settings or
     * finishing all activities.
     */
    private void checkPermissions() {
        if (!isNotificationEnabled())
            showPermissionDialog();
        else
            onPermissionsReady();
    }

    private void onPermissionsReady() {
    }

    private void setSwitchListener() {
        swLockScreenServiceEnableAndDisable.setOnCheckedChangeListener(this::onServiceSwitchChanged);
    }

    public static MainActivity getInstance() {
        return instance != null ? instance : new MainActivity();
    }

    /**
     * Both hide helpers only set visibility, so calling them again from setupNavigationDrawer,
     * onResume or onReloadAds has no further effect.
     */
    private void hideUserConsentMenu(NavigationView navView) {
        MenuItem item = navView.getMenu().findItem(R.id.navUserConsent);
        item.setVisible(false);
    }

    private void hideAdsFreeMenu(NavigationView navView) {
        MenuItem item = navView.getMenu().findItem(R.id.navAdsFreeVersion);
        item.setVisible(false);
    }

    // Returns whether notifications are enabled for this app
    public boolean isNotificationEnabled() {
        return NotificationManagerCompat
                .from(this)
                .areNotificationsEnabled();
    }

    /**
     * If the package lookup fails, the stack trace is printed and fetchVersionInfo still runs,
     * with a null PackageInfo. The result arrives in onPlayStoreInfo.
     */
    private void loadPlayStoreInfo() {
        PackageInfo packageInfo = null;
        PlayStoreVersionChecker playStoreLoader = new PlayStoreVersionChecker(this);
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        playStoreLoader.fetchVersionInfo(packageInfo, this::onPlayStoreInfo);
    }

    private void onPlayStoreInfo(PackageInfo packageInfo, String playStoreVersion, String playStoreDate, boolean isPublish) {
        // Log and show dialog if new version is available
        AppLogger.log("playStoreVersion", playStoreVersion);
        AppLogger.log("playStoreDate", playStoreDate);
        AppLogger.log("isPublish", "" + isPublish);
        // Only isPublish decides whether the dialog appears. Confirming it runs
        // onUpdateDialogConfirm, which opens the store and finishes this activity.
        if (isPublish)
            DialogHelper.showAppUpdateDialog(this, playStoreVersion, this::onUpdateDialogConfirm);
    }

    private void setupNavigationDrawer() {
        // Setup navigation drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer_layout, tbMain, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer_layout.addDrawerListener(toggle);
        navView.setNavigationItemSelectedListener(this);
        // Hide ad-free and consent menus if ads are removed
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            hideAdsFreeMenu(navView);
            hideUserConsentMenu(navView);
        }
        // At this point the consent item stays visible only when ads are not removed and EEA_USER
        // is set; otherwise one of these branches hides it.
        if (!AppPref.getInstance(this).getValue("EEA_USER", false))
            hideUserConsentMenu(navView);
    }

    private void updateServiceSwitch(boolean isServiceEnabled) {
        // Update switch based on service state
        if (isServiceEnabled) {
            swLockScreenServiceEnableAndDisable.setChecked(true);
            checkOverlayAndStartService(false);
        } else
            swLockScreenServiceEnableAndDisable.setChecked(false);
    }

    private void checkPendingPurchase() {
        // Check and show pending purchase dialog
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            DialogHelper.showBuyAdFreeDialog(this);
        }
    }

    public void showPermissionDialog() {
        // Show notification permission dialog
        DialogHelper.showEnableNotificationDialog(this, this::openNotificationSettings, this::exitApp);
    }

    private void openNotificationSettings(View view) {
        // Open notification settings
        LockForeGroundService.isNotificationOpen = false;
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        // Request code 122 brings control back to onActivityResult, which re-runs
        // checkPermissions. The dialog therefore returns while notifications stay off.
        startActivityForResult(intent, 122);
    }

    private void exitApp(View view) {
        // Exit the app
        finishAffinity();
    }

    /**
     * This is skipped when BOOT_COMPLETE_LISTENER is set. SYSTEM_UI_FLAG_VISIBLE clears every
     * system UI flag, along with removing the fullscreen window flag.
     */
    public void showSystemUi() {
        // decorView is assigned in init, so this must not run before onCreate.
        if (getWindow() != null && !AppPref.getInstance(getInstance()).getValue("BOOT_COMPLETE_LISTENER", false)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onReloadAds() {
        // Repeats the ad part of onResume, guarded by isFinishing so a late callback does not
        // touch views of a finishing activity. Here REMOVE_ADS_KEY only hides the in-app icon, and
        // IS_FROM_PLAY_STORE is not checked.
        if (!isFinishing()){
            if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false))
                AdsManager.loadBannerAd(rlAdsRec, this);
            else{
                rlAdsRec.setVisibility(View.GONE);
                hideUserConsentMenu(navView);
                hideAdsFreeMenu(navView);
            }
            if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)){
                ivInApp.setVisibility(View.GONE);
            }
            checkPendingPurchase();
        }
    }
    @Override
    public void adLoad(boolean isLoad) {
        // isLoad is not read. Whenever isStatusChanged is set and this screen was not opened from
        // the demo, DemoActivity opens and this activity finishes.
        if (!fromDemo && AppPref.getInstance(this).getValue("isStatusChanged", false)) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        }
    }

    /**
     * ivSetting opens or closes the drawer depending on its state. llScreenProtection and
     * rlUnlockSetting both open ChooseUnlockMethodActivity; the former adds a scale-up animation
     * from the tapped layout.
     */
    @OnClick({R.id.ivRateUs, R.id.ivSetting, R.id.ivInApp, R.id.llAppSetting, R.id.llCallProtection, R.id.llScreenProtection, R.id.rlUnlockSetting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRateUs:
                ActionHelper.showRateDialog(this, this::onRateUsClick);
                break;
            case R.id.ivSetting:
                // Handle drawer toggle
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    drawer_layout.closeDrawer(GravityCompat.START);
                } else {
                    drawer_layout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.ivInApp:
                openAdsFreeVersion();
                break;
            case R.id.llAppSetting:
                startActivity(new Intent(this, AppControlSettingScreen.class));
                break;
            case R.id.llCallProtection:
                openCallProtection();
                break;
            case R.id.llScreenProtection:
                openScreenProtection();
                break;
            case R.id.rlUnlockSetting:
                openUnlockSettings();
                break;
        }
    }

    private void onUpdateDialogConfirm(View view) {
        AppUtils.openPlayStore(this);
        finish();
    }

    private void onRateUsClick(View view) {
        AppUtils.openPlayStore(this);
    }

    private void openCallProtection() {
        startActivity(new Intent(this, CallProtectionActivity.class));
    }

    private void openScreenProtection() {
        Intent intent = new Intent(this, ChooseUnlockMethodActivity.class);
        // The animation grows from the full bounds of llScreenProtection: offset 0,0 with its
        // current width and height. startLockService also calls this after overlay access is
        // granted.
        ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeScaleUpAnimation(llScreenProtection,0,0,llScreenProtection.getWidth(), llScreenProtection.getHeight()).toBundle());
    }

    private void openUnlockSettings() {
        startActivity(new Intent(this, ChooseUnlockMethodActivity.class));
    }

    /**
     * Back closes an open drawer first; otherwise it opens ExitActivity rather than finishing
     * through the base class.
     */
    @Override
    public void onBackPressed() {
        // Handle navigation drawer closing
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            openActivity(new Intent(this, ExitActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button bypasses the drawer check and ExitActivity by calling the base back
        // handling directly.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        // With no stored value the unlock method is 2, so the label shows the double-tap text.
        updateUnlockMethodText(AppPref.getInstance(getInstance()).getValue("UNLOCK_METHOD", 2));
        // The switch mirrors whether the service is actually running, not the stored flag. The
        // listener is attached by now, so any change here runs onServiceSwitchChanged. For
        // example, a checked switch with no running service becomes unchecked and stores false.
        swLockScreenServiceEnableAndDisable.setChecked(AppUtils.isServiceRunning(this, LockForeGroundService.class));
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false))
            AdsManager.loadBannerAd(rlAdsRec, this);
        else{
            rlAdsRec.setVisibility(View.GONE);
            hideUserConsentMenu(navView);
            hideAdsFreeMenu(navView);
        }
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)){
            ivInApp.setVisibility(View.GONE);
            hideAdsFreeMenu(navView);
        }
        // The in-app icon and the drawer ad-free item are hidden when ads are already removed, and
        // also when IS_FROM_PLAY_STORE is not set.
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)){
            ivInApp.setVisibility(View.GONE);
            hideAdsFreeMenu(navView);
        }
        // checkPermissions repeats the same test, so this only shows the dialog. It brings the
        // dialog back after each return to the screen while notifications are off.
        if (!isNotificationEnabled())
            checkPermissions();
        super.onResume();
    }

    /**
     * Each label joins three string resources; for example, 3 gives quick_tap, triple_tap and
     * to_unlock. Values other than 2, 3 or 4 leave the previous text in place.
     */
    private void updateUnlockMethodText(int unlockMethod) {
        // Update text view based on selected unlock method
        if (unlockMethod == 2) {
            tvSelectedUnlockMethod.setText(getString(R.string.quick_tap).concat(getString(R.string.double_tap)).concat(getString(R.string.to_unlock)));
        } else if (unlockMethod == 3) {
            tvSelectedUnlockMethod.setText(getString(R.string.quick_tap).concat(getString(R.string.triple_tap)).concat(getString(R.string.to_unlock)));
        } else if (unlockMethod == 4) {
            tvSelectedUnlockMethod.setText(getString(R.string.quick_tap).concat(getString(R.string.quadruple_tap)).concat(getString(R.string.to_unlock)));
        }
    }

    /**
     * Every item closes the drawer afterwards. Returning false keeps the tapped item from showing
     * as selected in the menu.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navRateApp:
                ActionHelper.showRateDialog(this, this::onRateAppClick);
                break;
            case R.id.navShareApp:
                AppUtils.shareText(this, getString(R.string.share_app_message));
                break;
            case R.id.navAdsFreeVersion:
                openAdsFreeVersion();
                break;
            case R.id.navUserConsent:
                showUserConsent();
                break;
            case R.id.navLicenceAndCredits:
                openLicense();
                break;
            case R.id.navPrivacyPolicy:
                onPrivacyPolicyClick();
                break;
            case R.id.navCheckUpdate:
                DialogHelper.showUpdateCheckDialog(this);
                break;
        }
        drawer_layout.closeDrawer(GravityCompat.START);
        return false;
    }

    private void onRateAppClick(View view) {
        AppUtils.openPlayStore(this);
    }

    /**
     * Without a connection only the no-internet dialog appears. Otherwise the purchase starts
     * through purchaseRemoveAds once the dialog's purchase action runs onPurchaseClick.
     */
    private void openAdsFreeVersion() {
        if (AppUtils.isConnectingToInternet(this))
            ActionHelper.showPurchaseDialog(this, this::onPurchaseClick);
        else DialogHelper.showNoInternetDialog(this);
    }

    private void onPurchaseClick(View view) {
        purchaseRemoveAds();
    }

    /**
     * Does nothing once ads are removed. While AppConstants.consent is null it is loaded through
     * loadConsentForUserConsent; after that the stored value is shown directly.
     */
    private void showUserConsent() {
        if (AppUtils.isConnectingToInternet(this)) {
            if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
                if (AppConstants.consent == null) {
                    loadConsentForUserConsent(this);
                }else showConsentDialog(true, this, AppConstants.consent);
        } else DialogHelper.showNoInternetDialog(this);
    }

    /**
     * Ignored while isConsentLoading is set, so repeated taps do not start another load. When
     * consent is still null, it is loaded, and onConsentLoaded, the ConsentListener callback,
     * opens the page.
     */
    private void onPrivacyPolicyClick() {
        if (AppUtils.isConnectingToInternet(this)) {
            if (!isConsentLoading){
                if (AppConstants.consent == null) {
                    loadConsentForPrivacyPolicy(this);
                }else openPrivacyPolicy();
            }
        }
        else DialogHelper.showNoInternetDialog(this);
    }

    @Override
    public void onConsentLoaded() {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // The URL is read from AppConstants.consent, so consent must be non-null here;
        // onPrivacyPolicyClick calls this only in that case.
        intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
        startActivity(intent);
        // Open privacy policy page
    }

    private void openLicense() {
        openActivity(new Intent(this, LicenseDetailActivity.class));
    }

    private void initAds() {
        initConsent(this);
    }

    /**
     * Runs for user taps and for any setChecked after setSwitchListener, including onResume and
     * toggleService. Turning off stores false and stops the service only when
     * LockForeGroundService.isNotificationOpen is set.
     */
    private void onServiceSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            AppPref.getInstance(getInstance()).setValue("LOCK_SCREEN_SERVICE_STATE", true);
            checkOverlayAndStartService(false);
        } else {
            AppPref.getInstance(getInstance()).setValue("LOCK_SCREEN_SERVICE_STATE", false);
            if (LockForeGroundService.isNotificationOpen)
                LockForeGroundService.getInstance().stopForegroundService();
        }
    }

    /**
     * Flips the switch, which runs onServiceSwitchChanged with the new state. When the overlay
     * dialog was reached by switching on, this turns it back off and stores false.
     */
    private void toggleService(View view) {
        swLockScreenServiceEnableAndDisable.toggle();
    }

    private void requestOverlayPermission(View view) {
        // Request code 1212 routes the return to onActivityResult. That re-checks overlay access
        // and, once it is granted, starts the service and opens the unlock-method screen.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1212);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 122 marks the return from notification settings and 1212 the return from overlay
        // settings; other codes reach only the base class.
        if (requestCode == 122) {
            checkPermissions();
        } else if (requestCode == 1212) {
            checkOverlayAndStartService(true);
        }
    }

    /**
     * Below API 23 overlay access needs no runtime grant, so the service starts at once.
     * openUnlockMethod is true only on return from overlay settings; in that case a successful
     * start also opens ChooseUnlockMethodActivity.
     */
    public void checkOverlayAndStartService(boolean openUnlockMethod) {
        // Check and request overlay permission if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // If overlay access is still missing after coming back from settings, this dialog
            // appears again.
            DialogHelper.showOverlayDialog(this, getString(R.string.overlay_permission_required),
                    getString(R.string.we_are_navigate_you_to_setting_activity_for_grant_overlay_permission),
                    getString(R.string.go_to_setting), false, this::requestOverlayPermission, this::toggleService);
        } else {
            startLockService(openUnlockMethod);
        }
    }

    /**
     * Passes the start action and the lockScreenType extra firstTime to the service. The
     * unlock-method screen opens afterwards only when openUnlockMethod is true.
     */
    private void startLockService(boolean openUnlockMethod) {
        Intent intent = new Intent(this, LockForeGroundService.class);
        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
        intent.putExtra("lockScreenType", "firstTime");
        startService(intent);
        if (openUnlockMethod) openScreenProtection();
    }
}
