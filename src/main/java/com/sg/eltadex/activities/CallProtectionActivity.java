/*
 * Settings screen for two lock options, incoming call and face touching, plus switches for the
 * accessibility service and for volume-key unlock. Both lock options need the READ_PHONE_STATE
 * permission. A tap either toggles the stored flag at once, or it starts a permission request, and
 * the answer (in onRequestPermissionsResult or onActivityResult) leads back to toggleLockOption.
 * The two switches are kept in line with the live system accessibility state, and volume-key
 * unlock is cleared whenever both lock options end up off. The ACCESSIBILITY_SERVICE key is also
 * read and written by ChooseUnlockMethodActivity, so both screens share that flag.
 */
package com.sg.eltadex.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import app.common.callback.ActivityCallback;
import app.common.util.AdsManager;
import app.common.util.AppUtils;
import app.common.util.DialogHelper;
import app.common.util.PermissionHelper;

import butterknife.BindView;

import com.common.module.storage.AppPref;
import com.sg.eltadex.R;
import com.sg.eltadex.notification.service.AccessibilityServiceForLock;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own presenter, since createPresenter returns this, and as the click listener for the
 * back icon and both lock option rows.
 */
public class CallProtectionActivity extends BaseActivity implements ActivityCallback, View.OnClickListener {


    @BindView(R.id.rlAdsRec)
    RelativeLayout rlAdsRec;

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;

    @BindView(R.id.swEnableAccessibilityService)
    SwitchCompat swEnableAccessibilityService;

    @BindView(R.id.swVolumeForUnlock)
    SwitchCompat swVolumeForUnlock;

    @BindView(R.id.ivFaceLockSelection)
    AppCompatImageView ivFaceLockSelection;

    @BindView(R.id.ivCallLockSelection)
    AppCompatImageView ivCallLockSelection;

    @BindView(R.id.llProtectIncomingCall)
    LinearLayout llProtectIncomingCall;

    @BindView(R.id.llProtectFaceTouching)
    LinearLayout llProtectFaceTouching;


    /**
     * Holds this screen's switch keys. It is assigned in init, so it cannot be used before
     * onCreate has run.
     */
    private AppPref pref;

