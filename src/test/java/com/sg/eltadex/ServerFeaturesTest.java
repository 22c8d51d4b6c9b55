package com.sg.eltadex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.common.module.activity.PrivacyPolicyActivity;
import com.google.android.material.navigation.NavigationView;
import com.sg.eltadex.activities.AdvertisementActivity;
import com.sg.eltadex.activities.DemoActivity;
import com.sg.eltadex.activities.ExitActivity;
import com.sg.eltadex.activities.LicenseDetailActivity;
import com.sg.eltadex.activities.MainActivity;
import com.sg.eltadex.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.common.billing.InAppPurchase;
import app.common.update.PlayStoreVersionChecker;
import app.common.util.AdLogoLoader;
import app.common.util.AppConstants;
import standin.ConsentAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15 to 18 and 20: consent, privacy policy, server ads, purchases, the drawer and the update
 * check, against the consent and ad server stand-in on this machine.
 */
public class ServerFeaturesTest extends AppTestCase {

    /**
     * Expected wherever the app passes on the privacy link; the override files written in two
     * tests embed this same value so those runs expect it too.
     */
    private static final String PRIVACY_URL = "http://localhost:18089/privacy-policy";

    /**
     * Starts the server stand-in with its data, one file replaced.
     */
    private void startServerWith(String fileName, String content) throws Exception {
        // A fresh temporary directory per call keeps the shared files in stubs/server-data
        // unchanged when one of them is replaced.
        Path data = Files.createTempDirectory("server-data");
        // Both files are copied first so the file that is not replaced still serves its usual
        // content.
        for (String file : new String[]{"consent.json", "ads.json"}) {
            Files.copy(Paths.get("stubs/server-data", file), data.resolve(file));
        }
        // Files.write truncates the copied file, so the replacement fully overwrites it.
        Files.write(data.resolve(fileName), content.getBytes());
        server = new ConsentAdServer(Uri.parse(app.getString(R.string.server_base_url)).getPort(), data);
        server.start();
    }

    private MainActivity home() {
        // setup() runs the activity through create, start, resume and visible before returning it,
        // so startup work has already been triggered.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog latestDialog() {
        // Null when no dialog has been shown yet; the cast expects the androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the dialog's message text view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Runs the tasks the menu action posted to the main thread, so the resulting dialog or
        // started activity exists before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void userWhoMustBeAskedChoosesOnceAndTheChoiceIsPosted() throws Exception {
        startServer();
        home();
        // Both conditions are needed: the consent can load before the dialog built from it is
        // shown.
        waitFor(() -> AppConstants.consent != null && ShadowDialog.getLatestDialog() != null);
        assertTrue(pref().getValue("EEA_USER", false));
        assertEquals(PRIVACY_URL, AppConstants.consent.getData().getAccount().getUrlPp());
        // The negative button picks non-personalised ads, which the two preferences and the posted
        // body with isPersonalised false then confirm.
        click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(pref().getValue("ADS_CONSENT_SET_KEY", false));
        assertTrue(pref().getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false));
        waitFor(() -> server.getPostedChoices().size() == 1);
        assertTrue(server.getPostedChoices().get(0).contains("\"isPersonalised\":false"));

