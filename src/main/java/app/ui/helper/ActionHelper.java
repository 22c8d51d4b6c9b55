/*
 * Two dialogs built on DialogHelper.showDialog, each with an action button and a second button
 * that only closes the dialog.
 */
package app.ui.helper;

import android.app.Activity;
import android.view.View;

import app.common.util.DialogHelper;

import com.sg.eltadex.R;

/**
 * Dialogs of the home and settings actions: rating the app and buying the ads-free version.
 */
public final class ActionHelper {

    private ActionHelper() {
    }

    /**
     * Cancelable. onRate runs only for the rate button, and "later" has no listener.
     */
    public static void showRateDialog(Activity activity, View.OnClickListener onRate) {
        DialogHelper.showDialog(activity, activity.getString(R.string.rate_app),
                activity.getString(R.string.rate_app_message), true,
                activity.getString(R.string.rate_now), onRate, activity.getString(R.string.later), null);
    }

    /**
     * Cancelable. onBuy runs only for the buy button, and cancel just closes the dialog.
     */
    public static void showPurchaseDialog(Activity activity, View.OnClickListener onBuy) {
        DialogHelper.showDialog(activity, activity.getString(R.string.ads_free_version),
                activity.getString(R.string.ads_free_message), true,
                activity.getString(R.string.buy), onBuy, activity.getString(R.string.cancel), null);
    }
}
