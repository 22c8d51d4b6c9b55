package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sg.eltadex.R;

/**
 * Runtime permission checks and requests, and the dialog that explains a refused permission.
 */
public final class PermissionHelper {

    /**
     * The explanation dialog last shown, kept so the next request can close it.
     */
    private static AlertDialog permissionDialog;

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes an explanation dialog that is still shown, so a new request or dialog does not stack
     * on it.
     */
    public static void prepareRequest() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void showPermissionDialog(Activity activity, String title, String message,
                                            View.OnClickListener onAllow, View.OnClickListener onCancel) {
        permissionDialog = DialogHelper.showDialog(activity, title, message, false,
                activity.getString(R.string.allow), onAllow,
                activity.getString(R.string.cancel), onCancel);
    }
}
