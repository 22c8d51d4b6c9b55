/*
 * A read-only holder filled by deserialising the ad response. There are no setters, so its fields
 * only change through parsing.
 */
package com.common.module.model;

/**
 * One advertised app.
 */
public class AdsOfThisCategory {

    private String appName;
    private String shortDescription;
    private String playStoreUrl;

    public String getAppName() {
        return appName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}
