/*
 * Lists ads in a recycler view with an empty-state view, and opens the Play Store or a privacy
 * page on request. onCreate binds the views, installs an adapter with an empty list and a "please
 * wait" message, then registers for ad-load callbacks. On a successful adLoad it parses the stored
 * ad JSON, keeps the response for the privacy link and pushes the first category's ads into the
 * adapter. On failure the empty view shows "Store Error".
 */
package com.sg.eltadex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lib.ads.common.ConsentListener;
import app.common.callback.ActivityCallback;
import app.common.util.AdLogoLoader;
import app.common.util.DialogHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.module.activity.PrivacyPolicyActivity;
import com.common.module.model.AdDataResponse;
import com.common.module.model.AdsOfThisCategory;
import com.common.module.view.CustomRecyclerView;
import com.google.gson.Gson;
import com.sg.eltadex.R;
import com.sg.eltadex.datalayers.serverad.OnAdLoaded;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends BaseActivity implements OnAdLoaded {
    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    List<AdsOfThisCategory> adsList = new ArrayList<>();
    ConsentListener adapter;
    AdDataResponse adResponse;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    private void registerAdListener() {
        registerAdLoadedListener(this);
    }


    @Override
    protected ActivityCallback createPresenter() {
        // Returning null means no callback object is supplied for this screen.
        return null;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_advertisement;
    }

    /**
     * Empty or null URLs are ignored, and any failure to start a viewer, such as no app handling
     * the link, is swallowed silently.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    private void openPrivacyPolicy() {
        // The privacy link comes from the parsed response, so taps before a successful adLoad do
        // nothing.
        if (adResponse == null)
            return;
        Intent intent = new Intent(AdvertisementActivity.this, PrivacyPolicyActivity.class);
        intent.putExtra("url", adResponse.getPrivacyUrl());
        openActivity(intent);
    }

    @OnClick(R.id.rlAdsbyAdtorque)
    public void onViewClicked() {
        openPrivacyPolicy();
    }

    private void setUpAdapter() {
        // ConsentListener serves as the list adapter; tapping an item first shows a confirmation
        // dialog, and only its click opens the item's Play Store URL.
        adapter = new ConsentListener(AdvertisementActivity.this, new ArrayList<>()) {
            @Override
            public void onItemClicked(int clickPosition, AdsOfThisCategory adsOfThisCategory) {
                DialogHelper.showNavigatePlayStoreDialog(AdvertisementActivity.this, adsOfThisCategory, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(adsOfThisCategory.getPlayStoreUrl());
                    }
                });
            }
        };
        rvAdvertise.setAdapter(adapter);
        rvAdvertise.setEmptyView(llEmptyViewMain);
        // This placeholder stays visible until refreshAds hands the adapter a non-empty list.
        rvAdvertise.setEmptyData(getString(R.string.please_wait), true);
    }

    private void refreshAds() {
        adapter.updateData(adsList);
    }


    @Override
    public void adLoad(boolean isLoaded) {
        if (isLoaded) {
            // The null check skips the whole update whenever the bound view fields are not set.
            if (rvAdvertise != null) {
                String json = AdLogoLoader.getAdDataJson(this);
                adResponse = new Gson().fromJson(json, AdDataResponse.class);
                // Expects the response to hold at least one category, and shows only the first
                // one's ads; an empty ad list leaves the waiting message in place.
                adsList = adResponse.getData().get(0).getAdsOfThisCategory();
                if (adsList.size() > 0) {
                    refreshAds();
                }
            }
        } else {
            if (rvAdvertise != null) {
                rvAdvertise.setEmptyView(llEmptyViewMain);
                rvAdvertise.setEmptyData("Store Error", false);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setUpAdapter();
        registerAdListener();
    }

}
