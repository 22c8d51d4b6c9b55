package com.sg.eltadex.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.common.billing.InAppPurchase;
import app.common.callback.ActivityCallback;
import app.common.callback.ConsentListener;
import app.common.util.AdLogoLoader;
import app.common.util.AppConstants;
import app.common.util.log.AppLogger;

import butterknife.ButterKnife;

import com.common.module.model.Consent;
import com.common.module.model.ConsentResponse;
import com.common.module.storage.AppPref;
import com.sg.eltadex.R;
import com.sg.eltadex.datalayers.retrofit.ApiClient;
import com.sg.eltadex.datalayers.serverad.OnAdLoaded;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: sets the layout from getLayoutId, binds its views with ButterKnife and
 * keeps the screen's ActivityCallback from createPresenter. It also runs the consent, server-ad
 * and purchase flows the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True while a consent request runs.
     */
    protected boolean isConsentLoading;

    private ActivityCallback activityCallback;

    protected abstract Integer getLayoutId();

    protected abstract ActivityCallback createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != null) {
            setContentView(getLayoutId());
        }
        ButterKnife.bind(this);
        activityCallback = createPresenter();
    }

    public void showToast(String message) {
        showMessage(message, false);
    }

    public void showMessage(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Draws the screen under a transparent status bar; getStatusBarHeight gives the room to leave.
     */
    public void setTransparentStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Loads the consent into AppConstants.consent and stores whether this user must be asked
     * (EEA_USER). Such a user without a stored choice gets the consent dialog; any other user
     * counts as set. callback.onReloadAds runs once that is settled, also when the load failed.
     */
    protected void initConsent(ActivityCallback callback) {
        loadConsent(() -> {
            Consent consent = AppConstants.consent;
            if (consent != null) {
                AppPref pref = AppPref.getInstance(this);
                pref.setValue(AppPref.EEA_USER_KEY, consent.getData().isEeaUser());
                if (!consent.getData().isEeaUser()) {
                    pref.setValue(AppPref.ADS_CONSENT_SET_KEY, true);
                } else if (!pref.getValue(AppPref.ADS_CONSENT_SET_KEY, false)) {
                    showConsentDialog(false, callback, consent);
                    return;
                }
            }
            callback.onReloadAds();
        });
    }

    public void loadConsentForUserConsent(ActivityCallback callback) {
        loadConsent(() -> {
            if (AppConstants.consent != null) {
                showConsentDialog(true, callback, AppConstants.consent);
            }
        });
    }

    public void loadConsentForPrivacyPolicy(ConsentListener listener) {
        loadConsent(() -> {
            if (AppConstants.consent != null) {
                listener.onConsentLoaded();
            }
        });
    }

    /**
     * Runs onLoaded on the main thread once the request ends; AppConstants.consent keeps its value
     * when the request failed.
     */
    private void loadConsent(Runnable onLoaded) {
        isConsentLoading = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("appKey", getString(R.string.app_key));
        ApiClient.getApi(this).getConsent(params).enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                isConsentLoading = false;
                if (response.isSuccessful() && response.body() != null) {
                    AppConstants.consent = response.body();
                }
                onLoaded.run();
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                isConsentLoading = false;
                AppLogger.log("Consent", t.getMessage());
                onLoaded.run();
            }
        });
    }

    /**
     * Asks for personalised or non-personalised ads; the choice is stored and posted to the consent
     * server, then callback.onReloadAds runs.
     */
    public void showConsentDialog(boolean isCancelable, ActivityCallback callback, Consent consent) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.user_consent)
                .setMessage(getString(R.string.consent_message, consent.getData().getAccount().getUrlPp()))
                .setCancelable(isCancelable)
                .setPositiveButton(R.string.personalised_ads, (dialog, which) -> saveConsent(false, callback))
                .setNegativeButton(R.string.non_personalised_ads, (dialog, which) -> saveConsent(true, callback))
                .show();
    }

    private void saveConsent(boolean showNonPersonalisedAds, ActivityCallback callback) {
        AppPref pref = AppPref.getInstance(this);
        pref.setValue(AppPref.ADS_CONSENT_SET_KEY, true);
        pref.setValue(AppPref.SHOW_NON_PERSONALIZE_ADS_KEY, showNonPersonalisedAds);

        HashMap<String, Object> params = new HashMap<>();
        params.put("appKey", getString(R.string.app_key));
        params.put("isPersonalised", !showNonPersonalisedAds);
        ApiClient.getApi(this).postSelection(params).enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
                AppLogger.log("Consent", "choice posted: " + response.code());
            }

            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable t) {
                AppLogger.log("Consent", t.getMessage());
            }
        });
        callback.onReloadAds();
    }

    /**
     * Fetches the server ads; listener.adLoad tells whether they came.
     */
    public void registerAdLoadedListener(OnAdLoaded listener) {
        AdLogoLoader.loadAds(this, listener);
    }

    /**
     * A paid purchase stores REMOVE_ADS_KEY and lets the screen's callback reload its ads.
     */
    public void purchaseRemoveAds() {
        InAppPurchase.purchaseRemoveAds(isPaid -> {
            if (isPaid) {
                AppPref.getInstance(this).setValue(AppPref.REMOVE_ADS_KEY, true);
                if (activityCallback != null) {
                    activityCallback.onReloadAds();
                }
            } else {
                showToast(getString(R.string.purchase_not_completed));
            }
        });
    }
}
