/*
 * Connects MainActivity's annotated fields and click handler to the views of a given layout, and
 * later removes those links. The constructor finds each view by id, casting it where the field has
 * a declared type, and stores it in the target field. For the seven clickable ids it installs a
 * DebouncingOnClickListener that forwards to MainActivity.onClick. It keeps its own references to
 * those clickable views so that unbind can detach their listeners after nulling the activity's
 * fields.
 */
package com.sg.eltadex.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.sg.eltadex.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the bindings as already released.
   */
  private MainActivity target;

  /**
   * Clickable views are held here because ivRateUs and llAppSetting have no activity field, and
   * unbind nulls the other fields before removing listeners.
   */
  private View ivSettingView;

  private View ivInAppView;

  private View rlUnlockSettingView;

  private View llScreenProtectionView;

  private View llCallProtectionView;

  private View ivRateUsView;

  private View llAppSettingView;

  /**
   * findRequiredView fails with the given description when an id is missing from source, so every
   * id listed here must exist in the layout.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and onClick, so a missing id points to both of its
    // uses.
    view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'onClick'");
    target.ivSetting = Utils.castView(view, R.id.ivSetting, "field 'ivSetting'", AppCompatImageView.class);
    ivSettingView = view;
    // The debouncing listener ignores a click that comes right after one it has just passed on, so
    // a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onClick'");
    target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
    ivInAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.tvTitleMain = Utils.findRequiredViewAsType(source, R.id.tvTitleMain, "field 'tvTitleMain'", AppCompatTextView.class);
    target.ivUnlockRound = Utils.findRequiredViewAsType(source, R.id.ivUnlockRound, "field 'ivUnlockRound'", RelativeLayout.class);
    target.tvSelectedUnlockMethod = Utils.findRequiredViewAsType(source, R.id.tvSelectedUnlockMethod, "field 'tvSelectedUnlockMethod'", AppCompatTextView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.rlUnlockSetting, "field 'rlUnlockSetting' and method 'onClick'");
    target.rlUnlockSetting = Utils.castView(view, R.id.rlUnlockSetting, "field 'rlUnlockSetting'", RelativeLayout.class);
    rlUnlockSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlAdsRec = Utils.findRequiredViewAsType(source, R.id.rlAdsRec, "field 'rlAdsRec'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.llScreenProtection, "field 'llScreenProtection' and method 'onClick'");
    target.llScreenProtection = Utils.castView(view, R.id.llScreenProtection, "field 'llScreenProtection'", LinearLayout.class);
    llScreenProtectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCallProtection, "field 'llCallProtection' and method 'onClick'");
    target.llCallProtection = Utils.castView(view, R.id.llCallProtection, "field 'llCallProtection'", LinearLayout.class);
    llCallProtectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.swLockScreenServiceEnableAndDisable = Utils.findRequiredViewAsType(source, R.id.swLockScreenServiceEnableAndDisable, "field 'swLockScreenServiceEnableAndDisable'", SwitchCompat.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    // ivRateUs and llAppSetting only carry the click handler, so nothing is written into the
    // activity for them.
    view = Utils.findRequiredView(source, R.id.ivRateUs, "method 'onClick'");
    ivRateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAppSetting, "method 'onClick'");
    llAppSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSetting = null;
    target.ivInApp = null;
    target.tbMain = null;
    target.tvTitleMain = null;
    target.ivUnlockRound = null;
    target.tvSelectedUnlockMethod = null;
    target.ivNext = null;
    target.rlUnlockSetting = null;
    target.rlAdsRec = null;
    target.llScreenProtection = null;
    target.llCallProtection = null;
    target.drawer_layout = null;
    target.swLockScreenServiceEnableAndDisable = null;
    target.navView = null;

    // Detaching the listeners leaves the views without the anonymous classes that hold a reference
    // to the activity.
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    ivInAppView.setOnClickListener(null);
    ivInAppView = null;
    rlUnlockSettingView.setOnClickListener(null);
    rlUnlockSettingView = null;
    llScreenProtectionView.setOnClickListener(null);
    llScreenProtectionView = null;
    llCallProtectionView.setOnClickListener(null);
    llCallProtectionView = null;
    ivRateUsView.setOnClickListener(null);
    ivRateUsView = null;
    llAppSettingView.setOnClickListener(null);
    llAppSettingView = null;
  }
}
