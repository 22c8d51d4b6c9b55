/*
 * Settings screen that shows stored preferences as switches and writes each switch change back
 * through AppPref. Two switches tied to the volume keys also depend on AccessibilityServiceForLock
 * being enabled. Turning one of them on without the service shows a dialog that sends the user to
 * the system accessibility settings. On return, onActivityResult matches the stored flags to the
 * service's state, and onResume then redraws the switches. Taps on the rows for rating, sharing,
 * privacy policy, consent, purchase, licenses and update check go through onViewClicked, and the
 * privacy and consent rows first fetch AppConstants.consent when it is missing.
 */
package com.sg.eltadex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.ui.helper.ActionHelper;
import app.common.callback.ActivityCallback;
import app.common.callback.ConsentListener;
import app.common.util.AdsManager;
import app.common.util.DialogHelper;
import app.common.util.AppConstants;
import app.common.util.AppUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.model.Consent;
import com.common.module.storage.AppPref;
import com.sg.eltadex.R;
import com.sg.eltadex.notification.service.AccessibilityServiceForLock;

/**
 * Acts as its own presenter (createPresenter returns this) and as the ConsentListener whose
 * onConsentLoaded opens the privacy policy after a consent load.
 */
public class SettingActivity extends BaseActivity implements ActivityCallback, ConsentListener {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvTitleMain)
    AppCompatTextView tvTitleMain;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.llRateApp)
    LinearLayout llRateApp;
    @BindView(R.id.llShareApp)
    LinearLayout llShareApp;
    @BindView(R.id.llPrivacy)
    LinearLayout llPrivacy;
    @BindView(R.id.llLicenses)
    LinearLayout llLicenses;
    @BindView(R.id.llConsent)
    LinearLayout llConsent;
    @BindView(R.id.llInApp)
    LinearLayout llInApp;
    @BindView(R.id.llCheckUpdate)
    LinearLayout llCheckUpdate;
    @BindView(R.id.swKeepScreenLock)
    SwitchCompat swKeepScreenLock;
    @BindView(R.id.swTouchEffect)
    SwitchCompat swTouchEffect;
    @BindView(R.id.swHideStstusBarIcon)
    SwitchCompat swHideStstusBarIcon;
    @BindView(R.id.swVolumeForUnlock)
    SwitchCompat swVolumeForUnlock;
    @BindView(R.id.llVolumeButton)
    LinearLayout llVolumeButton;
    @BindView(R.id.swLockVolumeControl)
    SwitchCompat swLockVolumeControl;
    @BindView(R.id.swBootComplete)
    SwitchCompat swBootComplete;
    @BindView(R.id.cvMainCardColor)
    CardView cvMainCardColor;
    @BindView(R.id.rlVolumeKeyForUnlock)
    RelativeLayout rlVolumeKeyForUnlock;
    @BindView(R.id.cvAppSetting)
    CardView cvAppSetting;
    @BindView(R.id.cvGeneralSetting)
    CardView cvGeneralSetting;
    /**
     * Assigned in init before any switch listener is attached, because every handler and
     * refreshSwitches reads it.
     */
    private AppPref appPref;
    /**
     * Copied from the launching intent in updateCardColors and compared case-insensitively with
     * "mainActivity" there and in both paths that turn volume-for-unlock on.
     */
    private String enableSwitch;

    @OnClick({R.id.ivBack, R.id.llRateApp, R.id.llShareApp, R.id.llInApp, R.id.llCheckUpdate, R.id.llPrivacy,
            R.id.llConsent, R.id.llLicenses})
    public void onViewClicked(View view) {
        // The cases match the ids listed in @OnClick; the binding class sends clicks on those
        // eight views here.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llRateApp:
                // The dialog's confirm action is onRateAppClick, which opens the Play Store page.
                ActionHelper.showRateDialog(this, this::onRateAppClick);
                break;
            case R.id.llPrivacy:
                // The privacy URL comes from AppConstants.consent, so consent is fetched first
                // when absent. Taps while isConsentLoading is set do nothing.
                if (AppUtils.isConnectingToInternet(this)) {
                    if (!isConsentLoading) {
                        if (AppConstants.consent == null) {
                            loadConsentForPrivacyPolicy(this);
                        } else {
                            openPrivacyPolicy();
                        }
                    }
                } else {
                    DialogHelper.showNoInternetDialog(this);
                }
                break;
            case R.id.llShareApp:
                AppUtils.shareText(this, getString(R.string.share_app_message));
                break;
            case R.id.llInApp:
                if (AppUtils.isConnectingToInternet(this)) {
                    // The confirm action is onInAppPurchaseClick, which starts purchaseRemoveAds;
                    // the dialog is only offered while online.
                    ActionHelper.showPurchaseDialog(this, this::onInAppPurchaseClick);
                } else {
                    DialogHelper.showNoInternetDialog(this);
                }
                break;
            case R.id.llLicenses:
                openLicenses();
                break;

            case R.id.llConsent:
                if (AppUtils.isConnectingToInternet(this)) {
                    // Ad-free users get no consent dialog; init and onReloadAds also hide
                    // the row for them.
                    if (!appPref.getValue("REMOVE_ADS_KEY", false)) {
                        Consent consent = AppConstants.consent;
                        if (consent == null) {
                            loadConsentForUserConsent(this);
                        } else {
                            // A consent that is already loaded is shown at once, with true as the
                            // first argument.
                            showConsentDialog(true, this, consent);
                        }
                    }
                } else {
                    DialogHelper.showNoInternetDialog(this);
                }
                break;

            case R.id.llCheckUpdate:
                DialogHelper.showUpdateCheckDialog(this);
                break;

        }
    }

    private void openLicenses() {
        openActivity(new Intent(this, LicenseDetailActivity.class));
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // Requires AppConstants.consent and its nested data to be present; it is reached only from
        // the privacy branch when consent is non-null, or from onConsentLoaded.
        intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
        startActivity(intent);
    }

    /**
     * Method-reference target for the rate dialog; the clicked view is ignored.
     */
    private void onRateAppClick(View view) {
        AppUtils.openPlayStore(SettingActivity.this);
    }

    private void onInAppPurchaseClick(View view) {
        purchaseRemoveAds();
    }

    /**
     * Re-reads REMOVE_ADS_KEY, so an ad-free purchase hides the consent and purchase rows while
     * the screen is open; without it, ads are loaded again. A stored pending purchase brings up
     * the buy dialog.
     */
    @Override
    public void onReloadAds() {
        if (!isFinishing()) {
            if (appPref.getValue("REMOVE_ADS_KEY", false)) {
                llConsent.setVisibility(View.GONE);
            } else {
                AdsManager.loadAds(SettingActivity.this);
            }
            if (appPref.getValue("REMOVE_ADS_KEY", false)) {
                llInApp.setVisibility(View.GONE);
            }

            if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
                DialogHelper.showBuyAdFreeDialog(this);
            }
        }
    }

    /**
     * The order matters: colours, then appPref, then row visibility, ads and switch states, and
     * only then the listeners. Because refreshSwitches runs before any listener is attached, its
     * setChecked calls at startup write no preferences and open no dialogs.
     */
    private void init() {
        updateCardColors();
        appPref = AppPref.getInstance(this);
        // Consent and purchase rows hide when ads are already removed or IS_FROM_PLAY_STORE is
        // false. For example, a Play Store install without the ad-free flag keeps both rows here,
        // and the EEA check below may still hide consent.
        if (appPref.getValue("REMOVE_ADS_KEY", false) || !appPref.getValue("IS_FROM_PLAY_STORE", false)) {
            llConsent.setVisibility(View.GONE);
            llInApp.setVisibility(View.GONE);
        }
        if (!appPref.getValue("EEA_USER", false)) {
            llConsent.setVisibility(View.GONE);
        }
        // In-app purchases are hidden when no billing license key is configured
        if (TextUtils.isEmpty("YOUR_BASE64_LICENSE_KEY")) {
            llInApp.setVisibility(View.GONE);
        }
        AdsManager.loadAds(this);
        refreshSwitches();
        setupBootCompleteListener();
        setupLockVolumeControlListener();
        setupTouchEffectListener();
        setupVolumeForUnlockListener();
        setupKeepScreenLockListener();
    }


    /**
     * Launched with enableSwitch "mainActivity", the three cards turn gray; otherwise they are
     * white. The volume-key row is white either way.
     */
    private void updateCardColors() {
        enableSwitch = getIntent().getStringExtra("enableSwitch");
        if (enableSwitch.equalsIgnoreCase("mainActivity")) {
            cvMainCardColor.setCardBackgroundColor(getResources().getColor(R.color.gray));
            cvGeneralSetting.setCardBackgroundColor(getResources().getColor(R.color.gray));
            cvAppSetting.setCardBackgroundColor(getResources().getColor(R.color.gray));
            rlVolumeKeyForUnlock.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            rlVolumeKeyForUnlock.setBackgroundColor(getResources().getColor(R.color.white));
            cvMainCardColor.setCardBackgroundColor(getResources().getColor(R.color.white));
            cvGeneralSetting.setCardBackgroundColor(getResources().getColor(R.color.white));
            cvAppSetting.setCardBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Each setup method binds one switch to a handler method reference, replacing any listener set
     * before.
     */
    private void setupBootCompleteListener() {
        swBootComplete.setOnCheckedChangeListener(this::saveBootCompleteState);
    }

    private void setupLockVolumeControlListener() {
        swLockVolumeControl.setOnCheckedChangeListener(this::onLockVolumeControlChanged);
    }

    private void setupVolumeForUnlockListener() {
        swVolumeForUnlock.setOnCheckedChangeListener(this::onVolumeForUnlockChanged);
    }

    private void setupTouchEffectListener() {
        swTouchEffect.setOnCheckedChangeListener(this::saveTouchEffectState);
    }
    
    private void setupKeepScreenLockListener() {
        swKeepScreenLock.setOnCheckedChangeListener(this::saveWakeLockState);
    }

    /**
     * Stores the switch state unchanged under IS_TOUCH_EFFECT_ON.
     */
    private void saveTouchEffectState(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            appPref.setValue("IS_TOUCH_EFFECT_ON", true);
        } else {
            appPref.setValue("IS_TOUCH_EFFECT_ON", false);
        }
    }

    /**
     * Turning the switch on does nothing if the flag is already stored, so the re-checks made by
     * refreshSwitches and onActivityResult do not prompt again.
     */
    private void onVolumeForUnlockChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (!appPref.getValue("volume_key_for_unlock", false)) {
                if (!AppUtils.isAccessibilityServiceEnabled(this, AccessibilityServiceForLock.class)) {
                    // Grant opens accessibility settings with request code 1111; cancel goes to
                    // onVolumeCancelClick, which turns both volume switches off.
                    DialogHelper.showOverlayDialog(this, getString(R.string.accessibility_service), getString(R.string.permission_is_required_to_change_the_behavior_of_the_volume_button)
                            , getString(R.string.go_to_setting), true, this::onVolumeGrantClick, this::onVolumeCancelClick);
                } else {
                    // In the mainActivity mode, the screen stores the flag, reports RESULT_OK and
                    // closes.
                    if (enableSwitch.equalsIgnoreCase("mainActivity")) {
                        appPref.setValue("volume_key_for_unlock", true);
                        setResult(RESULT_OK);
                        finish();
                        // Checking the lock-volume switch runs its own handler, which stores
                        // ACCESSIBILITY_SERVICE as true because the service is already enabled.
                        swLockVolumeControl.setChecked(true);

                    } else {
                        appPref.setValue("volume_key_for_unlock", true);
                        swLockVolumeControl.setChecked(true);
                    }
                }
            }
        } else {
            // Unchecking here unchecks lock-volume control, whose handler unchecks this switch
            // again. That switch is already off, so CompoundButton does not call back, and the
            // chain stops after one round.
            swLockVolumeControl.setChecked(false);
            appPref.setValue("volume_key_for_unlock", false);
        }
    }

    private void onAccessibilityGrantClick(View view) {
        // Request code 1211 matches the first case in onActivityResult.
        startAccessibilitySettings(1211);
    }

    private void onVolumeGrantClick(View view) {
        // Request code 1111 matches the volume-for-unlock case in onActivityResult.
        startAccessibilitySettings(1111);
    }

    private void onVolumeCancelClick(View view) {
        // Unchecking swVolumeForUnlock also runs onVolumeForUnlockChanged(false), which writes the
        // same false flag.
        swLockVolumeControl.setChecked(false);
        swVolumeForUnlock.setChecked(false);
        appPref.setValue("volume_key_for_unlock", false);
    }

    /**
     * Cancel for the lock-volume dialog turns both switches off and clears ACCESSIBILITY_SERVICE.
     */
    private void onAccessibilityCancelClick(View view) {
        swLockVolumeControl.setChecked(false);
        swVolumeForUnlock.setChecked(false);
        appPref.setValue("ACCESSIBILITY_SERVICE", false);
    }

    private void onLockVolumeControlChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // As with volume-for-unlock, an already stored flag skips the prompt; if the service
            // is already enabled, only the flag is stored.
            if (!appPref.getValue("ACCESSIBILITY_SERVICE", false)) {
                if (!AppUtils.isAccessibilityServiceEnabled(this, AccessibilityServiceForLock.class)) {
                    DialogHelper.showOverlayDialog(this, getString(R.string.accessibility_service), getString(R.string.permission_is_required_to_change_the_behavior_of_the_volume_button)
                            , getString(R.string.go_to_setting), true, this::onAccessibilityGrantClick, this::onAccessibilityCancelClick);
                } else {
                    appPref.setValue("ACCESSIBILITY_SERVICE", true);
                }
            }
        } else {
            // Turning lock-volume control off also turns volume-for-unlock off, so the two
            // switches go off together whichever one the user flips.
            swVolumeForUnlock.setChecked(false);
            appPref.setValue("ACCESSIBILITY_SERVICE", false);
        }
    }

    /**
     * Stores the switch state unchanged under BOOT_COMPLETE_LISTENER.
     */
    private void saveBootCompleteState(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            appPref.setValue("BOOT_COMPLETE_LISTENER", true);
        } else {
            appPref.setValue("BOOT_COMPLETE_LISTENER", false);
        }
    }
    
    /**
     * Stores the switch state unchanged under IS_WAKE_LOCK_ON.
     */
    private void saveWakeLockState(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            appPref.setValue("IS_WAKE_LOCK_ON", true);
        } else {
            appPref.setValue("IS_WAKE_LOCK_ON", false);
        }
    }

    /**
     * Runs before onResume on return from settings, so the flags written here are the ones
     * refreshSwitches reads next. resultCode is not checked; the code asks whether the service is
     * enabled instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1211:
                // Stores the flag to match the service state; the switch itself is redrawn by
                // refreshSwitches in onResume.
                if (!AppUtils.isAccessibilityServiceEnabled(this, AccessibilityServiceForLock.class)) {
                    appPref.setValue("ACCESSIBILITY_SERVICE", false);
                } else {
                    appPref.setValue("ACCESSIBILITY_SERVICE", true);
                }
                break;

            case 1111:
                if (!AppUtils.isAccessibilityServiceEnabled(this, AccessibilityServiceForLock.class)) {
                    // If the switch was on, unchecking it also runs
                    // onVolumeForUnlockChanged(false), turning lock-volume control off.
                    swVolumeForUnlock.setChecked(false);
                    appPref.setValue("volume_key_for_unlock", false);

                } else {
                    // Same outcome as enabling the switch directly when the service is already on.
                    if (enableSwitch.equalsIgnoreCase("mainActivity")) {

                        appPref.setValue("volume_key_for_unlock", true);
                        setResult(RESULT_OK);
                        finish();
                        swLockVolumeControl.setChecked(true);
                    } else {
                        swLockVolumeControl.setChecked(true);
                        appPref.setValue("volume_key_for_unlock", true);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Calls the superclass back handling directly, so this path skips the interstitial
            // shown by the override below.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back navigation is handled first, then the interstitial is requested.
        AdsManager.showInterstitialAd(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init reads the bound view fields, so it runs after super.onCreate.
        init();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected ActivityCallback createPresenter() {
        return this;
    }

    /**
     * The two volume switches show checked only when both their stored flag and the service are
     * on. For example, volume_key_for_unlock true with the service off shows unchecked. The other
     * three switches show their stored flags as they are.
     */
    private void refreshSwitches() {
        boolean isAccessEnabled = AppUtils.isAccessibilityServiceEnabled(this, AccessibilityServiceForLock.class);
        // The argument order differs between these two helpers: flag first here, service state
        // first on the next line.
        updateVolumeForUnlockSwitch(appPref.getValue("volume_key_for_unlock", false), isAccessEnabled);
        updateLockVolumeControlSwitch(isAccessEnabled, appPref.getValue("ACCESSIBILITY_SERVICE", false));
        updateTouchEffectSwitch(appPref.getValue("IS_TOUCH_EFFECT_ON", false));
        updateBootCompleteSwitch(appPref.getValue("BOOT_COMPLETE_LISTENER", false));
        updateKeepScreenLockSwitch(appPref.getValue("IS_WAKE_LOCK_ON", false));
    }


    private void updateBootCompleteSwitch(boolean value) {
        if (value) {
            swBootComplete.setChecked(true);
        } else {
            swBootComplete.setChecked(false);
        }
    }

    private void updateTouchEffectSwitch(boolean value) {
        if (value) {
            swTouchEffect.setChecked(true);
        } else {
            swTouchEffect.setChecked(false);
        }
    }
    
    private void updateKeepScreenLockSwitch(boolean value) {
        if (value) {
            swKeepScreenLock.setChecked(true);
        } else {
            swKeepScreenLock.setChecked(false);
        }
    }

    /**
     * Shows checked exactly when isAccessEnabled && value.
     */
    private void updateLockVolumeControlSwitch(boolean isAccessEnabled, boolean value) {
        if (!isAccessEnabled) {
            swLockVolumeControl.setChecked(false);
        } else {
            if (value) {
                swLockVolumeControl.setChecked(true);
            } else {
                swLockVolumeControl.setChecked(false);
            }
        }
    }

    /**
     * Shows checked exactly when value && isAccessEnabled.
     */
    private void updateVolumeForUnlockSwitch(boolean value, boolean isAccessEnabled) {
        if (!isAccessEnabled) {
            swVolumeForUnlock.setChecked(false);
        } else {
            if (value) {
                swVolumeForUnlock.setChecked(true);
            } else {
                swVolumeForUnlock.setChecked(false);
            }
        }
    }

    @Override
    protected void onResume() {
        // Listeners are attached by now, so any switch that changes state here runs its handler.
        // For example, if the service was turned off in system settings while both volume switches
        // were on, unchecking volume-for-unlock also unchecks lock-volume control. That writes
        // ACCESSIBILITY_SERVICE false and then volume_key_for_unlock false.
        refreshSwitches();
        super.onResume();
    }

    private void startAccessibilitySettings(int code) {
        // Opens the system list of accessibility services; the code passed in decides which case
        // of onActivityResult handles the return.
        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityForResult(intent, code);
    }

    @Override
    public void onConsentLoaded() {
        // openPrivacyPolicy reads AppConstants.consent, so this relies on the consent load having
        // set it before calling back.
        openPrivacyPolicy();
    }
}
