package com.syviria.oldapp.dreambook.model;

import org.json.JSONObject;

import java.io.Serializable;

/** The book an exam recommends: its guid and name. */
public class ExamRecommend implements Serializable {
    private static final long serialVersionUID = 1L;
    private String bookGuid;
    private String bookName;

    /** The book under the key, or null where the key holds none. */
    public static ExamRecommend parseItem(JSONObject object, String key) {
        JSONObject item = object == null ? null : object.optJSONObject(key);
        if (item == null) {
            return null;
        }
        ExamRecommend recommend = new ExamRecommend();
        recommend.bookGuid = item.optString("bookGuid");
        recommend.bookName = item.optString("bookName");
        return recommend;
    }

    public String getBookName() {
        return bookName;
    }
}
