package com.syviria.bookhome.networkinterface.response;

import java.util.List;

/** The child categories of a category. */
public class BookAssortmentModel {
    private List<BookSmallClassifyModel> list;

    public List<BookSmallClassifyModel> getList() {
        return list;
    }
}
