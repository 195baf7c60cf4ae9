/*
 * Carries one reply with its ids, names, text, flags and timestamp, and turns it into a JSON
 * string in toString(). That same string is the parcel payload: writeToParcel writes it as a
 * single string, and CREATOR parses it back through JSONBuild. Any field that is added must
 * therefore be put into the JSON in toString() and also read by JSONBuild, or it is lost when the
 * reply crosses a parcel.
 */
package com.syviria.oldapp.dreambook.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syviria.oldapp.dreambook.util.JSONBuild;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to a book comment. It travels as an Otto event, in intents (Parcelable, as its JSON)
 * and in the cache of replies not yet uploaded (toString() is its JSON).
 */
public class UserCommentContent implements Parcelable {
    private int mCommentID;
    private int mReplayUserID;
    private String mOldNickname;
    private String mNickname;
    private String mContent;
    private int mReplayID;
    private int mVipFlag;
    private int mStatus;
    private long mTime;
    private int mLoginUserId;
    private int mOperateType;
    private boolean mCache;
    private String mFromWhere;

    public int getCommentID() { return mCommentID; }
    public void setCommentID(int commentID) { mCommentID = commentID; }
    public int getReplayUserID() { return mReplayUserID; }
    public void setReplayUserID(int replayUserID) { mReplayUserID = replayUserID; }
    public String getOldNickname() { return mOldNickname; }
    public void setOldNickname(String oldNickname) { mOldNickname = oldNickname; }
    public String getNickname() { return mNickname; }
    public void setNickname(String nickname) { mNickname = nickname; }
    public String getContent() { return mContent; }
    public void setContent(String content) { mContent = content; }
    public int getReplayID() { return mReplayID; }
    public void setReplayID(int replayID) { mReplayID = replayID; }
    public int getVipFlag() { return mVipFlag; }
    public void setVipFlag(int vipFlag) { mVipFlag = vipFlag; }
    public int getStatus() { return mStatus; }
    public void setStatus(int status) { mStatus = status; }
    public long getTime() { return mTime; }
    public void setTime(long time) { mTime = time; }
    public int getLoginUserId() { return mLoginUserId; }
    public void setLoginUserId(int loginUserId) { mLoginUserId = loginUserId; }
    public int getOperateType() { return mOperateType; }
    public void setOperateType(int operateType) { mOperateType = operateType; }
    public boolean isCache() { return mCache; }
    public void setCache(boolean cache) { mCache = cache; }
    public String getFromWhere() { return mFromWhere; }
    public void setFromWhere(String fromWhere) { mFromWhere = fromWhere; }

    /** The reply as JSON, as JSONBuild reads it back. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Every field goes in under its own key. put() removes a key whose value is null, so a
            // null nickname or content is absent from the JSON rather than stored as null.
            json.put("commentID", mCommentID).put("replayUserID", mReplayUserID).put("oldNickname", mOldNickname)
                    .put("nickname", mNickname).put("content", mContent).put("replayID", mReplayID)
                    .put("vipFlag", mVipFlag).put("status", mStatus).put("time", mTime)
                    .put("loginUserId", mLoginUserId).put("operateType", mOperateType).put("cache", mCache)
                    .put("fromWhere", mFromWhere);
        } catch (JSONException e) {
            // Should a put() fail, the keys added before it are still returned, because json is
            // returned either way.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, since the whole object travels as one string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this JSON string, so createFromParcel must read exactly one string
        // back.
        dest.writeString(toString());
    }

    public static final Creator<UserCommentContent> CREATOR = new Creator<UserCommentContent>() {
        @Override
        public UserCommentContent createFromParcel(Parcel source) {
            try {
                // Reads the one string written by writeToParcel and lets JSONBuild rebuild the
                // fields from it.
                return JSONBuild.getInstance().getUserCommentContentFromJsonObject(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // Unparseable data yields an empty reply, with every field at null, 0 or false,
                // instead of throwing.
                return new UserCommentContent();
            }
        }

        @Override
        public UserCommentContent[] newArray(int size) {
            return new UserCommentContent[size];
        }
    };
}