        // Clearing the loaded consent forces the second launch to fetch it again; since
        // ADS_CONSENT_SET_KEY stays true, no second dialog or post should follow.
        AppConstants.consent = null;
        home();
        waitFor(() -> AppConstants.consent != null);
        // getShownDialogs counts every dialog shown during the test, so 1 means the second launch
        // added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, server.getPostedChoices().size());
    }

    @Test
    public void userWhoNeedNotBeAskedGetsTheConsentSetWithoutADialog() throws Exception {
        // With isEeaUser false the consent is set without asking.
        startServerWith("consent.json", "{\"data\":{\"isEeaUser\":false,\"account\":{\"urlPp\":\"" + PRIVACY_URL + "\"}}}");
        home();
        waitFor(() -> pref().getValue("ADS_CONSENT_SET_KEY", false));
        // The default passed is true, so reading false proves the app stored the value.
        assertFalse(pref().getValue("EEA_USER", true));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void failedConsentLoadStillReloadsTheAds() throws Exception {
        // No server is started here, so the consent load fails; the pending purchase gives the
        // first dialog.
        pref().setValue("IS_PURCHASE_PENDING", true);
        home();
        assertEquals("Purchase pending", ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // A second dialog still appears after the failed load, while the consent stays null.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertNull(AppConstants.consent);
    }

    @Test
    public void userConsentAndPrivacyPolicyLoadTheConsentFirst() throws Exception {
        startServer();
        // With the consent already chosen no startup dialog appears, so the latest dialog is the
        // one the drawer item opens.
        pref().setValue("ADS_CONSENT_SET_KEY", true);
        MainActivity main = home();
        drawer(main, R.id.navUserConsent);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Personalised ads", latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Clearing the consent makes the privacy policy item load it again before it can start the
        // page, hence the wait on peekNextStartedActivity.
        AppConstants.consent = null;
        drawer(main, R.id.navPrivacyPolicy);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, unlike the peek above.
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(PRIVACY_URL, policy.getStringExtra("url"));

        // Built from the recorded intent so its url extra reaches the page's WebView.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertEquals(PRIVACY_URL, shadowOf((WebView) page.findViewById(R.id.wvAll)).getLastLoadedUrl());
        assertEquals("Privacy policy", ((TextView) page.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    @Test
    public void serverAdsAreListedAndOpenTheStore() throws Exception {
        startServer();
        AdvertisementActivity screen = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvAdvertise);
        // The default ads data must yield two entries; the later idle lets the list bind its rows
        // so findViewHolderForAdapterPosition finds them.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.llEmptyViewMain).getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sample Notes", ((TextView) first.findViewById(R.id.tvAppName)).getText().toString());

        // Tapping an ad shows a dialog whose positive button opens that app's store page.
        click(first);
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes",
                shadowOf(app).getNextStartedActivity().getDataString());
        // The ads-by label opens the privacy link from the ads data.
        click(screen.findViewById(R.id.rlAdsbyAdtorque));
        assertEquals(PRIVACY_URL, shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void anEmptyAdListKeepsWaitingAndAFailureShowsStoreError() throws Exception {
        // The entry under local-app-key has a category with no ads, so the screen keeps its
        // waiting message.
        startServerWith("ads.json", "{\"local-app-key\":{\"privacyUrl\":\"" + PRIVACY_URL
                + "\",\"data\":[{\"adsOfThisCategory\":[]}]}}");
        AdvertisementActivity screen = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        // Waits until the ad data has been saved, so the empty state is checked after the response
        // arrived.
        waitFor(() -> !AdLogoLoader.getAdDataJson(app).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llEmptyViewMain).getVisibility());
        assertEquals("Please wait…", ((TextView) screen.findViewById(R.id.tvEmptyMessage)).getText().toString());

        // With the server stopped the next screen's request fails, which must show Store Error and
        // hide the loader.
        server.stop();
        server = null;
        AdvertisementActivity failed = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        TextView message = failed.findViewById(R.id.tvEmptyMessage);
        waitFor(() -> "Store Error".equals(message.getText().toString()));
        assertEquals(View.GONE, failed.findViewById(R.id.pbEmptyLoader).getVisibility());
    }

    @Test
    public void homeOpensTheDemoOnceWhichReturnsHome() throws Exception {
        startServer();
        // With isStatusChanged set, home forwards to the demo and finishes itself.
        pref().setValue("isStatusChanged", true);
        MainActivity main = home();
        waitFor(main::isFinishing);
        Intent demoIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), demoIntent.getComponent().getClassName());

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, demoIntent).setup().get();
        click(demo.findViewById(R.id.btnDemoDone));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertTrue(back.hasExtra("comeFromDemo"));
        // Clearing the saved ad data lets the wait below see a fresh load after returning from the
        // demo.
        pref().setValue("AD_DATA_JSON", "");
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        waitFor(() -> !AdLogoLoader.getAdDataJson(app).isEmpty());
        // Home started with comeFromDemo stays open instead of forwarding to the demo again.
        assertFalse(again.isFinishing());
    }

    private MainActivity fromLauncher() {
        // Follows the launcher path: the splash screen runs, and home is built from the intent it
        // started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void assertAdsFreeItemsShown(boolean shown, MainActivity main) {
        // The header icon and the drawer item must agree with the expected state.
        assertEquals(shown, main.findViewById(R.id.ivInApp).getVisibility() == View.VISIBLE);
        assertEquals(shown, ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.navAdsFreeVersion).isVisible());
    }

    @Test
    public void storeInstallOffersThePurchaseWhichAnswersUnpaidUntilPaidThenHidesTheAdsFreeItems() {
        // A stored consent choice keeps the consent dialog from covering the purchase dialogs.
        pref().setValue("ADS_CONSENT_SET_KEY", true);
        assertAdsFreeItemsShown(false, fromLauncher());
        // Items appear only once the installer is the Play Store package.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        MainActivity main = fromLauncher();
        assertAdsFreeItemsShown(true, main);
        drawer(main, R.id.navAdsFreeVersion);
        assertEquals("Remove all ads with a one-time purchase.", message(latestDialog()));
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(pref().getValue("REMOVE_ADS_KEY", false));

        // The static flag persists for every later purchase in this process.
        InAppPurchase.setPaid(true);
        click(main.findViewById(R.id.ivInApp));
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(pref().getValue("REMOVE_ADS_KEY", false));
        assertEquals(View.GONE, main.findViewById(R.id.ivInApp).getVisibility());

        // Without an active network the ads-free item shows the connection message instead of the
        // purchase offer.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        drawer(main, R.id.navAdsFreeVersion);
        assertEquals("Please check your connection and try again.", message(latestDialog()));
    }

    @Test
    public void drawerAndHomeIconsRateShareShowLicencesCheckUpdateAndExit() {
        MainActivity main = home();
        click(main.findViewById(R.id.ivRateUs));
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Rating opens the market URI for the app's own package.
        assertEquals("market://details?id=com.sg.eltadex", shadowOf(app).getNextStartedActivity().getDataString());
        drawer(main, R.id.navShareApp);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        drawer(main, R.id.navCheckUpdate);
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.sg.eltadex", shadowOf(app).getNextStartedActivity().getDataString());

        drawer(main, R.id.navLicenceAndCredits);
        Intent licences = shadowOf(app).getNextStartedActivity();
        LicenseDetailActivity licenceScreen = Robolectric.buildActivity(LicenseDetailActivity.class, licences).setup().get();
        assertEquals(app.getResources().getStringArray(R.array.licenses).length,
                ((ListView) licenceScreen.findViewById(R.id.lvLicenses)).getAdapter().getCount());

        // Back on home starts ExitActivity, which finishes itself once set up.
        main.onBackPressed();
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void newerStoreVersionShowsTheUpdateDialogWhichOpensTheStore() {
        PlayStoreVersionChecker.setStoreVersion("1.10");
        MainActivity main = home();
        AlertDialog dialog = latestDialog();
        assertNotNull(dialog);
        assertEquals("Version 1.10 is available in the store.", message(dialog));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.sg.eltadex", shadowOf(app).getNextStartedActivity().getDataString());
        // After opening the store, home finishes.
        assertTrue(main.isFinishing());
    }
}
