// Stand-in for the app store's version lookup, which cannot be had here. It reports the store
// version a test has set with setStoreVersion, by default the installed one, and whether that is
// newer than the installed version.
package app.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PlayStoreVersionChecker {

    public interface VersionInfoListener {
        void onVersionInfo(PackageInfo packageInfo, String playStoreVersion, String playStoreDate, boolean isPublish);
    }

    private static String storeVersion;

    public PlayStoreVersionChecker(Context context) {
    }

    /**
     * For tests only; null goes back to the installed version.
     */
    public static void setStoreVersion(String version) {
        storeVersion = version;
    }

    public void fetchVersionInfo(PackageInfo packageInfo, VersionInfoListener listener) {
        String installedVersion = packageInfo != null ? packageInfo.versionName : "";
        String version = storeVersion != null ? storeVersion : installedVersion;
        listener.onVersionInfo(packageInfo, version, "", isNewer(version, installedVersion));
    }

    /**
     * Compares dotted version numbers part by part, so "1.10" is newer than "1.9".
     */
    private static boolean isNewer(String version, String installedVersion) {
        String[] parts = version.split("\\.");
        String[] installedParts = installedVersion.split("\\.");
        for (int i = 0; i < Math.max(parts.length, installedParts.length); i++) {
            int part = i < parts.length ? parseOrZero(parts[i]) : 0;
            int installedPart = i < installedParts.length ? parseOrZero(installedParts[i]) : 0;
            if (part != installedPart) {
                return part > installedPart;
            }
        }
        return false;
    }

    private static int parseOrZero(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
