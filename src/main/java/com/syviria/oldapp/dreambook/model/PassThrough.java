/*
 * A serializable result object parsed from JSON: four int values (isGetMxb, awardMxbNum and the
 * two analysis values) from the top level, plus current ranking position, surpassed count and
 * ranking list from the nested "qaRankingVo" object. parseItem fills only those fields; bookVo and
 * questionArray keep their defaults of null and an empty list unless set directly.
 */
package com.syviria.oldapp.dreambook.model;

import com.syviria.oldapp.dreambook.util.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PassThrough implements Serializable {
    private static final long serialVersionUID = -10330003510086189L;
    
	private ExamRecommend bookVo;
	private int currentRankingSort;
	/**
	 * Both lists start empty rather than null, and their setters store the caller's list itself,
	 * so later changes to that list show through the getters.
	 */
	private List<QaRanking> qaRankings = new ArrayList<QaRanking>();
	private int surpassPersons = 0; // 战胜者
	private List<Question> questionArray = new ArrayList<Question>();
	private int isNeedMxbAnalysis = 0;
	private int isNeedMxbAnalysisNum = 0;
	private int awardMxbNum = 0;
	private int isGetMxb = 0;

    public static PassThrough parseItem(JSONObject jsonItem) {
        // null input gives null rather than an empty object.
        if(jsonItem == null){
            return null;
        }
        PassThrough passThrough = new PassThrough();
        // Top-level ints are read before the nested object, so if the ranking part throws, the
        // four values already set survive and the partly filled object is still returned.
        try {
            passThrough.setIsGetMxb(JsonParser.parseInt(jsonItem, "isGetMxb"));
            passThrough.setAwardMxbNum(JsonParser.parseInt(jsonItem, "awardMxbNum"));
            passThrough.setIsNeedMxbAnalysisNum(JsonParser.parseInt(jsonItem, "isNeedMxbAnalysisNum"));
            passThrough.setIsNeedMxbAnalysis(JsonParser.parseInt(jsonItem, "isNeedMxbAnalysis"));
            // optJSONObject returns null when the key is missing or not an object; the three reads
            // below pass that result straight to JsonParser and QaRanking.
            JSONObject qaRankingVo = jsonItem.optJSONObject("qaRankingVo");
            passThrough.setCurrentRankingSort(JsonParser.parseInt(qaRankingVo, "currentRankingSort"));
            passThrough.setSurpassPersons(JsonParser.parseInt(qaRankingVo, "surpassPersons"));
            passThrough.setQaRankings(QaRanking.parseList(qaRankingVo, "rankingList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passThrough;
    }

	public ExamRecommend getBookVo() {
		return bookVo;
	}

	public void setBookVo(ExamRecommend bookVo) {
		this.bookVo = bookVo;
	}

	public int getCurrentRankingSort() {
		return currentRankingSort;
	}

	public void setCurrentRankingSort(int currentRankingSort) {
		this.currentRankingSort = currentRankingSort;
	}

	public List<QaRanking> getQaRankings() {
		return qaRankings;
	}

	public void setQaRankings(List<QaRanking> qaRankings) {
		this.qaRankings = qaRankings;
	}

	public int getSurpassPersons() {
		return surpassPersons;
	}

	public void setSurpassPersons(int surpassPersons) {
		this.surpassPersons = surpassPersons;
	}

	public List<Question> getQuestionArray() {
		return questionArray;
	}

	public void setQuestionArray(List<Question> questionArray) {
		this.questionArray = questionArray;
	}

	public int getIsNeedMxbAnalysis() {
		return isNeedMxbAnalysis;
	}

	public void setIsNeedMxbAnalysis(int isNeedMxbAnalysis) {
		this.isNeedMxbAnalysis = isNeedMxbAnalysis;
	}

	public int getIsNeedMxbAnalysisNum() {
		return isNeedMxbAnalysisNum;
	}

	public void setIsNeedMxbAnalysisNum(int isNeedMxbAnalysisNum) {
		this.isNeedMxbAnalysisNum = isNeedMxbAnalysisNum;
	}

	public int getAwardMxbNum() {
		return awardMxbNum;
	}

	public void setAwardMxbNum(int awardMxbNum) {
		this.awardMxbNum = awardMxbNum;
	}

	public int getIsGetMxb() {
		return isGetMxb;
	}

	public void setIsGetMxb(int isGetMxb) {
		this.isGetMxb = isGetMxb;
	}

}
