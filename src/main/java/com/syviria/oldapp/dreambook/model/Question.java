/*
 * Turns a question JSON object into a Question with nested content, an answer list and a
 * recommended book, and also holds answering state that parsing does not fill. parseList walks an
 * array under a key and calls parseItem on each element. parseItem reads the scalar fields, hands
 * the nested "questionContent" and "questionBook" objects to QuestionContent.parseItem and
 * ExamRecommend.parseItem, and appends each "answer" element through Answer.parseItem. Fields
 * absent from the JSON keep their defaults, and the selection, multi-select and right flags stay
 * at their defaults until callers set them.
 */
package com.syviria.oldapp.dreambook.model;

import com.syviria.oldapp.dreambook.util.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question implements Serializable {

    /**
     * Returns null only for null input; otherwise it returns a Question even when parsing throws
     * an exception.
     */
    public static Question parseItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Question question = new Question();
        try {
            // Each key is checked with has first, so a missing key leaves the field default, such
            // as answerType 0, without calling the parser.
            if (jsonObject.has("questionId")) {
                question.questionId = JsonParser.parseInt(jsonObject, "questionId");
            }
            if (jsonObject.has("questionContent")) {
                // The outer object and the key are passed, so QuestionContent.parseItem looks up
                // the nested object itself.
                question.questionContent = QuestionContent.parseItem(
                        jsonObject, "questionContent");
            }
            if (jsonObject.has("analysis")) {
                question.analysis = JsonParser.parseString(jsonObject,
                        "analysis");
            }
            if (jsonObject.has("answerType")) {
                question.answerType = JsonParser.parseInt(jsonObject,
                        "answerType");
            }
            if (jsonObject.has("questionBook")) {
                question.questionBook = ExamRecommend.parseItem(jsonObject, "questionBook");
            }

            // The answer array is read last, so every field above is already set if anything here
            // throws. Results are appended to the list created with the field, and whatever
            // Answer.parseItem returns is added without a null check.
            JSONArray itemArray = jsonObject.optJSONArray("answer");
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject object = itemArray.optJSONObject(i);
                Answer answer = Answer.parseItem(object);
                question.answer.add(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return question;
    }

    /**
     * Returns null when the object is null or the key does not hold an array. An element that is
     * not an object becomes null through optJSONObject, parses to null and is skipped, so an array
     * of an object, the number 5 and an object yields a list of two.
     */
    public static List<Question> parseList(JSONObject object, String key) {
        if (object == null) {
            return null;
        }
        JSONArray itemArray = object.optJSONArray(key);
        if(itemArray==null)
            return null;
        List<Question> list= new ArrayList<Question>();
        for (int i = 0; i < itemArray.length(); i++) {
            JSONObject item = itemArray.optJSONObject(i);
            Question question = Question.parseItem(item);
            if (question != null)
                list.add(question);
        }
        return list;
    }

    /**
     * An explicit serial ID keeps stored instances readable after compatible field changes; the
     * nested class uses the same value.
     */
    private static final long serialVersionUID = -10330003510086189L;

    /**
     * 该题包含的子题
     */
    private int MultiCount = 1;

    private QuestionContent questionContent;

    /**
     * 题目id
     */
    private int questionId;

    /**
     * 解析
     */
    private String analysis;

    /**
     * Not filled by parseItem. It starts empty, and getSelectedIndexArray returns this same list
     * object, so edits made through the getter change this question's state.
     */
    private List<Integer> selectedIndexArray=new ArrayList<Integer>();

    /**
     * 答案列表
     */
    private List<Answer> answer = new ArrayList<Answer>();

    /**
     * 题目答案形式
     */
    private int answerType=0;


    /**
     * Parsed from the nested "questionBook" object by ExamRecommend.parseItem, or left null when
     * the key is absent.
     */
    private ExamRecommend questionBook;

    /**是否是多选题**/
    private boolean isMultiselect=false;

    private boolean isRighr=false;


    public static class QuestionContent implements Serializable {
        private static final long serialVersionUID = -10330003510086189L;


        /**
         * 题目情景图片URL
         */
        private String pic;

        /**
         * Looks up the nested object under key and sets pic and word only when they are present;
         * any exception is printed, and a content holding whatever was set is returned.
         */
        public static QuestionContent parseItem(JSONObject object, String key) {
            if (object == null) {
                return null;
            }
            JSONObject jsonObject = object.optJSONObject(key);
            QuestionContent questionContent = new QuestionContent();
            try {
                if (jsonObject.has("pic")) {
                    questionContent.pic = JsonParser.parseString(jsonObject, "pic");
                }
                if (jsonObject.has("word")) {
                    questionContent.word = JsonParser.parseString(jsonObject, "word");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return questionContent;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        /**
         * 文字内容
         */
        private String word;
    }

    public QuestionContent getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(QuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getMultiCount() {
        return MultiCount;
    }

    public void setMultiCount(int multiCount) {
        MultiCount = multiCount;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public List<Integer> getSelectedIndexArray() {
        return selectedIndexArray;
    }

    public void setSelectedIndexArray(List<Integer> selectedIndexArray) {
        this.selectedIndexArray = selectedIndexArray;
    }

    public List<Answer> getAnswer() {
        return answer;
    }

    public void setAnswer(List<Answer> answer) {
        this.answer = answer;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public ExamRecommend getQuestionBook() {
        return questionBook;
    }

    public void setQuestionBook(ExamRecommend questionBook) {
        this.questionBook = questionBook;
    }

    public boolean isMultiselect() {
        return isMultiselect;
    }

    public void setMultiselect(boolean isMultiselect) {
        this.isMultiselect = isMultiselect;
    }

    public boolean isRighr() {
        return isRighr;
    }

    public void setRighr(boolean isRighr) {
        this.isRighr = isRighr;
    }
}
