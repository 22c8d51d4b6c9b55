/*
 * Fetches the app's server ads with Retrofit and stores the response body as JSON in AppPref;
 * getAdDataJson reads that stored copy back later. loadAds has to succeed once before
 * getAdDataJson returns anything but its default.
 */
package app.common.util;

import android.content.Context;

import com.common.module.model.AdDataResponse;
import com.common.module.storage.AppPref;
import com.google.gson.Gson;
import com.sg.eltadex.R;
import com.sg.eltadex.datalayers.retrofit.ApiClient;
import com.sg.eltadex.datalayers.serverad.OnAdLoaded;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches this app's server ads by its app key and keeps the answer as JSON in AppPref.
 */
public final class AdLogoLoader {

    /**
     * The same key is used to write in loadAds and to read in getAdDataJson, so the two stay
     * paired.
     */
    private static final String AD_DATA_JSON = "AD_DATA_JSON";

    private AdLogoLoader() {
    }

    /**
     * listener.adLoad(true) once the ads are kept, adLoad(false) when the server fails or refuses
     * the key.
     */
    public static void loadAds(Context context, OnAdLoaded listener) {
        ApiClient.getApi(context).getServerAdsUsingAppKey(context.getString(R.string.app_key))
                .enqueue(new Callback<AdDataResponse>() {
                    @Override
                    public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                        // An HTTP error or an empty body counts as a failure, the same as a
                        // network error.
                        if (response.isSuccessful() && response.body() != null) {
                            // The JSON is stored before the listener is told, so a listener that
                            // calls getAdDataJson sees the new data.
                            AppPref.getInstance(context).setValue(AD_DATA_JSON, new Gson().toJson(response.body()));
                            listener.adLoad(true);
                        } else {
                            listener.adLoad(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<AdDataResponse> call, Throwable t) {
                        listener.adLoad(false);
                    }
                });
    }

    /**
     * Returns "" when no successful load has stored data yet.
     */
    public static String getAdDataJson(Context context) {
        return AppPref.getInstance(context).getValue(AD_DATA_JSON, "");
    }
}
