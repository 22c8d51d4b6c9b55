/*
 * Connects CallProtectionActivity's @BindView fields to the views under a given root, and clears
 * them again. The constructor looks up each id in source and casts it, failing with an exception
 * that names the field when a view is missing or has another type. unbind nulls every field and
 * drops the target, so a second unbind throws.
 */
package com.sg.eltadex.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.eltadex.R;

public class CallProtectionActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null marks the binding as already cleared.
     */
    private CallProtectionActivity target;

    public CallProtectionActivity_ViewBinding(CallProtectionActivity target,
                                              View source) {
        this.target = target;
        target.rlAdsRec = Utils.findRequiredViewAsType(source, R.id.rlAdsRec, "field 'rlAdsRec'", RelativeLayout.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        target.swEnableAccessibilityService = Utils.findRequiredViewAsType(source, R.id.swEnableAccessibilityService, "field 'swEnableAccessibilityService'", SwitchCompat.class);
        target.swVolumeForUnlock = Utils.findRequiredViewAsType(source, R.id.swVolumeForUnlock, "field 'swVolumeForUnlock'", SwitchCompat.class);
        target.ivFaceLockSelection = Utils.findRequiredViewAsType(source, R.id.ivFaceLockSelection, "field 'ivFaceLockSelection'", AppCompatImageView.class);
        target.ivCallLockSelection = Utils.findRequiredViewAsType(source, R.id.ivCallLockSelection, "field 'ivCallLockSelection'", AppCompatImageView.class);
        target.llProtectIncomingCall = Utils.findRequiredViewAsType(source, R.id.llProtectIncomingCall, "field 'llProtectIncomingCall'", LinearLayout.class);
        target.llProtectFaceTouching = Utils.findRequiredViewAsType(source, R.id.llProtectFaceTouching, "field 'llProtectFaceTouching'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CallProtectionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views; any later use of them
        // in CallProtectionActivity throws NullPointerException.
        target.rlAdsRec = null;
        target.ivBack = null;
        target.swEnableAccessibilityService = null;
        target.swVolumeForUnlock = null;
        target.ivFaceLockSelection = null;
        target.ivCallLockSelection = null;
        target.llProtectIncomingCall = null;
        target.llProtectFaceTouching = null;
    }
}
