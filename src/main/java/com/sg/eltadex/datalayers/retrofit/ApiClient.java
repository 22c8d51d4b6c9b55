package com.sg.eltadex.datalayers.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sg.eltadex.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the consent and ad server, whose address is the server_base_url setting.
 * Answers are delivered on the main thread.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static ApiInterface getApi(Context context) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiInterface.class);
    }
}
