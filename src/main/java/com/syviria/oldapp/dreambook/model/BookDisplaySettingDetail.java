package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One entry of a BookDisplaySetting (a press): its name, its banners and its book categories. */
public class BookDisplaySettingDetail implements Serializable {
    private String mName;
    private List<PressBanner> mBannerList = new ArrayList<>();
    private ArrayList<BookCategory> mCategories = new ArrayList<>();

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<PressBanner> getBannerList() {
        return mBannerList;
    }

    public ArrayList<BookCategory> getCategories() {
        return mCategories;
    }
}
