/*
 * Settings screen with three switches, each mirrored to a boolean in AppPref: touch effect,
 * boot-complete and the wake-lock flag. init reads the stored values into the switches, then
 * attaches listeners that write each change back immediately. It also shows a banner, preloads a
 * full-screen ad and wires the back icon. Leaving the screen shows that full-screen ad after the
 * normal back handling.
 */
package com.sg.eltadex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import app.common.util.AdsManager;
import app.common.callback.ActivityCallback;

import butterknife.BindView;

import com.common.module.storage.AppPref;
import com.sg.eltadex.R;

public class AppControlSettingScreen extends BaseActivity implements ActivityCallback, View.OnClickListener {

    @BindView(R.id.swTouchEffect)
    SwitchCompat swTouchEffect;
    @BindView(R.id.swBootComplete)
    SwitchCompat swBootComplete;
    @BindView(R.id.swKeepScreenLock)
    SwitchCompat swKeepScreenLock;
    @BindView(R.id.rlAdsRec)
    RelativeLayout rlAdsRec;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    private AppPref appPref;

    /**
     * The activity acts as its own callback, which is how it receives onReloadAds.
     */
    @Override
    protected ActivityCallback createPresenter() {
        return this;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_app_control_setting_screen;
    }

    private void setUpBootCompleteListener() {
        // A method reference with the OnCheckedChangeListener signature; the button argument is
        // unused.
        swBootComplete.setOnCheckedChangeListener(this::saveBootComplete);
    }

    private void saveBootComplete(CompoundButton buttonView, boolean isChecked) {
        appPref.setValue(AppPref.BOOT_COMPLETE_LISTENER, isChecked);
    }


    private void init() {
        // appPref must be set before loadSettings and before any listener can run, so it is
        // fetched first.
        appPref = AppPref.getInstance(this);
        setUpAds();
        setUpBackButton();
        // Settings are loaded before the listeners are attached. Otherwise each initial setChecked
        // may fire a listener and commit the value again, which for boot-complete could persist
        // its default true even though the user never chose it.
        loadSettings();
        setUpTouchEffectListener();
        setUpBootCompleteListener();
        setUpWakeLockListener();
    }


    private void saveTouchEffect(CompoundButton buttonView, boolean isChecked) {
        appPref.setValue(AppPref.IS_TOUCH_EFFECT_ON, isChecked);
    }

    private void saveWakeLock(CompoundButton buttonView, boolean isChecked) {
        appPref.setValue(AppPref.IS_WAKE_LOCK_ON, isChecked);
    }

    private void setUpAds() {
        AdsManager.showBannerAd(rlAdsRec, AppControlSettingScreen.this);
        AdsManager.loadFullScreenAd(AppControlSettingScreen.this);
    }

    private void setUpTouchEffectListener() {
        swTouchEffect.setOnCheckedChangeListener(this::saveTouchEffect);
    }

    private void setUpWakeLockListener() {
        swKeepScreenLock.setOnCheckedChangeListener(this::saveWakeLock);
    }

    private void setBootCompleteChecked(boolean isBootOn) {
        swBootComplete.setChecked(isBootOn);
    }

    private void setUpBackButton() {
        ivBack.setOnClickListener(this);
    }

    private void loadSettings() {
        setTouchEffectChecked(appPref.getValue(AppPref.IS_TOUCH_EFFECT_ON, false));
        // Boot-complete defaults to on when nothing is stored, while the other two default to off.
        setBootCompleteChecked(appPref.getValue(AppPref.BOOT_COMPLETE_LISTENER, true));
        setWakeLockChecked(appPref.getValue(AppPref.IS_WAKE_LOCK_ON, false));
    }

    private void setTouchEffectChecked(boolean isTouchOn) {
        swTouchEffect.setChecked(isTouchOn);
    }

    private void setWakeLockChecked(boolean isWakeLock) {
        swKeepScreenLock.setChecked(isWakeLock);
    }


    @Override
    public void onReloadAds() {
        setUpAds();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is requested only after the normal back handling has already run.
        AdsManager.showFullScreenAd(AppControlSettingScreen.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init dereferences the switch, layout and icon fields, so they must already be bound by
        // the time this call runs.
        init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

}
