/*
 * Holds a book comment with its replies as one flat bean. toString turns it into a JSON object,
 * with each reply nested through that reply's own toString. writeToParcel writes the comment as
 * that single JSON string, and CREATOR parses it back through JSONBuild, so the keys written here
 * must match those that JSONBuild reads.
 */
package com.syviria.oldapp.dreambook.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syviria.oldapp.dreambook.util.JSONBuild;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A comment on a book with its replies. It travels as an Otto event, in intents (Parcelable, as
 * its JSON) and in the cache of operations not yet uploaded (toString() is its JSON).
 */
public class BookComment implements Parcelable {
    private int mUserID;
    private String mNickname;
    private String mUserAvatar;
    private int mStarNum;
    private String mContent;
    private int mCommentID;
    private long mTime;
    private int mCommentCount;
    private int mStatus;
    private boolean mZan;
    private int mZanCount;
    private int mVipFlag;
    /**
     * Starts empty, but setCommentReplyList may set null; toString then writes an empty reply
     * array.
     */
    private ArrayList<UserCommentContent> mCommentReplyList = new ArrayList<>();
    private int mLoginUserId;
    private String mLoginUserName;
    private int mOperateType;
    private String mBookGUID;
    private boolean mCache;
    /**
     * The id a comment has before the server gives it one; BookCommentBind pairs such an id with
     * the server id.
     */
    private String mClientUuid;
    private String mFromWhere;

    public BookComment() {
    }

    public int getUserID() { return mUserID; }
    public void setUserID(int userID) { mUserID = userID; }
    public String getNickname() { return mNickname; }
    public void setNickname(String nickname) { mNickname = nickname; }
    public String getUserAvatar() { return mUserAvatar; }
    public void setUserAvatar(String userAvatar) { mUserAvatar = userAvatar; }
    public int getStarNum() { return mStarNum; }
    public void setStarNum(int starNum) { mStarNum = starNum; }
    public String getContent() { return mContent; }
    public void setContent(String content) { mContent = content; }
    public int getCommentID() { return mCommentID; }
    public void setCommentID(int commentID) { mCommentID = commentID; }
    public long getTime() { return mTime; }
    public void setTime(long time) { mTime = time; }
    public int getCommentCount() { return mCommentCount; }
    public void setCommentCount(int commentCount) { mCommentCount = commentCount; }
    public int getStatus() { return mStatus; }
    public void setStatus(int status) { mStatus = status; }
    public boolean isZan() { return mZan; }
    public void setZan(boolean zan) { mZan = zan; }
    public int getZanCount() { return mZanCount; }
    public void setZanCount(int zanCount) { mZanCount = zanCount; }
    public int getVipFlag() { return mVipFlag; }
    public void setVipFlag(int vipFlag) { mVipFlag = vipFlag; }
    public ArrayList<UserCommentContent> getCommentReplyList() { return mCommentReplyList; }
    public void setCommentReplyList(ArrayList<UserCommentContent> list) { mCommentReplyList = list; }
    public int getLoginUserId() { return mLoginUserId; }
    public void setLoginUserId(int loginUserId) { mLoginUserId = loginUserId; }
    public String getLoginUserName() { return mLoginUserName; }
    public void setLoginUserName(String loginUserName) { mLoginUserName = loginUserName; }
    public int getOperateType() { return mOperateType; }
    public void setOperateType(int operateType) { mOperateType = operateType; }
    public String getBookGUID() { return mBookGUID; }
    public void setBookGUID(String bookGUID) { mBookGUID = bookGUID; }
    public boolean isCache() { return mCache; }
    public void setCache(boolean cache) { mCache = cache; }
    public String getClientUuid() { return mClientUuid; }
    public void setClientUuid(String clientUuid) { mClientUuid = clientUuid; }
    public String getFromWhere() { return mFromWhere; }
    public void setFromWhere(String fromWhere) { mFromWhere = fromWhere; }

    /** The comment as JSON, as JSONBuild reads it back. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // The replies are built before any key is put, so a reply that fails to parse leaves
            // the whole result as {}.
            JSONArray replies = new JSONArray();
            if (mCommentReplyList != null) {
                for (UserCommentContent reply : mCommentReplyList) {
                    // new JSONObject throws JSONException unless the reply's toString is a JSON
                    // object.
                    replies.put(new JSONObject(reply.toString()));
                }
            }
            // org.json drops a key when its value is null, so a null nickname or GUID is left out
            // of the JSON rather than written as null.
            json.put("userID", mUserID).put("nickname", mNickname).put("userAvatar", mUserAvatar)
                    .put("starNum", mStarNum).put("content", mContent).put("commentID", mCommentID)
                    .put("time", mTime).put("commentCount", mCommentCount).put("status", mStatus)
                    .put("zan", mZan).put("zanCount", mZanCount).put("vipFlag", mVipFlag)
                    .put("commentReplyList", replies).put("loginUserId", mLoginUserId)
                    .put("loginUserName", mLoginUserName).put("operateType", mOperateType)
                    .put("bookGUID", mBookGUID).put("cache", mCache).put("clientUuid", mClientUuid)
                    .put("fromWhere", mFromWhere);
        } catch (JSONException e) {
            // The exception is only printed, so the caller still gets a string holding just the
            // keys that were put before the throw.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole comment goes as one string, and createFromParcel reads exactly one string
        // back.
        dest.writeString(toString());
    }

    public static final Creator<BookComment> CREATOR = new Creator<BookComment>() {
        @Override
        public BookComment createFromParcel(Parcel source) {
            try {
                // Parsing goes through JSONBuild, so what comes back is only what JSONBuild reads
                // from the keys above.
                return JSONBuild.getInstance().getBookCommentFromJsonObject(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // Malformed JSON gives an empty comment with default fields rather than an
                // exception.
                return new BookComment();
            }
        }

        @Override
        public BookComment[] newArray(int size) {
            return new BookComment[size];
        }
    };
}
