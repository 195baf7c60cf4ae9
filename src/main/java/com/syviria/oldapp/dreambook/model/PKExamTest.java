/*
 * A PK exam test built from JSON by parseItem: the random opponent comes from the
 * "randomOpponentResult" object, and the question set, qaId, name and recommended book come from
 * the nested "questionAndAnswerModel" object. The name is kept in this class's own field through
 * the overridden getter and setter.
 */
package com.syviria.oldapp.dreambook.model;

import com.syviria.oldapp.dreambook.util.JsonParser;

import org.json.JSONObject;

public class PKExamTest extends ExamTest {
    private static final long serialVersionUID = -10330003510086189L;
    private String qaName;
    private RandomOpponent randomOpponentResult;

    public static PKExamTest parseItem(JSONObject jsonItem) {
        // A null input yields null rather than an empty test.
        if(jsonItem == null){
            return null;
        }
        JSONObject questionAndAnswerModel  = jsonItem.optJSONObject("questionAndAnswerModel");
        JSONObject randomOpponentObject = jsonItem.optJSONObject("randomOpponentResult");
        PKExamTest pkExamTest = new PKExamTest();
        // Steps run in order and the first exception ends them, e.g. if question parsing throws,
        // the opponent, qaId and name are kept, the recommended book is not set, and the partly
        // filled object is still returned.
        try {
            pkExamTest.setRandomOpponentResult(RandomOpponent.parseItem(randomOpponentObject));
            pkExamTest.setQaId(JsonParser.parseInt(questionAndAnswerModel, "qaId"));
            pkExamTest.setQaName(JsonParser.parseString(questionAndAnswerModel, "name"));
            pkExamTest.setQuestionList(Question.parseList(questionAndAnswerModel, "questionList"));
            pkExamTest.setRecommendBook(ExamRecommend.parseItem(questionAndAnswerModel, "recommendBook"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkExamTest;
    }

    @Override
    public String getQaName() {
        return qaName;
    }

    @Override
    public void setQaName(String qaName) {
        this.qaName = qaName;
    }

    public RandomOpponent getRandomOpponentResult(){
        return randomOpponentResult;
    }

    public void setRandomOpponentResult(RandomOpponent randomOpponentResult){
        this.randomOpponentResult = randomOpponentResult;
    }
}
