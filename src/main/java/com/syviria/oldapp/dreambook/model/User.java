/*
 * Plain getter and setter bean for the signed-in account. It mixes the fields of a server reply (a
 * back code and an error message) with profile fields such as account, names, gender, region and
 * school ids, authority and press ids. No value is validated or derived here. Unset ints read 0
 * and unset strings read null, so a caller cannot tell an unset int from a real 0.
 */
package com.syviria.oldapp.dreambook.model;

/** The signed-in user as the server describes them and the database keeps them. */
public class User {
    private int mUserID;
    /**
     * A reply code kept beside mErrorMsg and stored as given; this class gives no meaning to its
     * values.
     */
    private int mUserBackCode;
    private String mErrorMsg;
    private int mAccountType;
    private String mAccount;
    private String mName;
    private String mImagePath;
    private int mGender;
    /**
     * The province, city, area, school and class ids are strings, not ints like mUserID, so they
     * compare with equals and may keep leading zeros.
     */
    private String mProvinceID;
    private String mCityID;
    private String mAreaID;
    private String mSchoolID;
    private String mClassID;
    private String mFullName;
    /**
     * Age is text as well, so any arithmetic on it needs parsing by the caller.
     */
    private String mAge;
    private int mUserAuthority;
    /**
     * All of the user's press ids sit in one string. This class does not split it, so its
     * separator is whatever the setter was given.
     */
    private String mUserPressIds;

    public int getUserID() {
        return mUserID;
    }

    public void setUserID(int userID) {
        mUserID = userID;
    }

    public int getUserBackCode() {
        return mUserBackCode;
    }

    public void setUserBackCode(int userBackCode) {
        mUserBackCode = userBackCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public void setAccountType(int accountType) {
        mAccountType = accountType;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public String getProvinceID() {
        return mProvinceID;
    }

    public void setProvinceID(String provinceID) {
        mProvinceID = provinceID;
    }

    public String getCityID() {
        return mCityID;
    }

    public void setCityID(String cityID) {
        mCityID = cityID;
    }

    public String getAreaID() {
        return mAreaID;
    }

    public void setAreaID(String areaID) {
        mAreaID = areaID;
    }

    public String getSchoolID() {
        return mSchoolID;
    }

    public void setSchoolID(String schoolID) {
        mSchoolID = schoolID;
    }

    public String getClassID() {
        return mClassID;
    }

    public void setClassID(String classID) {
        mClassID = classID;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    public String getAge() {
        return mAge;
    }

    public void setAge(String age) {
        mAge = age;
    }

    public int getUserAuthority() {
        return mUserAuthority;
    }

    public void setUserAuthority(int userAuthority) {
        mUserAuthority = userAuthority;
    }

    public String getUserPressIds() {
        return mUserPressIds;
    }

    public void setUserPressIds(String userPressIds) {
        mUserPressIds = userPressIds;
    }
}
