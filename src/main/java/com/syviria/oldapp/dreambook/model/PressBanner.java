/*
 * Holds a single image address for a press page's banner, set and read through one setter and
 * getter pair.
 */
package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;

/** A banner of a press's page. */
public class PressBanner implements Serializable {
    private String mBannerURL;

    public String getBannerURL() {
        return mBannerURL;
    }

    public void setBannerURL(String bannerURL) {
        mBannerURL = bannerURL;
    }
}
