package com.syviria.oldapp.dreambook.model.pgc;

/**
 * One own button as project.json stores it: the action id, the position normalised to -1..1
 * over the page box, the url (relative to the book folder for local files, else the link or the
 * comment text), the action type code, who added it and where it comes from.
 */
public class CustomButtonInfo {
    private String actionId;
    private float btn_x;
    private float btn_y;
    private String url;
    private boolean isUgc;
    private int type;
    private String editUserId;
    private String source = "custom";

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public float getBtn_x() {
        return btn_x;
    }

    public void setBtn_x(float btn_x) {
        this.btn_x = btn_x;
    }

    public float getBtn_y() {
        return btn_y;
    }

    public void setBtn_y(float btn_y) {
        this.btn_y = btn_y;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUgc() {
        return isUgc;
    }

    public void setUgc(boolean ugc) {
        isUgc = ugc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEditUserId() {
        return editUserId;
    }

    public void setEditUserId(String editUserId) {
        this.editUserId = editUserId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
