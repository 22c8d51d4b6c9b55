/*
 * Connects AdvertisementActivity's view fields to the layout. The constructor looks up each
 * required view by id, assigns it to the target and attaches a click handler that forwards to
 * onViewClicked. unbind reverses this, so the activity no longer holds the views.
 */
package com.sg.eltadex.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.module.view.CustomRecyclerView;
import com.sg.eltadex.R;

public class AdvertisementActivity_ViewBinding implements Unbinder {
    private AdvertisementActivity target;

    private View rlAdsbyAdtorqueView;

    public AdvertisementActivity_ViewBinding(final AdvertisementActivity target, View source) {
        this.target = target;

        View view;
        target.rvAdvertise = Utils.findRequiredViewAsType(source, R.id.rvAdvertise, "field 'rvAdvertise'", CustomRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque' and method 'onViewClicked'");
        target.rlAdsbyAdtorque = Utils.castView(view, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque'", RelativeLayout.class);
        // Kept only so unbind can detach the click listener from the same view.
        rlAdsbyAdtorqueView = view;
        // The debouncing listener ignores extra clicks that arrive in quick succession, so a burst
        // of taps opens the privacy page once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AdvertisementActivity target = this.target;
        // A second unbind call throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAdvertise = null;
        target.rlAdsbyAdtorque = null;
        target.llEmptyViewMain = null;

        rlAdsbyAdtorqueView.setOnClickListener(null);
        rlAdsbyAdtorqueView = null;
    }
}
