package com.common.module.model;

import java.util.List;

/**
 * The ad server's answer to GET app/getAds: the ads by category and the ad network's privacy
 * page.
 */
public class AdDataResponse {

    private String privacyUrl;
    private List<Category> data;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public List<Category> getData() {
        return data;
    }

    public static class Category {
        private List<AdsOfThisCategory> adsOfThisCategory;

        public List<AdsOfThisCategory> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }
}
