/*
 * Binds AppControlSettingScreen's five view fields by looking up each id in the source view,
 * failing if a view is missing or of the wrong type. Since it attaches no listeners, unbind only
 * checks that it has not already run and clears the fields.
 */
package com.sg.eltadex.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.eltadex.R;

public class AppControlSettingScreen_ViewBinding implements Unbinder {
    private AppControlSettingScreen target;

    public AppControlSettingScreen_ViewBinding(AppControlSettingScreen target, View source) {
        this.target = target;

        // Click and checked-change handling is wired by the activity itself, not here.
        target.swTouchEffect = Utils.findRequiredViewAsType(source, R.id.swTouchEffect, "field 'swTouchEffect'", SwitchCompat.class);
        target.swBootComplete = Utils.findRequiredViewAsType(source, R.id.swBootComplete, "field 'swBootComplete'", SwitchCompat.class);
        target.swKeepScreenLock = Utils.findRequiredViewAsType(source, R.id.swKeepScreenLock, "field 'swKeepScreenLock'", SwitchCompat.class);
        target.rlAdsRec = Utils.findRequiredViewAsType(source, R.id.rlAdsRec, "field 'rlAdsRec'", RelativeLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        AppControlSettingScreen target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swTouchEffect = null;
        target.swBootComplete = null;
        target.swKeepScreenLock = null;
        target.rlAdsRec = null;
        target.ivBack = null;
    }
}
