package com.syviria.bookhome.networkinterface.response;

import java.util.List;

/** A classification group; type tells what its cells open (1 category, 2 template, 4 tag, 5 press). */
public class BookBigClassifyModel {
    private String name;
    private int type;
    private List<BookSmallClassifyModel> detailList;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<BookSmallClassifyModel> getDetailList() {
        return detailList;
    }
}