    /**
     * Permissions needed before either lock option can be toggled; every permission check, request
     * and rationale decision in this class uses this array.
     */
    private String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_call_protection;
    }

    /**
     * Reloads the same interstitial and rectangle ad pair that init loads into rlAdsRec.
     */
    @Override
    public void onReloadAds() {

        setupAds();

    }

    @Override
    protected ActivityCallback createPresenter() {
        return this;
    }

    /**
     * Runs once from onCreate, after super.onCreate. Listeners are attached before the switches
     * get their starting state, so the setChecked calls that follow run onVolumeSwitchChanged and
     * onAccessibilitySwitchChanged. The stored-flag checks in those handlers keep such calls from
     * writing anything when the flag already matches.
     */
    private void init() {

        pref = AppPref.getInstance(this);

        setupAds();

        bindClickListeners();

        setAccessibilitySwitchListener();

        setVolumeSwitchListener();

        // The system accessibility state is read once and used for both switches, so neither
        // switch shows on while the service is off, whatever the stored flags say.
        boolean isAccessibilityServiceEnabled =
                AppUtils.isAccessibilityServiceEnabled(this, AccessibilityServiceForLock.class);

        setVolumeSwitch(pref.getValue("volume_key_for_unlock", false),
                isAccessibilityServiceEnabled);


        setAccessibilitySwitch(
                isAccessibilityServiceEnabled,
                pref.getValue("ACCESSIBILITY_SERVICE", false)
        );

        updateLockIcons();
    }

    /**
     * The switch shows on only when the service is enabled and the stored flag is true; for
     * example, service on with the flag false leaves it off.
     */
    private void setAccessibilitySwitch(boolean isAccessibilityServiceOn,
                                        boolean isAccessibilitySwitchOn) {
        if (!isAccessibilityServiceOn) {
            swEnableAccessibilityService.setChecked(false);
            return;
        }

        if (isAccessibilitySwitchOn) {
            swEnableAccessibilityService.setChecked(true);
        } else {
            swEnableAccessibilityService.setChecked(false);
        }
    }


    /**
     * Volume unlock shows on only while the accessibility service is enabled; otherwise it is
     * forced off regardless of volume_key_for_unlock.
     */
    private void setVolumeSwitch(boolean isVolumeSwitchOn,
                                 boolean isAccessibilityServiceOn) {
        if (!isAccessibilityServiceOn) {
            swVolumeForUnlock.setChecked(false);
            return;
        }

        swVolumeForUnlock.setChecked(isVolumeSwitchOn);

    }

    private void bindClickListeners() {

        ivBack.setOnClickListener(this);
        llProtectIncomingCall.setOnClickListener(this);
        llProtectFaceTouching.setOnClickListener(this);
    }

    private void setAccessibilitySwitchListener() {

        swEnableAccessibilityService.setOnCheckedChangeListener(
                this::onAccessibilitySwitchChanged
        );

    }

    private void setVolumeSwitchListener() {

        swVolumeForUnlock.setOnCheckedChangeListener(
                this::onVolumeSwitchChanged
        );

    }

    private void setupAds() {

        AdsManager.loadInterstitialAd(this);

        AdsManager.loadRectangleAd(rlAdsRec, this);

    }

    private void updateLockIcons() {

        updateFaceLockIcon();
        updateCallLockIcon();

    }

    /**
     * Shows the face-touch tick only when face_touch_lock is true. This method and
     * updateCallLockIcon read the lock flags through the AppPref from MainActivity.getInstance(),
     * not through the pref field.
     */
    private void updateFaceLockIcon() {

        boolean isFaceEltaDexOn =
                AppPref.getInstance(MainActivity.getInstance())
                        .getValue("face_touch_lock", false);

        if (!isFaceEltaDexOn) {
            ivFaceLockSelection.setVisibility(View.GONE);
            return;
        }

        ivFaceLockSelection.setVisibility(View.VISIBLE);

    }

    private void updateCallLockIcon() {

        boolean isIncomingCallLockOn =
                AppPref.getInstance(MainActivity.getInstance())
                        .getValue("incoming_call_lock", false);

        if (!isIncomingCallLockOn) {
            ivCallLockSelection.setVisibility(View.GONE);
            return;
        }

        ivCallLockSelection.setVisibility(View.VISIBLE);

    }

    /**
     * Turning the switch on with the flag already true does nothing. Otherwise, if the system
     * service is still off, a dialog offers the accessibility settings and the flag stays false
     * until the result comes back under 1211; if the service is already on, the flag is simply
     * recorded. Turning the switch off only clears the flag and leaves the system service enabled.
     */
    private void onAccessibilitySwitchChanged(CompoundButton buttonView,
                                              boolean isChecked) {

        if (isChecked) {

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
                            this::onAccessibilityDialogCancelled
                    );

                } else {
                    pref.setValue("ACCESSIBILITY_SERVICE", true);

                }

            }

        } else {
            pref.setValue("ACCESSIBILITY_SERVICE", false);

        }

    }

    private void onAccessibilityDialogConfirmed(View view) {
        openAccessibilitySettings();
    }

    /**
     * Reverting the switch re-enters onAccessibilitySwitchChanged with false, which already clears
     * the flag; the next line writes the same false again.
     */
    private void onAccessibilityDialogCancelled(View view) {

        swEnableAccessibilityService.setChecked(false);
        pref.setValue("ACCESSIBILITY_SERVICE", false);

    }

    /**
     * Checking needs the accessibility service enabled at that moment, judged from the live system
     * state rather than the ACCESSIBILITY_SERVICE flag. Without it a toast is shown and the switch
     * is pushed back; that setChecked(false) re-enters this method through the else branch and
     * writes volume_key_for_unlock as false.
     */
    private void onVolumeSwitchChanged(CompoundButton buttonView,
                                       boolean isChecked) {

        if (isChecked) {

            if (!pref.getValue("volume_key_for_unlock", false)) {

                if (!AppUtils.isAccessibilityServiceEnabled(
                        this,
                        AccessibilityServiceForLock.class
                )) {

                    showToast(
                            getString(R.string.enable_accessibility_service_first)
                    );

                    swVolumeForUnlock.setChecked(false);

                } else {

                    pref.setValue("volume_key_for_unlock", true);
                    // The switch is already checked here, so this call changes nothing and does
                    // not re-enter the listener.
                    swVolumeForUnlock.setChecked(true);

                }
            }

        } else {

            // The switch is already unchecked on this branch, so this call does not trigger the
            // listener again.
            swVolumeForUnlock.setChecked(false);
            pref.setValue("volume_key_for_unlock", false);

        }

    }

    /**
     * Request code 1211 ties the return from the system accessibility screen to the first case of
     * onActivityResult.
     */
    private void openAccessibilitySettings() {
        startActivityForResult(
                new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                1211
        );
    }

    /**
     * Handles returns from system screens. Each case rechecks the real state and ignores
     * resultCode.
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

                // When the service is enabled, the flag and the switch are both set true, and all
                // three calls query the same state. The listener call that follows sees the flag
                // already true and does nothing. When the service is still off, unchecking
                // re-enters onAccessibilitySwitchChanged, which clears the flag.
                if (AppUtils.isAccessibilityServiceEnabled(
                        this,
                        AccessibilityServiceForLock.class
                )) {

                    pref.setValue(
                            "ACCESSIBILITY_SERVICE",
                            AppUtils.isAccessibilityServiceEnabled(
                                    this,
                                    AccessibilityServiceForLock.class
                            )
                    );

                    swEnableAccessibilityService.setChecked(
                            AppUtils.isAccessibilityServiceEnabled(
                                    this,
                                    AccessibilityServiceForLock.class
                            )
                    );

                } else {

                    swEnableAccessibilityService.setChecked(false);

                }

                break;

            // 1111 and 2222 are also the codes that onPermissionRationaleConfirmed hands to
            // AppUtils.openAppSettings. A result under either code rechecks the permission, then
            // either toggles the matching option or shows the rationale again.
            case 1111:

                if (PermissionHelper.hasPermissions(this, phonePermissions)) {

                    toggleLockOption("incoming_call");

                } else {

                    showPermissionRationale(
                            requestCode,
                            getString(R.string.storage_permission_message),
                            getString(R.string.storage_premission_text_2)
                    );

                }

                break;

            case 2222:

                if (PermissionHelper.hasPermissions(this, phonePermissions)) {

                    toggleLockOption("face_touching");

                } else {

                    showPermissionRationale(
                            requestCode,
                            getString(R.string.storage_permission_message),
                            getString(R.string.storage_premission_text_2)
                    );

                }

                break;
        }

    }

    /**
     * Flips one stored lock flag and sets its tick icon from the value just written. Any type
     * other than "incoming_call" is treated as face touching. Afterwards, if both flags are false,
     * volume-key unlock is turned off too; for example, with face on and call off, tapping face
     * leaves both off and clears volume_key_for_unlock.
     */
    private void toggleLockOption(String type) {

        if (type.equals("incoming_call")) {

            boolean isCallLockOn =
                    AppPref.getInstance(MainActivity.getInstance())
                            .getValue("incoming_call_lock", false);

            if (isCallLockOn) {
                AppPref.getInstance(MainActivity.getInstance())
                        .setValue("incoming_call_lock", false);
            } else {
                AppPref.getInstance(MainActivity.getInstance())
                        .setValue("incoming_call_lock", true);
            }

            setIconVisible(ivCallLockSelection,
                    AppPref.getInstance(MainActivity.getInstance())
                            .getValue("incoming_call_lock", false)
            );

        } else {

            boolean isFaceTouchOn =
                    AppPref.getInstance(MainActivity.getInstance())
                            .getValue("face_touch_lock", false);

            if (isFaceTouchOn) {
                AppPref.getInstance(MainActivity.getInstance())
                        .setValue("face_touch_lock", false);
            } else {
                AppPref.getInstance(MainActivity.getInstance())
                        .setValue("face_touch_lock", true);
            }

            setIconVisible(ivFaceLockSelection,
                    AppPref.getInstance(MainActivity.getInstance())
                            .getValue("face_touch_lock", false)
            );

        }

        hideLockIconsIfDisabled(
                AppPref.getInstance(MainActivity.getInstance())
                        .getValue("face_touch_lock", false),
                AppPref.getInstance(MainActivity.getInstance())
                        .getValue("incoming_call_lock", false)
        );

    }

    /**
     * Volume-key unlock is kept only while at least one lock option is on. Unchecking
     * swVolumeForUnlock runs onVolumeSwitchChanged, which already writes false; the explicit write
     * also covers a switch that was already off while the stored flag was still true.
     */
    private void hideLockIconsIfDisabled(boolean isFaceLockOn,
                                         boolean isCallLockOn) {

        if (!isFaceLockOn && !isCallLockOn) {

            ivFaceLockSelection.setVisibility(View.GONE);
            ivCallLockSelection.setVisibility(View.GONE);

            swVolumeForUnlock.setChecked(false);
            AppPref.getInstance(MainActivity.getInstance())
                    .setValue("volume_key_for_unlock", false);
        }

    }

    /**
     * Toggles at once when the permissions are held; otherwise it asks for them under requestCode
     * (1111 for calls, 2222 for face touching), and onRequestPermissionsResult does the toggle. An
     * empty permission array skips the check entirely.
     */
    private void onLockOptionClicked(String type,
                                     int requestCode) {

        if (phonePermissions.length > 0) {

            if (PermissionHelper.hasPermissions(this, phonePermissions)) {

                toggleLockOption(type);

            } else {

                // prepareRequest is called before every permission request and rationale dialog in
                // this class.
                PermissionHelper.prepareRequest();
                requestPhonePermissions(phonePermissions, requestCode);
            }

        } else {

            toggleLockOption(type);

        }

    }

    public void requestPhonePermissions(String[] permissions, int requestCode) {
        PermissionHelper.requestPermissions(
                this, permissions, requestCode
        );
    }

    /**
     * The negative action is empty, so the lock option stays unchanged. The positive action goes
     * through onPermissionRationaleConfirmed with the same request code.
     */
    private void showPermissionRationale(int requestCode,
                                         String title,
                                         String message) {

        PermissionHelper.prepareRequest();
        PermissionHelper.showPermissionDialog(this, title, message,
                v -> onPermissionRationaleConfirmed(requestCode, v), v -> {
                }
        );

    }

    private void onPermissionRationaleConfirmed(int requestCode, View view) {

        // Without a rationale to show, the permission can only be granted from the app settings.
        if (!PermissionHelper.shouldShowRationale(this, phonePermissions)) {

            AppUtils.openAppSettings(this, requestCode);

        } else {

            PermissionHelper.requestPermissions(this, phonePermissions, requestCode);
        }
    }

    /**
     * Both cases toggle only when every requested permission was granted and at least one result
     * came back; an empty grantResults, as from an interrupted request, counts as refusal. For
     * example, with READ_PHONE_STATE denied, the granted list holds 0 entries against 1 result, so
     * the rationale is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 2222:

                List<String> grantedFacePermissions = new ArrayList<>();

                for (int i = 0; i < grantResults.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedFacePermissions.add(permissions[i]);
                    }

                }

                if (grantedFacePermissions.size() == grantResults.length &&
                        grantResults.length > 0) {

                    toggleLockOption("face_touching");

                } else {

                    showPermissionRationale(
                            requestCode,
                            getString(R.string.storage_permission_message),
                            getString(R.string.storage_premission_text_2)
                    );

                }

                break;


            case 1111:

                List<String> grantedCallPermissions = new ArrayList<>();

                for (int i = 0; i < grantResults.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedCallPermissions.add(permissions[i]);
                    }

                }

                if (grantedCallPermissions.size() == grantResults.length &&
                        grantResults.length > 0) {

                    toggleLockOption("incoming_call");

                } else {

                    showPermissionRationale(
                            requestCode,
                            getString(R.string.storage_permission_message),
                            getString(R.string.storage_premission_text_2)
                    );

                }

                break;

        }

    }

    /**
     * GONE rather than INVISIBLE, so a hidden tick takes no layout space.
     */
    private void setIconVisible(AppCompatImageView icon,
                                boolean isVisible) {

        if (isVisible) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        init();

    }

    /**
     * The interstitial is requested after the default back handling has run.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        AdsManager.showInterstitialAd(this);

    }

    /**
     * Maps each row to its lock type and request code; the same code later routes the permission
     * answer back to that type.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.llProtectFaceTouching:
                onLockOptionClicked(
                        "face_touching",
                        2222
                );
                break;

            case R.id.llProtectIncomingCall:
                onLockOptionClicked(
                        "incoming_call",
                        1111
                );
                break;

            case R.id.ivBack:
                onBackPressed();
                break;
        }

    }

}
