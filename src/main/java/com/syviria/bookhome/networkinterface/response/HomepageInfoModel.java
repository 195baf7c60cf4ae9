/*
 * Read-only holder of a template's name and its floors, each floor a HomepageFirstModel, filled by
 * parsing.
 */
package com.syviria.bookhome.networkinterface.response;

import java.util.List;

/** The floors of a book-city template. */
public class HomepageInfoModel {
    private String templateName;
    private List<HomepageFirstModel> list;

    public String getTemplateName() {
        return templateName;
    }

    public List<HomepageFirstModel> getList() {
        return list;
    }
}
