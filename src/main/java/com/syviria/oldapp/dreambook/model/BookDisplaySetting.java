package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group of book-city entries (such as the presses), shown as one tab of entries. */
public class BookDisplaySetting implements Serializable {
    private int mType;
    private List<BookDisplaySettingDetail> mDetailList = new ArrayList<>();

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public List<BookDisplaySettingDetail> getDetailList() {
        return mDetailList;
    }
}
