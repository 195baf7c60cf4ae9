package com.syviria.bookhome.networkinterface.response;

/** A banner of a book-city template; bannerType tells what its content opens. */
public class PageBannerModel {
    private String bannerUrl;
    private int bannerType;
    private String bannerContent;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getBannerContent() {
        return bannerContent;
    }
}
