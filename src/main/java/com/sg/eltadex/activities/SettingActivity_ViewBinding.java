/*
 * Connects SettingActivity's view fields to the views in its layout and forwards clicks on eight
 * of them to onViewClicked. The constructor looks up each id under the source view, casts it to
 * the field's type and assigns it directly on the target. Clickable views also get a
 * DebouncingOnClickListener and are kept in fields of this class. unbind reverses all of this and
 * may be called only once.
 */
package com.sg.eltadex.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.eltadex.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which treats null as meaning the bindings are
     * already cleared.
     */
    private SettingActivity target;

    /**
     * The eight clickable views are kept so unbind can remove their listeners without searching
     * the layout again.
     */
    private View ivBackView;
    private View llRateAppView;
    private View llShareAppView;
    private View llPrivacyView;
    private View llLicensesView;
    private View llConsentView;
    private View llInAppView;
    private View llCheckUpdateView;

    /**
     * Annotated to run on the UI thread; source is the view tree that every id is looked up in.
     */
    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        // castView checks that the found view is an AppCompatImageView and fails with the field
        // description if it is not.
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        ivBackView = view;
        // The debouncing listener ignores clicks that follow in rapid succession, so a double tap
        // reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click handling are found and cast in one call.
        target.tvTitleMain = Utils.findRequiredViewAsType(source, R.id.tvTitleMain, "field 'tvTitleMain'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.llRateApp, "field 'llRateApp' and method 'onViewClicked'");
        target.llRateApp = Utils.castView(view, R.id.llRateApp, "field 'llRateApp'", LinearLayout.class);
        llRateAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llShareApp, "field 'llShareApp' and method 'onViewClicked'");
        target.llShareApp = Utils.castView(view, R.id.llShareApp, "field 'llShareApp'", LinearLayout.class);
        llShareAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llPrivacy, "field 'llPrivacy' and method 'onViewClicked'");
        target.llPrivacy = Utils.castView(view, R.id.llPrivacy, "field 'llPrivacy'", LinearLayout.class);
        llPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llLicenses, "field 'llLicenses' and method 'onViewClicked'");
        target.llLicenses = Utils.castView(view, R.id.llLicenses, "field 'llLicenses'", LinearLayout.class);
        llLicensesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llConsent, "field 'llConsent' and method 'onViewClicked'");
        target.llConsent = Utils.castView(view, R.id.llConsent, "field 'llConsent'", LinearLayout.class);
        llConsentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llInApp, "field 'llInApp' and method 'onViewClicked'");
        target.llInApp = Utils.castView(view, R.id.llInApp, "field 'llInApp'", LinearLayout.class);
        llInAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llCheckUpdate, "field 'llCheckUpdate' and method 'onViewClicked'");
        target.llCheckUpdate = Utils.castView(view, R.id.llCheckUpdate, "field 'llCheckUpdate'", LinearLayout.class);
        llCheckUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining switches, layouts and cards are bound as plain fields with no listener.
        target.swKeepScreenLock = Utils.findRequiredViewAsType(source, R.id.swKeepScreenLock, "field 'swKeepScreenLock'", SwitchCompat.class);
        target.swTouchEffect = Utils.findRequiredViewAsType(source, R.id.swTouchEffect, "field 'swTouchEffect'", SwitchCompat.class);
        target.swHideStstusBarIcon = Utils.findRequiredViewAsType(source, R.id.swHideStstusBarIcon, "field 'swHideStstusBarIcon'", SwitchCompat.class);
        target.swVolumeForUnlock = Utils.findRequiredViewAsType(source, R.id.swVolumeForUnlock, "field 'swVolumeForUnlock'", SwitchCompat.class);
        target.llVolumeButton = Utils.findRequiredViewAsType(source, R.id.llVolumeButton, "field 'llVolumeButton'", LinearLayout.class);
        target.swLockVolumeControl = Utils.findRequiredViewAsType(source, R.id.swLockVolumeControl, "field 'swLockVolumeControl'", SwitchCompat.class);
        target.swBootComplete = Utils.findRequiredViewAsType(source, R.id.swBootComplete, "field 'swBootComplete'", SwitchCompat.class);
        target.cvMainCardColor = Utils.findRequiredViewAsType(source, R.id.cvMainCardColor, "field 'cvMainCardColor'", CardView.class);
        target.rlVolumeKeyForUnlock = Utils.findRequiredViewAsType(source, R.id.rlVolumeKeyForUnlock, "field 'rlVolumeKeyForUnlock'", RelativeLayout.class);
        target.cvAppSetting = Utils.findRequiredViewAsType(source, R.id.cvAppSetting, "field 'cvAppSetting'", CardView.class);
        target.cvGeneralSetting = Utils.findRequiredViewAsType(source, R.id.cvGeneralSetting, "field 'cvGeneralSetting'", CardView.class);
    }

    /**
     * Leaves the activity holding no views and the views holding no listener back to it.
     */
    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A second call fails here, because the first call has already set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so even a partly finished unbind is not repeated.
        this.target = null;

        target.ivBack = null;
        target.tvTitleMain = null;
        target.tbMain = null;
        target.llRateApp = null;
        target.llShareApp = null;
        target.llPrivacy = null;
        target.llLicenses = null;
        target.llConsent = null;
        target.llInApp = null;
        target.llCheckUpdate = null;
        target.swKeepScreenLock = null;
        target.swTouchEffect = null;
        target.swHideStstusBarIcon = null;
        target.swVolumeForUnlock = null;
        target.llVolumeButton = null;
        target.swLockVolumeControl = null;
        target.swBootComplete = null;
        target.cvMainCardColor = null;
        target.rlVolumeKeyForUnlock = null;
        target.cvAppSetting = null;
        target.cvGeneralSetting = null;

        // Each listener is removed before its reference is dropped, so the view no longer leads
        // back to the activity through its click handler.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        llRateAppView.setOnClickListener(null);
        llRateAppView = null;
        llShareAppView.setOnClickListener(null);
        llShareAppView = null;
        llPrivacyView.setOnClickListener(null);
        llPrivacyView = null;
        llLicensesView.setOnClickListener(null);
        llLicensesView = null;
        llConsentView.setOnClickListener(null);
        llConsentView = null;
        llInAppView.setOnClickListener(null);
        llInAppView = null;
        llCheckUpdateView.setOnClickListener(null);
        llCheckUpdateView = null;
    }
}
