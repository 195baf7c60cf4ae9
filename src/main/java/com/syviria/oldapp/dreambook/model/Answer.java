/*
 * Parses one exam answer from a JSON object and holds whether the user has chosen it. parseItem
 * fills the nested content's word and picture and the correct code; choose starts false and only
 * setChoose changes it.
 */
package com.syviria.oldapp.dreambook.model;

import org.json.JSONObject;

import java.io.Serializable;

/** One answer of an exam question: its word and picture, whether it is right (1) and chosen. */
public class Answer implements Serializable {
    private static final long serialVersionUID = 1L;
    private AnswerContent answerContent = new AnswerContent();
    private int correct;
    private boolean choose;

    public static Answer parseItem(JSONObject object) {
        Answer answer = new Answer();
        // optJSONObject gives null when answerContent is missing or not an object, and the content
        // then keeps null word and pic.
        JSONObject content = object.optJSONObject("answerContent");
        if (content != null) {
            // optString gives an empty string for a missing key, so once answerContent exists,
            // word and pic are never null.
            answer.answerContent.word = content.optString("word");
            answer.answerContent.pic = content.optString("pic");
        }
        // optInt gives 0 when correct is missing or not a number, so such an answer reads as not
        // right.
        answer.correct = object.optInt("correct");
        return answer;
    }

    public AnswerContent getAnswerContent() {
        return answerContent;
    }

    public int getCorrect() {
        return correct;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public static class AnswerContent implements Serializable {
        private static final long serialVersionUID = 1L;
        private String word;
        private String pic;

        public String getWord() {
            return word;
        }

        public String getPic() {
            return pic;
        }
    }
}
