package com.syviria.oldapp.dreambook.model;

import org.json.JSONObject;

/** One option of a practice question: its text or picture and whether it is the right one. */
public class Option {
    private int mId;
    private String mAnswer;
    private boolean mCorrect;
    private String mImgPath;

    public static Option parseItem(JSONObject object) {
        Option option = new Option();
        option.mId = object.optInt("id");
        option.mAnswer = object.optString("answer");
        option.mCorrect = object.optBoolean("correct");
        option.mImgPath = object.optString("imgPath");
        return option;
    }

    public int getId() {
        return mId;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public boolean isCorrect() {
        return mCorrect;
    }

    public String getImgPath() {
        return mImgPath;
    }
}
