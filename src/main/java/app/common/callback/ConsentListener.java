package app.common.callback;

/**
 * Told when the consent asked for by BaseActivity.loadConsentForPrivacyPolicy is in
 * AppConstants.consent.
 */
public interface ConsentListener {
    void onConsentLoaded();
}
