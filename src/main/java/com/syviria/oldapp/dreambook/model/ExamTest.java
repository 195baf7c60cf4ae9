/*
 * Holds one exam as a serializable bean. questionList and recommendBook start null until they are
 * set, and recommendBook stays null where ExamRecommend.parseItem finds no book.
 */
package com.syviria.oldapp.dreambook.model;

import java.io.Serializable;
import java.util.List;

/** An exam: its id, name, questions and the book it recommends. */
public class ExamTest implements Serializable {
    private static final long serialVersionUID = 1L;
    private int qaId;
    private String qaName;
    /**
     * Java serialization of the exam also serializes this list, so it needs every Question in it
     * to be serializable.
     */
    private List<Question> questionList;
    private ExamRecommend recommendBook;

    public int getQaId() {
        return qaId;
    }

    public void setQaId(int qaId) {
        this.qaId = qaId;
    }

    public String getQaName() {
        return qaName;
    }

    public void setQaName(String qaName) {
        this.qaName = qaName;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public ExamRecommend getRecommendBook() {
        return recommendBook;
    }

    public void setRecommendBook(ExamRecommend recommendBook) {
        this.recommendBook = recommendBook;
    }
}
