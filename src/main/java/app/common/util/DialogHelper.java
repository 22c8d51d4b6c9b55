/*
 * Wraps AndroidX AlertDialog building so that most dialogs go through showDialog. Each named
 * method only fills the title, message, cancelability and button texts from resources. The private
 * onButton adapts DialogInterface clicks into View.OnClickListener calls that receive the pressed
 * Button. showAlertDialog is the exception: it hands DialogInterface listeners straight to the
 * builder.
 */
package app.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.common.module.model.AdsOfThisCategory;
import com.sg.eltadex.R;

/**
 * The app's alert dialogs. A View.OnClickListener given for a button is called with that button
 * once the dialog has closed.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * A dialog with a positive button and, when negativeText is not null, a negative one.
     */
    public static AlertDialog showDialog(Activity activity, String title, String message, boolean isCancelable,
                                         String positiveText, View.OnClickListener onPositive,
                                         String negativeText, View.OnClickListener onNegative) {
        // A positive button is always added, even when its listener is null. The dialog then just
        // closes on that button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveText, (dialog, which) -> onButton(dialog, which, onPositive));
        // A null negativeText gives a single-button dialog, as in showNoInternetDialog and
        // showBuyAdFreeDialog.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> onButton(dialog, which, onNegative));
        }
        // The shown dialog is returned so a caller such as PermissionHelper can keep it and
        // dismiss it later.
        return builder.show();
    }

    /**
     * The cast holds because every dialog passed here is built by the AndroidX AlertDialog.Builder
     * above. getButton(which) turns BUTTON_POSITIVE or BUTTON_NEGATIVE into the actual Button
     * view.
     */
    private static void onButton(DialogInterface dialog, int which, View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(((AlertDialog) dialog).getButton(which));
        }
    }

    /**
     * Asks to open a settings page for a permission: buttonText opens it, cancel calls onCancel.
     */
    public static void showOverlayDialog(Activity activity, String title, String message, String buttonText,
                                         boolean isCancelable, View.OnClickListener onGrant, View.OnClickListener onCancel) {
        // The second button always reads the cancel string, whatever buttonText is.
        showDialog(activity, title, message, isCancelable, buttonText, onGrant,
                activity.getString(R.string.cancel), onCancel);
    }

    /**
     * storeVersion is formatted into the message string. The dialog cannot be dismissed by back or
     * outside taps, and "later" just closes it without a callback.
     */
    public static void showAppUpdateDialog(Activity activity, String storeVersion, View.OnClickListener onUpdate) {
        showDialog(activity, activity.getString(R.string.update_available),
                activity.getString(R.string.update_available_message, storeVersion), false,
                activity.getString(R.string.update), onUpdate, activity.getString(R.string.later), null);
    }

    /**
     * An informational dialog: one OK button with no callback, and it can be cancelled.
     */
    public static void showBuyAdFreeDialog(Activity activity) {
        showDialog(activity, activity.getString(R.string.purchase_pending),
                activity.getString(R.string.purchase_pending_message), true,
                activity.getString(R.string.ok), null, null, null);
    }

    /**
     * Not cancelable, so the user must pick either settings or exit, and the matching listener
     * runs.
     */
    public static void showEnableNotificationDialog(Activity activity, View.OnClickListener onSettings, View.OnClickListener onExit) {
        showDialog(activity, activity.getString(R.string.enable_notification),
                activity.getString(R.string.enable_notification_message), false,
                activity.getString(R.string.go_to_setting), onSettings, activity.getString(R.string.exit), onExit);
    }

    public static void showUpdateCheckDialog(Activity activity) {
        // The open-store button always calls AppUtils.openPlayStore, which falls back to the
        // browser when no store app exists.
        showDialog(activity, activity.getString(R.string.check_update),
                activity.getString(R.string.check_update_message), true,
                activity.getString(R.string.open_store), v -> AppUtils.openPlayStore(activity),
                activity.getString(R.string.cancel), null);
    }

    public static void showNoInternetDialog(Activity activity) {
        showDialog(activity, activity.getString(R.string.no_internet),
                activity.getString(R.string.no_internet_message), true,
                activity.getString(R.string.ok), null, null, null);
    }

    public static void showEnablePinDialog(Activity activity, View.OnClickListener onCreate, View.OnClickListener onCancel) {
        // Not cancelable, so one of onCreate or onCancel always runs once the dialog closes.
        showDialog(activity, activity.getString(R.string.enable_pin),
                activity.getString(R.string.enable_pin_message), false,
                activity.getString(R.string.create), onCreate, activity.getString(R.string.cancel), onCancel);
    }

    public static void showAlertDialog(Activity activity, String title, String message, String positiveText,
                                       String negativeText, boolean isCancelable,
                                       DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        // Unlike showDialog, a negative button is always set, and the listeners receive the
        // DialogInterface and the which value, not a Button.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(negativeText, onNegative)
                .show();
    }

    public static void showNavigatePlayStoreDialog(Activity activity, AdsOfThisCategory ad, View.OnClickListener onOpen) {
        // The ad's app name becomes the title, so ad must not be null. What gets opened is left to
        // onOpen.
        showDialog(activity, ad.getAppName(), activity.getString(R.string.open_in_store_message), true,
                activity.getString(R.string.open_store), onOpen, activity.getString(R.string.cancel), null);
    }
}
