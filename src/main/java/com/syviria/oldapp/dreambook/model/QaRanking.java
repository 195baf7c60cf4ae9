package com.syviria.oldapp.dreambook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One row of an exam's ranking: the user and the score. */
public class QaRanking implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userName;
    private int score;

    /** The rows under the key; an empty list where there are none. */
    public static List<QaRanking> parseList(JSONObject object, String key) {
        List<QaRanking> list = new ArrayList<>();
        JSONArray array = object == null ? null : object.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            QaRanking ranking = new QaRanking();
            ranking.userName = array.optJSONObject(i).optString("userName");
            ranking.score = array.optJSONObject(i).optInt("score");
            list.add(ranking);
        }
        return list;
    }

    public String getUserName() {
        return userName;
    }

    public int getScore() {
        return score;
    }
}
