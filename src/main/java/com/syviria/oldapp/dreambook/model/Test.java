package com.syviria.oldapp.dreambook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One knowledge-practice question: type 0 has word options, type 1 picture options. The chosen
 * option's id is kept in selectId (-1 while none is chosen).
 */
public class Test {
    private int mType;
    private String mQuestion;
    private int mSelectId = -1;
    private boolean mAnswerRight;
    private List mOptions = new ArrayList<Option>();

    /** The questions of the array; an empty list where there is none. */
    public static List<Test> parseList(JSONArray array) {
        List<Test> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            Test test = new Test();
            test.mType = object.optInt("type");
            test.mQuestion = object.optString("question");
            JSONArray options = object.optJSONArray("options");
            for (int j = 0; options != null && j < options.length(); j++) {
                test.mOptions.add(Option.parseItem(options.optJSONObject(j)));
            }
            list.add(test);
        }
        return list;
    }

    public int getType() {
        return mType;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public int getSelectId() {
        return mSelectId;
    }

    public void setSelectId(int selectId) {
        mSelectId = selectId;
    }

    public boolean isAnswerRight() {
        return mAnswerRight;
    }

    public void setAnswerRight(boolean answerRight) {
        mAnswerRight = answerRight;
    }

    public List getOptions() {
        return mOptions;
    }
}
