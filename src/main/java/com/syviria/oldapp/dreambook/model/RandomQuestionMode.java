package com.syviria.oldapp.dreambook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** How a PK opponent answered one question: the question and whether the answer was right. */
public class RandomQuestionMode implements Serializable {
    private static final long serialVersionUID = 1L;
    private int questionId;
    private int correct;

    /** The answers under the key; an empty list where there are none. */
    public static List<RandomQuestionMode> parseList(JSONObject object, String key) {
        List<RandomQuestionMode> list = new ArrayList<>();
        JSONArray array = object == null ? null : object.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            RandomQuestionMode mode = new RandomQuestionMode();
            mode.questionId = array.optJSONObject(i).optInt("questionId");
            mode.correct = array.optJSONObject(i).optInt("correct");
            list.add(mode);
        }
        return list;
    }

    /** 1 where the opponent answered the question rightly, else 0. */
    public int getCorrect() {
        return correct;
    }
}
