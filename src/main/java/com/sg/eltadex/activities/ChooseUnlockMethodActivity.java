/*
 * Settings screen for how the lock is released and kept. It offers a tap-count choice of 2, 3 or 4
 * stored under UNLOCK_METHOD, and a PIN switch whose changes go through CreatePinActivity. A
 * service switch starts or stops LockForeGroundService, and a volume-button lock switch needs both
 * that running service and the AccessibilityServiceForLock service. Starting the service needs
 * overlay permission from Android M on, so switches bounce back when a requirement is missing.
 * System screens are opened for result under 1211 (accessibility) and 1212 (overlay), and
 * onActivityResult rechecks the live state when they return.
 */
package com.sg.eltadex.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.common.callback.ActivityCallback;
import app.common.util.AdsManager;
import app.common.util.AppUtils;
import app.common.util.DialogHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.sg.eltadex.R;
import com.sg.eltadex.notification.service.AccessibilityServiceForLock;
import com.sg.eltadex.notification.service.LockForeGroundService;

public class ChooseUnlockMethodActivity extends BaseActivity implements ActivityCallback {


    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;

    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @BindView(R.id.tvTitleMain)
    AppCompatTextView tvTitleMain;

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    @BindView(R.id.cvStartService)
    CardView cvStartService;

    @BindView(R.id.ivDoubleClickToUnlock)
    AppCompatImageView ivDoubleClickToUnlock;

    @BindView(R.id.ivTripleClickToUnlock)
    AppCompatImageView ivTripleClickToUnlock;

    @BindView(R.id.ivQuadrupleClickToUnlock)
    AppCompatImageView ivQuadrupleClickToUnlock;

    @BindView(R.id.swEnablePin)
    SwitchCompat swEnablePin;

    @BindView(R.id.swLockScreenServiceEnableAndDisable)
    SwitchCompat swLockScreenServiceEnableAndDisable;

    @BindView(R.id.swLockVolumeControl)
    SwitchCompat swLockVolumeControl;

    @BindView(R.id.tvChangePin)
    AppCompatTextView tvChangePin;

