/*
 * Builds an opponent record from JSON: the user's id, name and icon, an accuracy number, a qaId, a
 * vip flag, and a list of RandomQuestionMode items produced by RandomQuestionMode.parseList.
 * parseItem is the only code here that reads JSON; the other members are plain accessors.
 */
package com.syviria.oldapp.dreambook.model;

import com.syviria.oldapp.dreambook.util.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RandomOpponent implements Serializable{

    /**
     * Returns null only for null input. Fields are read in order with no has checks; if a read
     * throws, the exception is printed, the remaining fields keep their defaults, and the partly
     * filled model is still returned.
     */
    public static RandomOpponent parseItem(JSONObject object) {
        if (object == null)
            return null;
        RandomOpponent model = new RandomOpponent();
        try {
            model.userId = JsonParser.parseString(object, "userId");
            model.userName =  JsonParser.parseString(object, "userName");
            model.userIcon = JsonParser.parseString(object, "userIcon");
            model.accuracy = JsonParser.parseInt(object,"accuracy");
            model.qaId =  JsonParser.parseInt(object, "qaId");
            // Replaces the empty list created with the field by whatever parseList returns for the
            // "questionModelList" key.
            model.questionModelList =  RandomQuestionMode.parseList(object,"questionModelList");
            model.vipFlag =  JsonParser.parseInt(object,"vipFlag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    private static final long serialVersionUID = -10330003510086189L;


    /**用户ID**/
    private String userId;

    /**用户名**/
    private String userName;

    /**用户头像**/
    private String userIcon;

    /**
     * Stored as the int read from "accuracy"; no scaling or range check is applied here.
     */
    private int accuracy;

    private int qaId;

    /**题目列表**/
    private List<RandomQuestionMode> questionModelList=new ArrayList<RandomQuestionMode>();

    private int vipFlag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getQaId() {
        return qaId;
    }

    public void setQaId(int qaId) {
        this.qaId = qaId;
    }

    public List<RandomQuestionMode> getQuestionModelList() {
        return questionModelList;
    }

    public void setQuestionModelList(List<RandomQuestionMode> questionModelList) {
        this.questionModelList = questionModelList;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }
}
