/*
 * Connects ChooseUnlockMethodActivity's view fields to views found under a source view, and sends
 * clicks on five views to the activity's single onClick(View) handler. The constructor looks up
 * each required id, casts it to the field's type and stores it on the target. The five clickable
 * views are also kept in this object so that unbind can detach their listeners. unbind undoes all
 * of this once, and a second call throws instead of doing nothing.
 */
package com.sg.eltadex.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.eltadex.R;

/**
 * The target reference is non-null from construction until the first unbind, and unbind uses a
 * null target to detect a repeat call.
 */
public class ChooseUnlockMethodActivity_ViewBinding implements Unbinder {
    private ChooseUnlockMethodActivity target;

    /**
     * The viewXxx fields hold only the views that were given a click listener, and unbind is what
     * uses them. The row layouts such as rlDoubleClick have no field on the activity, so these
     * fields are the only references to them.
     */
    private View viewRlDoubleClick;

    private View viewIvBack;

    private View viewRlQuadrupleClick;

    private View viewTvChangePin;

    private View viewRlTripleClick;

    public ChooseUnlockMethodActivity_ViewBinding(ChooseUnlockMethodActivity target, View source) {
        this.target = target;

        View view;
        // Assigning inside the call keeps the untyped View in view, so one lookup both sets the
        // typed ivBack field and supplies the object the listener is attached to. The description
        // string is the text Butterknife reports when the id is missing from the layout.
        target.ivBack = Utils.castView(view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'"), R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        this.viewIvBack = view;
        // The listener forwards the clicked view to target.onClick, which tells controls apart by
        // view id. It captures the constructor's target parameter rather than the field, so only
        // removing it in unbind breaks that link.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitleMain = Utils.findRequiredViewAsType(source, R.id.tvTitleMain, "field 'tvTitleMain'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        // The three unlock-method icons are bound without listeners, because clicks are taken from
        // their row layouts, which are bound further down.
        target.ivDoubleClickToUnlock = Utils.findRequiredViewAsType(source, R.id.ivDoubleClickToUnlock, "field 'ivDoubleClickToUnlock'", AppCompatImageView.class);
        target.ivTripleClickToUnlock = Utils.findRequiredViewAsType(source, R.id.ivTripleClickToUnlock, "field 'ivTripleClickToUnlock'", AppCompatImageView.class);
        target.ivQuadrupleClickToUnlock = Utils.findRequiredViewAsType(source, R.id.ivQuadrupleClickToUnlock, "field 'ivQuadrupleClickToUnlock'", AppCompatImageView.class);
        target.swEnablePin = Utils.findRequiredViewAsType(source, R.id.swEnablePin, "field 'swEnablePin'", SwitchCompat.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.tvChangePin = Utils.castView(view = Utils.findRequiredView(source, R.id.tvChangePin, "field 'tvChangePin' and method 'onClick'"), R.id.tvChangePin, "field 'tvChangePin'", AppCompatTextView.class);
        this.viewTvChangePin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.swLockVolumeControl = Utils.findRequiredViewAsType(source, R.id.swLockVolumeControl, "field 'swLockVolumeControl'", SwitchCompat.class);
        target.cvStartService = Utils.findRequiredViewAsType(source, R.id.cvStartService, "field 'cvStartService'", CardView.class);
        target.swLockScreenServiceEnableAndDisable = Utils.findRequiredViewAsType(source, R.id.swLockScreenServiceEnableAndDisable, "field 'swLockScreenServiceEnableAndDisable'", SwitchCompat.class);
        // rlDoubleClick is looked up only for its click handler, so it is stored in
        // viewRlDoubleClick and not on the activity.
        view = Utils.findRequiredView(source, R.id.rlDoubleClick, "method 'onClick'");
        this.viewRlDoubleClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlTripleClick, "method 'onClick'");
        this.viewRlTripleClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlQuadrupleClick, "method 'onClick'");
        this.viewRlQuadrupleClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears the activity's twelve view fields, then removes and drops the five listeners.
     * this.target is nulled first, so any later call finds null and throws IllegalStateException.
     */
    public void unbind() {
        ChooseUnlockMethodActivity chooseUnlockMethodActivity = this.target;
        if (chooseUnlockMethodActivity != null) {
            this.target = null;
            chooseUnlockMethodActivity.ivBack = null;
            chooseUnlockMethodActivity.tvTitleMain = null;
            chooseUnlockMethodActivity.tbMain = null;
            chooseUnlockMethodActivity.ivDoubleClickToUnlock = null;
            chooseUnlockMethodActivity.ivTripleClickToUnlock = null;
            chooseUnlockMethodActivity.ivQuadrupleClickToUnlock = null;
            chooseUnlockMethodActivity.swEnablePin = null;
            chooseUnlockMethodActivity.rlAds = null;
            chooseUnlockMethodActivity.tvChangePin = null;
            chooseUnlockMethodActivity.swLockVolumeControl = null;
            chooseUnlockMethodActivity.cvStartService = null;
            chooseUnlockMethodActivity.swLockScreenServiceEnableAndDisable = null;
            this.viewIvBack.setOnClickListener(null);
            this.viewIvBack = null;
            this.viewTvChangePin.setOnClickListener(null);
            this.viewTvChangePin = null;
            this.viewRlDoubleClick.setOnClickListener(null);
            this.viewRlDoubleClick = null;
            this.viewRlTripleClick.setOnClickListener(null);
            this.viewRlTripleClick = null;
            this.viewRlQuadrupleClick.setOnClickListener(null);
            this.viewRlQuadrupleClick = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
