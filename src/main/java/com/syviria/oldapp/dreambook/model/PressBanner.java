package com.syviria.oldapp.dreambook.model;

/** A banner of a press's page. */
public class PressBanner {
    private String mBannerURL;

    public String getBannerURL() {
        return mBannerURL;
    }

    public void setBannerURL(String bannerURL) {
        mBannerURL = bannerURL;
    }
}