    /**
     * Assigned in init and used for this screen's keys; the service state is instead written
     * through the AppPref from MainActivity.getInstance().
     */
    AppPref pref;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_choose_unlock_method;
    }

    /**
     * Reloads the same banner and interstitial that init loads.
     */
    @Override
    public void onReloadAds() {

        AdsManager.loadBannerAd(rlAds, this);

        AdsManager.loadInterstitialAd(this);
    }

    @Override
    protected ActivityCallback createPresenter() {
        return this;
    }

    /**
     * Listeners are attached before setVolumeControlChecked, so restoring a stored true runs
     * onVolumeControlChanged. If the service is not running at that point, the switch is turned
     * back off, a message is shown, and LOCK_VOLUME_BUTTON becomes false. selectUnlockMethod
     * writes the stored method back, using 2 when none is stored.
     */
    private void init() {

        pref = AppPref.getInstance(this);

        AdsManager.loadInterstitialAd(this);

        AdsManager.loadBannerAd(rlAds, this);

        setupToolbar();

        selectUnlockMethod(pref.getValue("UNLOCK_METHOD", 2));

        setPinSwitchListener();

        setVolumeSwitchListener();

        updateServiceCard();

        setServiceSwitchListener();

        setVolumeControlChecked(pref.getValue("LOCK_VOLUME_BUTTON", false));

    }

    /**
     * The start-service card shows only while LockForeGroundService is not running, and it is
     * checked once, in init.
     */
    private void updateServiceCard() {
        if (AppUtils.isServiceRunning(this, LockForeGroundService.class)) {
            cvStartService.setVisibility(View.GONE);
        } else {
            cvStartService.setVisibility(View.VISIBLE);
        }
    }

    private void setPinSwitchListener() {

        swEnablePin.setOnCheckedChangeListener(this::onPinSwitchChanged);

    }

    private void setVolumeSwitchListener() {

        swLockVolumeControl.setOnCheckedChangeListener(this::onVolumeControlChanged);

    }

    private void setServiceSwitchListener() {

        swLockScreenServiceEnableAndDisable.setOnCheckedChangeListener(this::onServiceSwitchChanged);

    }

    private void setupToolbar() {

        setTransparentStatusBar();

        // Keep the toolbar below the status bar.
        tbMain.setPadding(
                0,
                getStatusBarHeight(this),
                0,
                0
        );

    }

    private void setVolumeControlChecked(boolean checked) {
        swLockVolumeControl.setChecked(checked);
    }

    /**
     * The switch only starts a flow and never writes is_pin_lock_on itself. Checking it while the
     * PIN is off shows the enable dialog; unchecking it while the PIN is on opens
     * CreatePinActivity with the disable text. A change that already matches the stored flag, such
     * as one made by updatePinSwitch in onResume, does nothing.
     */
    private void onPinSwitchChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            if (!pref.getValue("is_pin_lock_on", false)) {
                showPinDialog();
            }

        } else {

            if (pref.getValue("is_pin_lock_on", false)) {
                openCreatePin(getResources().getString(R.string.for_disable_pin));
            }
        }

    }

    /**
     * The wanted state is stored first, so it is true even if overlay permission is then refused,
     * until onOverlayDenied flips the switch back. Stopping goes through getInstance() only when
     * LockForeGroundService.isNotificationOpen is true.
     */
    private void onServiceSwitchChanged(CompoundButton buttonView,
                                        boolean isChecked) {

        if (isChecked) {
            AppPref.getInstance(MainActivity.getInstance())
                    .setValue("LOCK_SCREEN_SERVICE_STATE", true);

            startServiceIfAllowed();

        } else {

            AppPref.getInstance(MainActivity.getInstance())
                    .setValue("LOCK_SCREEN_SERVICE_STATE", false);

            if (LockForeGroundService.isNotificationOpen) {
                LockForeGroundService.getInstance().stopForegroundService();
            }
        }

    }

    /**
     * Settings.canDrawOverlays exists only from Android M, so older versions start the service
     * directly. On M and later, a missing overlay permission shows a dialog: confirming opens the
     * overlay settings under 1212, and cancelling reverts the switch.
     */
    public void startServiceIfAllowed() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Settings.canDrawOverlays(this)) {
                startLockService();

            } else {

                DialogHelper.showOverlayDialog(
                        this,
                        getString(R.string.overlay_permission_required),
                        getString(R.string.we_are_navigate_you_to_setting_activity_for_grant_overlay_permission),
                        getString(R.string.go_to_setting),
                        false,
                        this::requestOverlayPermission,
                        this::onOverlayDenied
                );
            }

        } else {
            startLockService();

        }
    }

    /**
     * The package URI opens the overlay screen for this app; the return is handled under 1212.
     */
    private void requestOverlayPermission(View view) {
        startActivityForResult(
                new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())
                ),
                1212
        );
    }

    /**
     * Toggling back from checked runs onServiceSwitchChanged with false, which stores
     * LOCK_SCREEN_SERVICE_STATE as false.
     */
    private void onOverlayDenied(View view) {

        swLockScreenServiceEnableAndDisable.toggle();

    }

    /**
     * Checking needs LockForeGroundService running; otherwise the switch is reverted, which
     * re-enters this method and stores false, and a message is shown. With the service running, a
     * true ACCESSIBILITY_SERVICE flag is enough to store LOCK_VOLUME_BUTTON as true. Only when
     * that flag is false is the live system state checked, and a disabled service brings up the
     * settings dialog, leaving the flag unchanged until the 1211 result.
     */
    private void onVolumeControlChanged(CompoundButton buttonView,
                                        boolean isChecked) {

        if (isChecked) {

            if (AppUtils.isServiceRunning(this, LockForeGroundService.class)) {

                if (!pref.getValue("ACCESSIBILITY_SERVICE", false)) {

                    if (!AppUtils.isAccessibilityServiceEnabled(
                            this,
                            AccessibilityServiceForLock.class
                    )) {

                        DialogHelper.showOverlayDialog(
                                this,
                                getString(R.string.accessibility_service),
                                getString(R.string.permission_is_required_to_change_the_behavior_of_the_volume_button),
                                getString(R.string.go_to_setting),
                                true,
                                this::onAccessibilityDialogConfirmed,
                                this::resetVolumeControl
                        );

                    } else {

                        pref.setValue("LOCK_VOLUME_BUTTON", true);
                    }

                } else {

                    pref.setValue("LOCK_VOLUME_BUTTON", true);
                }

            } else {

                swLockVolumeControl.setChecked(false);

                showMessage(
                        getString(R.string.please_enable_service_first),
                        true
                );

            }


        } else {
            pref.setValue("LOCK_VOLUME_BUTTON", false);


        }


    }

    private void onAccessibilityDialogConfirmed(View view) {
        openAccessibilitySettingsForResult(1211);
    }

    private void openAccessibilitySettingsForResult(int requestCode) {
        startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
    }

    /**
     * Dialog cancel path; unchecking re-enters onVolumeControlChanged with false, and the explicit
     * write also covers an already-unchecked switch.
     */
    private void resetVolumeControl(View view) {

        swLockVolumeControl.setChecked(false);

        pref.setValue("LOCK_VOLUME_BUTTON", false);

    }

    /**
     * Under 1211, an enabled accessibility service records both flags, while a disabled one
     * unchecks the switch, which stores LOCK_VOLUME_BUTTON as false through the listener. Under
     * 1212, startServiceIfAllowed runs again, so a still-missing overlay permission reopens the
     * same dialog.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    @Nullable Intent data) {

        super.onActivityResult(
                requestCode,
                resultCode,
                data
        );

        switch (requestCode) {

            case 1211:

                if (AppUtils.isAccessibilityServiceEnabled(
                        this,
                        AccessibilityServiceForLock.class
                )) {

                    pref.setValue("ACCESSIBILITY_SERVICE", true);
                    pref.setValue("LOCK_VOLUME_BUTTON", true);

                } else {

                    swLockVolumeControl.setChecked(false);

                }

                break;

            case 1212:

                startServiceIfAllowed();

                break;

        }

    }

    /**
     * Sends the ACTION_START_FOREGROUND_SERVICE action with lockScreenType "firstTime" through
     * plain startService.
     */
    private void startLockService() {

        Intent serviceIntent = new Intent(this, LockForeGroundService.class);
        serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
        serviceIntent.putExtra("lockScreenType", "firstTime");
        startService(serviceIntent);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        AdsManager.showInterstitialAd(this);

    }

    /**
     * Row clicks select 2, 3 or 4 taps, and each selection is stored at once.
     */
    @OnClick({R.id.ivBack, R.id.tvChangePin, R.id.rlDoubleClick, R.id.rlTripleClick, R.id.rlQuadrupleClick})
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.tvChangePin:
                onChangePinClicked();
                break;

            case R.id.rlDoubleClick:
                selectUnlockMethod(2);
                break;

            case R.id.rlTripleClick:
                selectUnlockMethod(3);
                break;

            case R.id.rlQuadrupleClick:
                selectUnlockMethod(4);
                break;

        }

    }

    private void onChangePinClicked() {

        openCreatePin(getResources().getString(R.string.for_change_pin));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        init();

    }

    /**
     * Resyncs before super.onResume, so the PIN switch and the change-PIN link match
     * is_pin_lock_on after CreatePinActivity, which is started without a result, closes.
     */
    @Override
    protected void onResume() {

        updatePinSwitch(
                pref.getValue("is_pin_lock_on", false)
        );

        super.onResume();

    }

    private void updatePinSwitch(boolean isPinEnabled) {

        if (!isPinEnabled) {
            swEnablePin.setChecked(false);
            tvChangePin.setVisibility(View.GONE);
        } else {
            swEnablePin.setChecked(true);
            tvChangePin.setVisibility(View.VISIBLE);
        }

    }

    private void showPinDialog() {

        DialogHelper.showEnablePinDialog(
                this,
                this::onCreatePinClicked,
                this::onPinSwitchClicked
        );

    }

    private void onCreatePinClicked(View view) {

        openCreatePin(getResources().getString(R.string.for_create_pin));

    }

    /**
     * Toggling the checked switch back runs onPinSwitchChanged with false; since the PIN is still
     * off, nothing else happens.
     */
    private void onPinSwitchClicked(View view) {

        swEnablePin.toggle();

    }

    /**
     * The FOR_CREATE_PIN extra carries the create, change or disable description, since the same
     * activity is opened for all three.
     */
    private void openCreatePin(String description) {

        Intent pinIntent = new Intent(
                this,
                CreatePinActivity.class
        );

        pinIntent.putExtra(
                "FOR_CREATE_PIN",
                description
        );

        startActivity(pinIntent);
    }

    /**
     * Stores the tap count, marks its icon selected and the others unselected; for example, 3
     * gives unselected, selected, unselected. A value outside 2 to 4 changes neither the store nor
     * the icons.
     */
    private void selectUnlockMethod(int unlockMethod) {

        switch (unlockMethod) {

            case 2:

                pref.setValue("UNLOCK_METHOD", 2);

                setUnlockMethodIcons(
                        getResources().getDrawable(R.drawable.ic_selected),
                        getResources().getDrawable(R.drawable.ic_unselected),
                        getResources().getDrawable(R.drawable.ic_unselected)
                );

                break;

            case 3:

                pref.setValue("UNLOCK_METHOD", 3);

                setUnlockMethodIcons(
                        getResources().getDrawable(R.drawable.ic_unselected),
                        getResources().getDrawable(R.drawable.ic_selected),
                        getResources().getDrawable(R.drawable.ic_unselected)
                );

                break;

            case 4:

                pref.setValue("UNLOCK_METHOD", 4);

                setUnlockMethodIcons(
                        getResources().getDrawable(R.drawable.ic_unselected),
                        getResources().getDrawable(R.drawable.ic_unselected),
                        getResources().getDrawable(R.drawable.ic_selected)
                );

                break;

        }

    }

    private void setUnlockMethodIcons(Drawable doubleTapIcon,
                                      Drawable tripleTapIcon,
                                      Drawable quadrupleTapIcon) {

        ivDoubleClickToUnlock.setImageDrawable(doubleTapIcon);

        ivTripleClickToUnlock.setImageDrawable(tripleTapIcon);

        ivQuadrupleClickToUnlock.setImageDrawable(quadrupleTapIcon);

    }

}
