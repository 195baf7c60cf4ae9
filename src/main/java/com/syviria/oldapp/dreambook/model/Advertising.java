/*
 * Holds one start-screen advertisement as seven strings with plain get/set pairs. No value is
 * checked or converted, and each field stays null until its setter is called. How the type and
 * link data are read is left to the callers.
 */
package com.syviria.oldapp.dreambook.model;

/** An advertisement of the start screen. */
public class Advertising {
    private String mAdvertisingId;
    private String mAdvertisingTitle;
    private String mAdvertisingIntroduction;
    private String mAdvertisingIcon;
    private String mAdvertisingBackground;
    /**
     * Kept as a raw string; nothing here limits its values.
     */
    private String mAdvertisingType;
    /**
     * Stored as given, whatever the type is; no parsing happens in this class.
     */
    private String mAdvertisingLinkData;

    public String getAdvertisingId() {
        return mAdvertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        mAdvertisingId = advertisingId;
    }

    public String getAdvertisingTitle() {
        return mAdvertisingTitle;
    }

    public void setAdvertisingTitle(String advertisingTitle) {
        mAdvertisingTitle = advertisingTitle;
    }

    public String getAdvertisingIntroduction() {
        return mAdvertisingIntroduction;
    }

    public void setAdvertisingIntroduction(String advertisingIntroduction) {
        mAdvertisingIntroduction = advertisingIntroduction;
    }

    public String getAdvertisingIcon() {
        return mAdvertisingIcon;
    }

    public void setAdvertisingIcon(String advertisingIcon) {
        mAdvertisingIcon = advertisingIcon;
    }

    public String getAdvertisingBackground() {
        return mAdvertisingBackground;
    }

    public void setAdvertisingBackground(String advertisingBackground) {
        mAdvertisingBackground = advertisingBackground;
    }

    public String getAdvertisingType() {
        return mAdvertisingType;
    }

    public void setAdvertisingType(String advertisingType) {
        mAdvertisingType = advertisingType;
    }

    public String getAdvertisingLinkData() {
        return mAdvertisingLinkData;
    }

    public void setAdvertisingLinkData(String advertisingLinkData) {
        mAdvertisingLinkData = advertisingLinkData;
    }
}
