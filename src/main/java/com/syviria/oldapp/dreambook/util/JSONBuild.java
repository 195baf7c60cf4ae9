/*
 * Turns org.json objects into comment and reply models, reads a project tree with Gson, and writes
 * or extends small JSON files on disk. Every file writer ends in saveJSONFile, which logs a
 * failure rather than throwing, so callers cannot tell a failed write from a good one. addButton3D
 * writes the button shape that JSONParse reads back. addDIYMarkers, getDIYBookMaxIndex and
 * saveMarkerClickState each read the whole file, and the two writers change it in memory and write
 * it back.
 */
package com.syviria.oldapp.dreambook.util;

import java.util.Collection;
import java.nio.file.Files;
import java.io.IOException;
import java.io.File;
import com.syviria.oldapp.dreambook.model.pgc.CustomProject;
import com.syviria.oldapp.dreambook.model.Button3D;
import com.google.gson.Gson;
import com.syviria.dreammoments.util.JSONObjectHelper;
import com.syviria.oldapp.dreambook.model.BookComment;
import com.syviria.oldapp.dreambook.model.UserCommentContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Builds the app's objects from their JSON. */
public class JSONBuild {
    private static JSONBuild sInstance;

    /**
     * Lazily builds the single shared instance; it is synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized JSONBuild getInstance() {
        if (sInstance == null) {
            sInstance = new JSONBuild();
        }
        return sInstance;
    }

    /** A comment from the JSON that BookComment.toString() writes. */
    public BookComment getBookCommentFromJsonObject(JSONObject json) {
        BookComment comment = new BookComment();
        comment.setUserID(json.optInt("userID"));
        comment.setNickname(JSONObjectHelper.optString(json, "nickname"));
        comment.setUserAvatar(JSONObjectHelper.optString(json, "userAvatar"));
        comment.setStarNum(json.optInt("starNum"));
        comment.setContent(JSONObjectHelper.optString(json, "content"));
        comment.setCommentID(json.optInt("commentID"));
        comment.setTime(json.optLong("time"));
        comment.setCommentCount(json.optInt("commentCount"));
        comment.setStatus(json.optInt("status"));
        comment.setZan(json.optBoolean("zan"));
        comment.setZanCount(json.optInt("zanCount"));
        comment.setVipFlag(json.optInt("vipFlag"));
        ArrayList<UserCommentContent> replies = new ArrayList<>();
        JSONArray array = json.optJSONArray("commentReplyList");
        // A missing or non-array reply list leaves an empty list, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            replies.add(getUserCommentContentFromJsonObject(array.optJSONObject(i)));
        }
        comment.setCommentReplyList(replies);
        comment.setLoginUserId(json.optInt("loginUserId"));
        comment.setLoginUserName(JSONObjectHelper.optString(json, "loginUserName"));
        comment.setOperateType(json.optInt("operateType"));
        comment.setBookGUID(JSONObjectHelper.optString(json, "bookGUID"));
        comment.setCache(json.optBoolean("cache"));
        // isNull is true for a missing key as well as for JSON null, so in either case null is
        // stored instead of text.
        comment.setClientUuid(json.isNull("clientUuid") ? null : json.optString("clientUuid"));
        comment.setFromWhere(JSONObjectHelper.optString(json, "fromWhere"));
        return comment;
    }

    /** A reply from the JSON that UserCommentContent.toString() writes. */
    public UserCommentContent getUserCommentContentFromJsonObject(JSONObject json) {
        UserCommentContent reply = new UserCommentContent();
        reply.setCommentID(json.optInt("commentID"));
        reply.setReplayUserID(json.optInt("replayUserID"));
        reply.setOldNickname(JSONObjectHelper.optString(json, "oldNickname"));
        reply.setNickname(JSONObjectHelper.optString(json, "nickname"));
        reply.setContent(JSONObjectHelper.optString(json, "content"));
        reply.setReplayID(json.optInt("replayID"));
        reply.setVipFlag(json.optInt("vipFlag"));
        reply.setStatus(json.optInt("status"));
        reply.setTime(json.optLong("time"));
        reply.setLoginUserId(json.optInt("loginUserId"));
        reply.setOperateType(json.optInt("operateType"));
        reply.setCache(json.optBoolean("cache"));
        reply.setFromWhere(JSONObjectHelper.optString(json, "fromWhere"));
        return reply;
    }

    /** The own-content tree of a book's pgc/ or ugc/ project.json; null where there is none. */
    public CustomProject getCustomMarkerPages(String path) {
        try {
            return new Gson().fromJson(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"), CustomProject.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes the text as UTF-8 and replaces what the file held; a failure is only logged.
     */
    public void saveJSONFile(String path, String json) {
        try {
            Files.write(FileOperator.newFile(path).toPath(), json.getBytes("UTF-8"));
        } catch (IOException e) {
            android.util.Log.e("JSONBuild", "save " + path, e);
        }
    }

    public void saveUgcConfig(JSONObject json, String path) {
        saveJSONFile(path, json.toString());
    }

    /**
     * Puts a page's buttons under its key: [{id, type, x, y, url}], local urls relative to the
     * book folder.
     */
    public void addButton3D(JSONObject json, String key, String bookPath, Collection<Button3D> button3Ds) {
        JSONArray buttons = new JSONArray();
        try {
            for (Button3D button3D : button3Ds) {
                String url = button3D.getUrl() == null ? "" : button3D.getUrl();
                // The stored y comes from the position's Z; JSONParse puts it back into Z with Y
                // set to 0.
                buttons.put(new JSONObject().put("id", button3D.getID()).put("type", button3D.getType())
                        .put("x", button3D.getPosition().getX()).put("y", button3D.getPosition().getZ())
                        .put("url", url.startsWith(bookPath) ? url.substring(bookPath.length()) : url));
            }
            // The key is set only after every button has been built, so a JSONException midway,
            // such as one from a non-finite coordinate, leaves the key unchanged.
            json.put(key, buttons);
        } catch (org.json.JSONException e) {
            android.util.Log.e("JSONBuild", "buttons of " + key, e);
        }
    }

    /** Adds a page picture to a DIY book's marker list ({"markers":[{"index","image"}]}). */
    public void addDIYMarkers(String path, String image, int index) {
        try {
            File file = new File(path);
            // A missing file starts from an empty object; a file with bad JSON throws, and then
            // nothing is written.
            JSONObject json = file.exists() ? new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8")) : new JSONObject();
            JSONArray markers = json.optJSONArray("markers") == null ? new JSONArray() : json.optJSONArray("markers");
            // Appends without checking for an existing index, so the same index can appear twice.
            markers.put(new JSONObject().put("index", index).put("image", image));
            saveJSONFile(path, json.put("markers", markers).toString());
        } catch (Exception e) {
            android.util.Log.e("JSONBuild", "addDIYMarkers", e);
        }
    }

    /** The highest page index of a DIY book's marker list; 0 without one. */
    public int getDIYBookMaxIndex(String path) {
        // Because max starts at 0, an empty list, a missing file or only negative indexes all
        // yield 0; indexes 3, 7 and 5 give 7.
        int max = 0;
        try {
            JSONArray markers = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8")).optJSONArray("markers");
            for (int i = 0; markers != null && i < markers.length(); i++) {
                // getInt throws on an entry without a numeric index, and the catch then returns
                // the maximum found before that entry.
                max = Math.max(max, markers.getJSONObject(i).getInt("index"));
            }
        } catch (Exception e) {
            android.util.Log.w("JSONBuild", "no DIY markers at " + path);
        }
        return max;
    }

    /** Adds a page to the book's list of pages already looked at. */
    public void saveMarkerClickState(String path, String pageIndex) {
        try {
            File file = new File(path);
            // This file is a bare JSON array of page indexes, not an object.
            org.json.JSONArray pages = file.exists() ? new org.json.JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : new org.json.JSONArray();
            // Duplicates are kept: marking page 3 twice stores ["3","3"].
            pages.put(pageIndex);
            saveJSONFile(path, pages.toString());
        } catch (IOException | org.json.JSONException e) {
            android.util.Log.e("JSONBuild", "mark " + path, e);
        }
    }
}
