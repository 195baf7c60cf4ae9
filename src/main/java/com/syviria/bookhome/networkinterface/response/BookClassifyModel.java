/*
 * Wrapper of the classification answer; its single list carries the groups in server order.
 */
package com.syviria.bookhome.networkinterface.response;

import java.util.List;

/** The classification groups. */
public class BookClassifyModel {
    private List<BookBigClassifyModel> list;

    public List<BookBigClassifyModel> getList() {
        return list;
    }
}
